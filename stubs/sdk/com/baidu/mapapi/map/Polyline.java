// Stand-in for Baidu's Polyline overlay: keeps its points, colour and width.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class Polyline extends Overlay {
	private final List<LatLng> points;
	private final int color;
	private final int width;

	Polyline(BaiduMap map, PolylineOptions options) {
		super(map);
		this.points = new ArrayList<LatLng>(options.points);
		this.color = options.color;
		this.width = options.width;
	}
}

// Stand-in for Baidu's PolylineOptions.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions extends OverlayOptions {
	List<LatLng> points = new ArrayList<LatLng>();
	int color = 0xff000000;
	int width = 5;
	int zIndex;

	public PolylineOptions() {
	}

	public PolylineOptions points(List<LatLng> points) {
		this.points = new ArrayList<LatLng>(points);
		return this;
	}

	public PolylineOptions color(int color) {
		this.color = color;
		return this;
	}

	public PolylineOptions width(int width) {
		this.width = width;
		return this;
	}

	public PolylineOptions zIndex(int zIndex) {
		// Kept but never read by Polyline, so unlike Baidu's zIndex it sets no drawing order.
		this.zIndex = zIndex;
		return this;
	}

	@Override
	Overlay create(BaiduMap map) {
		return new Polyline(map, this);
	}
}

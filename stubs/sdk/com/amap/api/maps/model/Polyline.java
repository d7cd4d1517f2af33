// Stand-in for AMap's Polyline: keeps its points, colour and width on the map.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

import com.amap.api.maps.AMap;

public final class Polyline {
	private final AMap map;
	private final List<LatLng> points;
	private final int color;
	private final float width;

	/** Stand-in: made by AMap.addPolyline. */
	public Polyline(AMap map, PolylineOptions options) {
		this.map = map;
		this.points = new ArrayList<LatLng>(options.points);
		this.color = options.color;
		this.width = options.width;
	}

	public void remove() {
		map.removePolyline(this);
	}

	/** Stand-in read. */
	public List<LatLng> getPoints() {
		return new ArrayList<LatLng>(points);
	}

	/** Stand-in read. */
	public int getColor() {
		return color;
	}

	/** Stand-in read. */
	public float getWidth() {
		return width;
	}
}

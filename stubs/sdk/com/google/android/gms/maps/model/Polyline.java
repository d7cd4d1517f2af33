// Stand-in for Google Maps' Polyline: keeps its points, colour and width on the map.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.maps.GoogleMap;

public final class Polyline {
	private final GoogleMap map;
	private final List<LatLng> points;
	private final int color;
	private final float width;

	/** Stand-in: made by GoogleMap.addPolyline. */
	public Polyline(GoogleMap map, PolylineOptions options) {
		this.map = map;
		this.points = new ArrayList<LatLng>(options.points);
		this.color = options.color;
		this.width = options.width;
	}

	public void remove() {
		map.removePolyline(this);
	}

	/** Stand-in: the line's points. */
	public List<LatLng> getPoints() {
		return new ArrayList<LatLng>(points);
	}

	/** Stand-in: the line colour (ARGB). */
	public int getColor() {
		return color;
	}

	/** Stand-in: the line width in pixels. */
	public float getWidth() {
		return width;
	}
}

// Stand-in for AMap's Polygon: an area on the map that can be shown or hidden.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {
	private final List<LatLng> points;
	private final int fillColor;
	private boolean visible;

	/** Stand-in: made by AMap.addPolygon. */
	public Polygon(PolygonOptions options) {
		this.points = new ArrayList<LatLng>(options.points);
		this.fillColor = options.fillColor;
		this.visible = options.visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}

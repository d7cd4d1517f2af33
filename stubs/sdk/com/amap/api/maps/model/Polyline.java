// Stand-in for AMap's Polyline (see LineBase): keeps its points, colour and width on the map.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

import mapstub.LineBase;

public final class Polyline extends LineBase<LatLng> {
	/** Stand-in: made by AMap.addPolyline. */
	public Polyline(AMap map, PolylineOptions options) {
		super(map, options.points, options.color, options.width);
	}
}

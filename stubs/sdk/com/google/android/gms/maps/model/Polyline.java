// Stand-in for Google Maps' Polyline (see LineBase): keeps its points, colour and width on the map.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

import mapstub.LineBase;

public final class Polyline extends LineBase<LatLng> {
	/** Stand-in: made by GoogleMap.addPolyline. */
	public Polyline(GoogleMap map, PolylineOptions options) {
		super(map, options.points, options.color, options.width);
	}
}

// Stand-in for Google Maps' Marker (see MarkerBase). The map owns it; the info window is the view
// the map's InfoWindowAdapter builds when the window is shown.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

import mapstub.MarkerBase;

public final class Marker extends MarkerBase<LatLng, BitmapDescriptor> {
	private float rotation;

	/** Stand-in: made by GoogleMap.addMarker. */
	public Marker(GoogleMap map, MarkerOptions options) {
		super(map, options.position, options.icon, options.title);
		this.rotation = options.rotation;
	}

	public void setRotation(float rotation) {
		this.rotation = rotation;
	}
}

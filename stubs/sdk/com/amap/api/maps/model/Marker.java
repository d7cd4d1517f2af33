// Stand-in for AMap's Marker (see MarkerBase). The map owns it; the info window is the view the
// map's InfoWindowAdapter builds when the window is shown.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

import mapstub.MarkerBase;

public final class Marker extends MarkerBase<LatLng, BitmapDescriptor> {
	private float rotateAngle;
	private final float zIndex;

	/** Stand-in: made by AMap.addMarker. */
	public Marker(AMap map, MarkerOptions options) {
		super(map, options.position, options.icon, options.title);
		this.rotateAngle = options.rotateAngle;
		this.zIndex = options.zIndex;
	}

	public void setRotateAngle(float rotateAngle) {
		this.rotateAngle = rotateAngle;
	}
}

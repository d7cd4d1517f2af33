// Stand-in for Google Maps' CameraPosition: target, zoom and bearing of the camera (see CameraBase).
package com.google.android.gms.maps.model;

import mapstub.CameraBase;

public final class CameraPosition extends CameraBase<LatLng> {
	/**
	 * Google's constructor also takes tilt, before bearing.
	 */
	public CameraPosition(LatLng target, float zoom, float bearing) {
		super(target, zoom, bearing);
	}
}

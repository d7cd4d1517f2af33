// Stand-in for Google Maps' LatLng: latitude clamped to [-90, 90], longitude wrapped to [-180, 180)
// (see LatLngBase).
package com.google.android.gms.maps.model;

import mapstub.LatLngBase;

public final class LatLng extends LatLngBase {
	public LatLng(double latitude, double longitude) {
		super(latitude, longitude, true);
	}
}

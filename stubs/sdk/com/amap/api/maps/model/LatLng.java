// Stand-in for AMap's LatLng. A checked point has its latitude clamped to [-90, 90] and its
// longitude wrapped to [-180, 180); an unchecked one keeps the values as given (see LatLngBase).
package com.amap.api.maps.model;

import mapstub.LatLngBase;

public final class LatLng extends LatLngBase {
	public LatLng(double latitude, double longitude) {
		super(latitude, longitude, true);
	}

	public LatLng(double latitude, double longitude, boolean isCheck) {
		super(latitude, longitude, isCheck);
	}
}

// Stand-in for Baidu's GeoCodeResult (address to position). The stand-in GeoCoder makes none,
// since the app only looks addresses up.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class GeoCodeResult {
	private final LatLng location;

	GeoCodeResult(LatLng location) {
		this.location = location;
	}

	public LatLng getLocation() {
		return location;
	}
}

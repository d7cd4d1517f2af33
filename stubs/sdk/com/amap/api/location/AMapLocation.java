// Stand-in for AMap's AMapLocation: a position (GCJ-02 inside China) with an error code, 0 for a
// good fix.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	private int errorCode;

	public AMapLocation(String provider) {
		super(provider);
	}

	public AMapLocation(Location location) {
		super(location);
	}

	/**
	 * Always 0 in this stub, since nothing sets errorCode, so every fix reads as good.
	 */
	public int getErrorCode() {
		return errorCode;
	}
}

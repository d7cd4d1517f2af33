// Stand-in for AMap's MyLocationStyle: how the location layer is drawn (kept, not drawn).
package com.amap.api.maps.model;

public final class MyLocationStyle {
	int myLocationType;
	BitmapDescriptor myLocationIcon;
	long interval = 1000;
	boolean showMyLocation = true;

	public MyLocationStyle() {
	}

	public MyLocationStyle myLocationType(int type) {
		this.myLocationType = type;
		return this;
	}

	public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
		this.myLocationIcon = icon;
		return this;
	}

	public MyLocationStyle interval(long interval) {
		this.interval = interval;
		return this;
	}

	public MyLocationStyle showMyLocation(boolean show) {
		this.showMyLocation = show;
		return this;
	}
}

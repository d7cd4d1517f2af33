// Stand-in for AMap's MarkerOptions: the settings a new Marker starts with.
package com.amap.api.maps.model;

public final class MarkerOptions {
	LatLng position;
	BitmapDescriptor icon;
	float anchorU = 0.5f;
	float anchorV = 1f;
	int infoWindowOffsetX;
	int infoWindowOffsetY;
	String title;
	float zIndex;
	float rotateAngle;

	public MarkerOptions() {
	}

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions anchor(float u, float v) {
		this.anchorU = u;
		this.anchorV = v;
		return this;
	}

	public MarkerOptions setInfoWindowOffset(int offsetX, int offsetY) {
		this.infoWindowOffsetX = offsetX;
		this.infoWindowOffsetY = offsetY;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions zIndex(float zIndex) {
		this.zIndex = zIndex;
		return this;
	}

	public MarkerOptions rotateAngle(float rotateAngle) {
		this.rotateAngle = rotateAngle;
		return this;
	}
}

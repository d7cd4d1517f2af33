// Stand-in for AMap's Marker. The map owns it; the info window is the view the map's
// InfoWindowAdapter builds when the window is shown.
package com.amap.api.maps.model;

import android.view.View;

import com.amap.api.maps.AMap;

public final class Marker {
	private final AMap map;
	private LatLng position;
	private BitmapDescriptor icon;
	private String title;
	private float rotateAngle;
	private final float zIndex;

	/** Stand-in: made by AMap.addMarker. */
	public Marker(AMap map, MarkerOptions options) {
		this.map = map;
		this.position = options.position;
		this.icon = options.icon;
		this.title = options.title;
		this.rotateAngle = options.rotateAngle;
		this.zIndex = options.zIndex;
	}

	public void remove() {
		map.removeMarker(this);
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public void setIcon(BitmapDescriptor icon) {
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setRotateAngle(float rotateAngle) {
		this.rotateAngle = rotateAngle;
	}

	public void showInfoWindow() {
		map.showInfoWindow(this);
	}

	public void hideInfoWindow() {
		map.hideInfoWindow(this);
	}

	/** Stand-in read. */
	public LatLng getPosition() {
		return position;
	}

	/** Stand-in read. */
	public BitmapDescriptor getIcon() {
		return icon;
	}

	/** Stand-in read. */
	public float getRotateAngle() {
		return rotateAngle;
	}

	/** Stand-in read. */
	public float getZIndex() {
		return zIndex;
	}

	/** Stand-in: whether this marker's info window is the open one. */
	public boolean isInfoWindowShown() {
		return map.getInfoWindowMarker() == this;
	}

	/** Stand-in: the open info window's view, or null. */
	public View getInfoWindowView() {
		return isInfoWindowShown() ? map.getInfoWindowView() : null;
	}
}

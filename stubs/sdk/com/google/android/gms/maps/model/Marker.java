// Stand-in for Google Maps' Marker. The map owns it; the info window is the view the map's
// InfoWindowAdapter builds when the window is shown.
package com.google.android.gms.maps.model;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
	private final GoogleMap map;
	private LatLng position;
	private BitmapDescriptor icon;
	private float rotation;
	private String title;

	/** Stand-in: made by GoogleMap.addMarker. */
	public Marker(GoogleMap map, MarkerOptions options) {
		this.map = map;
		this.position = options.position;
		this.icon = options.icon;
		this.rotation = options.rotation;
		this.title = options.title;
	}

	public void remove() {
		map.removeMarker(this);
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public void setRotation(float rotation) {
		this.rotation = rotation;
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

	public void showInfoWindow() {
		map.showInfoWindow(this);
	}

	public void hideInfoWindow() {
		map.hideInfoWindow(this);
	}

	public boolean isInfoWindowShown() {
		return map.getInfoWindowMarker() == this;
	}

	/** Stand-in: the info window view built when it was last shown, or null. */
	public View getInfoWindowView() {
		return isInfoWindowShown() ? map.getInfoWindowView() : null;
	}

	/** Stand-in: the icon drawn. */
	public BitmapDescriptor getIcon() {
		return icon;
	}

	/** Stand-in: the rotation in degrees. */
	public float getRotation() {
		return rotation;
	}
}

// Stand-in for AMap's UiSettings: keeps the switches; the stand-in draws no controls.
package com.amap.api.maps;

public final class UiSettings {
	private boolean myLocationButtonEnabled;
	private boolean zoomControlsEnabled = true;
	private boolean scaleControlsEnabled;
	private boolean compassEnabled;
	private int logoBottomMargin;

	UiSettings() {
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public void setScaleControlsEnabled(boolean enabled) {
		scaleControlsEnabled = enabled;
	}

	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
	}

	public void setLogoBottomMargin(int pixels) {
		logoBottomMargin = pixels;
	}
}

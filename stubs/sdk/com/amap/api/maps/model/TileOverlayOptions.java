// Stand-in for AMap's TileOverlayOptions.
package com.amap.api.maps.model;

public final class TileOverlayOptions {
	float zIndex;
	TileProvider tileProvider;

	public TileOverlayOptions() {
	}

	public TileOverlayOptions zIndex(float zIndex) {
		this.zIndex = zIndex;
		return this;
	}

	public TileOverlayOptions tileProvider(TileProvider provider) {
		this.tileProvider = provider;
		return this;
	}
}

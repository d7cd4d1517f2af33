// Stand-in for AMap's TileOverlay: a layer of tiles from its provider. The stand-in draws nothing,
// so it asks the provider for no tiles.
package com.amap.api.maps.model;

public final class TileOverlay {
	private final TileProvider tileProvider;
	private final float zIndex;
	private boolean visible = true;

	/** Stand-in: made by AMap.addTileOverlay. */
	public TileOverlay(TileOverlayOptions options) {
		this.tileProvider = options.tileProvider;
		this.zIndex = options.zIndex;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}

// Stand-in for AMap's TileProvider: supplies the tiles of a tile overlay. NO_TILE means there is
// no tile at that place; null means none could be had now.
package com.amap.api.maps.model;

public interface TileProvider {
	Tile NO_TILE = new Tile(-1, -1, null);

	Tile getTile(int x, int y, int zoom);

	int getTileWidth();

	int getTileHeight();
}

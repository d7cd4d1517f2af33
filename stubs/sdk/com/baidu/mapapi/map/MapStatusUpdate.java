// Stand-in for Baidu's MapStatusUpdate: a camera change the map applies in setMapStatus.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public abstract class MapStatusUpdate {
	MapStatusUpdate() {
	}

	/** The new target. */
	abstract LatLng target(MapStatus current, int width, int height);

	/** The new level, before the map clamps it. */
	abstract float level(MapStatus current, int width, int height);
}

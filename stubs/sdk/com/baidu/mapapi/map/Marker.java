// Stand-in for Baidu's Marker overlay.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
	private final LatLng position;

	Marker(BaiduMap map, LatLng position) {
		super(map);
		this.position = position;
	}

	/** Stand-in read. */
	public LatLng getPosition() {
		return position;
	}
}

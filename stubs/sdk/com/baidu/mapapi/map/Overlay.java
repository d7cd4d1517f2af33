// Stand-in for Baidu's Overlay: something drawn on the map that can be taken off it.
package com.baidu.mapapi.map;

public abstract class Overlay {
	final BaiduMap map;

	Overlay(BaiduMap map) {
		this.map = map;
	}

	public void remove() {
		map.removeOverlay(this);
	}
}

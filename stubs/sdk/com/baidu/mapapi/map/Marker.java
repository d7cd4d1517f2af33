// Stand-in for Baidu's Marker overlay. The app only names the type (its markers are views in the
// MapView), so the stand-in makes none.
package com.baidu.mapapi.map;

public final class Marker extends Overlay {
	private Marker(BaiduMap map) {
		super(map);
	}
}

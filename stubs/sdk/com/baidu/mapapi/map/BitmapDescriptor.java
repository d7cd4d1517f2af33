// Stand-in for Baidu's BitmapDescriptor: an icon image. The app only passes null (the default
// icon), so the stand-in makes none.
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
	private BitmapDescriptor() {
	}
}

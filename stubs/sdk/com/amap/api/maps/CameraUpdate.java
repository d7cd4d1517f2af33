// Stand-in for AMap's CameraUpdate: a camera move the map applies in moveCamera.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public abstract class CameraUpdate {
	CameraUpdate() {
	}

	abstract CameraPosition apply(CameraPosition current, int width, int height);
}

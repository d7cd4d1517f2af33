// Stand-in for Google Maps' CameraUpdate: a camera move the map applies in moveCamera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public abstract class CameraUpdate {
	CameraUpdate() {
	}

	abstract CameraPosition apply(CameraPosition current, int width, int height);
}

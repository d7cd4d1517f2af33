// Stand-in for AMap's BitmapDescriptor: remembers where an icon came from (resource, bitmap or
// view); nothing is rendered.
package com.amap.api.maps.model;

import android.graphics.Bitmap;
import android.view.View;

public final class BitmapDescriptor {
	final int resourceId;
	final Bitmap bitmap;
	final View view;

	BitmapDescriptor(int resourceId, Bitmap bitmap, View view) {
		this.resourceId = resourceId;
		this.bitmap = bitmap;
		this.view = view;
	}
}

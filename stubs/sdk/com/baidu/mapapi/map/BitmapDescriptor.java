// Stand-in for Baidu's BitmapDescriptor: an icon image.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
	private final Bitmap bitmap;

	BitmapDescriptor(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/** Stand-in read. */
	public Bitmap getBitmap() {
		return bitmap;
	}
}

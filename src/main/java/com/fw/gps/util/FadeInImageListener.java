/*
 * Image-loader listener that fades a bitmap in over 500 ms the first time each URI finishes
 * loading. Later loads of the same URI appear without animation.
 */
package com.fw.gps.util;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class FadeInImageListener extends SimpleImageLoadingListener {
	
    /**
     * Static, so it is shared by every instance and thread, which is why it is synchronized.
     * Entries are never removed, and contains() scans the list linearly.
     */
    static final List<String> loadedUris = Collections.synchronizedList(new LinkedList<String>());
   
    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
        // A null bitmap leaves the URI unrecorded, so a later successful load still fades in.
        if (loadedBitmap != null) {
            ImageView imageView = (ImageView) view;
            boolean firstDisplay = !loadedUris.contains(imageUri);
            if (firstDisplay) {
                FadeInBitmapDisplayer.animate(imageView, 500);
                loadedUris.add(imageUri);
            }
        }
    }
}

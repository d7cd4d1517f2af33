/*
 * Loads up to four server-side photos into the PhotoUpload screen's image views whenever any
 * message arrives, and the message's content is ignored. Each slot is handled on its own: a slot
 * whose remote URL is null or empty is skipped and its view keeps what it already showed. Every
 * other slot is passed to the shared ImageLoader with a new FadeInImageListener.
 */
package com.zenrilio.tracker.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.fw.gps.util.FadeInImageListener;
import com.nostra13.universalimageloader.core.ImageLoader;

class PhotoDisplayHandler extends Handler {

    final PhotoUpload upload;

    PhotoDisplayHandler(PhotoUpload upload) {
        this.upload = upload;
    }

    @Override
    public void handleMessage(Message msg) {
        if (!TextUtils.isEmpty(upload.remoteImage1)) {
            ImageLoader.getInstance().displayImage(upload.remoteImage1, upload.photoView1, new FadeInImageListener());
        }

        if (!TextUtils.isEmpty(upload.remoteImage2)) {
            ImageLoader.getInstance().displayImage(upload.remoteImage2, upload.photoView2, new FadeInImageListener());
        }

        if (!TextUtils.isEmpty(upload.remoteImage3)) {
            ImageLoader.getInstance().displayImage(upload.remoteImage3, upload.photoView3, new FadeInImageListener());
        }

        if (!TextUtils.isEmpty(upload.remoteImage4)) {
            ImageLoader.getInstance().displayImage(upload.remoteImage4, upload.photoView4, new FadeInImageListener());
        }
    }
}

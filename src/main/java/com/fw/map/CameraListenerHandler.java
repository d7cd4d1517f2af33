/*
 * Whenever any message arrives, reattaches the fragment as the map's camera-change listener,
 * ignoring the message contents.
 */
package com.fw.map;

import android.os.Handler;
import android.os.Message;

class CameraListenerHandler extends Handler {
	final GoogleMapFragment owner;

	CameraListenerHandler(GoogleMapFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		owner.map.setOnCameraChangeListener(owner);
	}
}

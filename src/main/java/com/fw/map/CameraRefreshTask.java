/*
 * Timer task that posts a message to restore the camera listener, then cancels and drops the
 * fragment's timer.
 */
package com.fw.map;

import java.util.TimerTask;

class CameraRefreshTask extends TimerTask {
	final GoogleMapFragment owner;

	CameraRefreshTask(GoogleMapFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public void run() {
		owner.cameraListenerHandler.sendEmptyMessage(0);
		owner.refreshTimer.cancel();
		owner.refreshTimer = null;
	}
}

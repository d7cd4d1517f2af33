/*
 * Timer task that, when it fires, asks the status handler to report map status, then cancels and
 * drops the camera timer.
 */
package com.fw.map;

import java.util.TimerTask;

class TimeoutTask extends TimerTask {
	final GaodeMapView mapView;

	TimeoutTask(final GaodeMapView mapView) {
		this.mapView = mapView;
	}

	@Override
	public void run() {
		mapView.statusHandler.sendEmptyMessage(0);
		mapView.cameraTimer.cancel();
		mapView.cameraTimer = null;
	}
}

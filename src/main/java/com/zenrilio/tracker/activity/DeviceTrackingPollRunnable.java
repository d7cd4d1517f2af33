/*
 * Runs on its own thread, sending an empty message to trackHandler about once a second until the
 * thread is interrupted.
 */
package com.zenrilio.tracker.activity;

class DeviceTrackingPollRunnable implements Runnable {

	final DeviceTracking tracking;

	DeviceTrackingPollRunnable(DeviceTracking tracking) {
		this.tracking = tracking;
	}

	@Override
	public void run() {
		try {
			while (true) {
				tracking.trackHandler.sendEmptyMessage(0);
				Thread.sleep(1000);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

}

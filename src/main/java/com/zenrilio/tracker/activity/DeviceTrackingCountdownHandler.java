/*
 * Ticks the tracking screen's refresh countdown down by one per message and shows the remaining
 * value.
 */
package com.zenrilio.tracker.activity;

import android.os.Handler;
import android.os.Message;

class DeviceTrackingCountdownHandler extends Handler {

	final DeviceTracking tracking;

	DeviceTrackingCountdownHandler(DeviceTracking tracking) {
		this.tracking = tracking;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			super.handleMessage(msg);
			tracking.countdown -= 1;
			if (tracking.countdown <= 0) {
				tracking.requestTracking();
				// Example: with refreshInterval 10, the tick taking countdown from 1 to 0 requests
				// tracking and then displays 10, never 0.
				tracking.countdown = tracking.refreshInterval;
			}
			tracking.timeoutText.setText(String
					.valueOf(tracking.countdown));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

/*
 * Refresh button listener for the tracking screen that passes each tap straight to
 * DeviceTracking.sendTrackCommand, keeping no state of its own.
 */
package com.zenrilio.tracker.activity;

import android.view.View;
import android.view.View.OnClickListener;

class DeviceTrackingRefreshClickListener implements
		OnClickListener {

	final DeviceTracking tracking;

	DeviceTrackingRefreshClickListener(DeviceTracking tracking) {
		this.tracking = tracking;
	}

	@Override
	public void onClick(View arg0) {
		// Each tap sends a new track command.
		tracking.sendTrackCommand();
	}

}

/*
 * Click handler that closes the DeviceInfo activity, whichever view was clicked.
 */
package com.zenrilio.tracker.activity;

import android.view.View;

class DeviceInfoCloseListener implements View.OnClickListener {

	final DeviceInfo deviceInfo;
	
	DeviceInfoCloseListener(DeviceInfo deviceInfo) {
		this.deviceInfo = deviceInfo;
	}
	
	@Override
	public void onClick(View v) {
		deviceInfo.finish();
	}

	
}

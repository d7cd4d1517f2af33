/*
 * Closes the DeviceMessage screen by finishing that activity when its back control is clicked.
 */
package com.zenrilio.tracker.activity;

import android.view.View;
import android.view.View.OnClickListener;

class DeviceMessageBackClickListener implements OnClickListener {

	final DeviceMessage message;
	
	DeviceMessageBackClickListener(DeviceMessage message) {
		this.message = message;
	}

	@Override
	public void onClick(View v) {
		message.finish();
	}

}

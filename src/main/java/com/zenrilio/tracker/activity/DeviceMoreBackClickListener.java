/*
 * Closes the DeviceMore screen by finishing that activity when its back control is clicked.
 */
package com.zenrilio.tracker.activity;

import android.view.View;
import android.view.View.OnClickListener;

class DeviceMoreBackClickListener implements OnClickListener {

	final DeviceMore more;

	DeviceMoreBackClickListener(DeviceMore more) {
		this.more = more;
	}

	@Override
	public void onClick(View v) {
		more.finish();
	}

}

/*
 * Dialog button listener for DeviceList: pressing the button dismisses the dialog and leaves the
 * DeviceList screen as it was.
 */
package com.zenrilio.tracker.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

/**
 * Closes the dialog and has no other effect.
 */
class DeviceListExitCancelListener implements OnClickListener {

	final DeviceList list;

	DeviceListExitCancelListener(DeviceList list) {
		this.list = list;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}

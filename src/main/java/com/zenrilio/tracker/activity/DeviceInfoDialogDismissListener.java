/*
 * Dialog button callback that dismisses the dialog for any button pressed, leaving the DeviceInfo
 * activity itself open.
 */
package com.zenrilio.tracker.activity;

import android.content.DialogInterface;

class DeviceInfoDialogDismissListener implements DialogInterface.OnClickListener {

	final DeviceInfo deviceInfo;
	
	DeviceInfoDialogDismissListener(DeviceInfo deviceInfo) {
		this.deviceInfo = deviceInfo;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	
}

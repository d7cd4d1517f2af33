/*
 * Handles the cancel button of the delete-message confirmation by only dismissing the dialog,
 * leaving the selected message in place.
 */
package com.zenrilio.tracker.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class DeviceMessageDeleteCancelListener implements
		OnClickListener {

	final DeviceMessageItemLongClickListener listener;

	DeviceMessageDeleteCancelListener(DeviceMessageItemLongClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

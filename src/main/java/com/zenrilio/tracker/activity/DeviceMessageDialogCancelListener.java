/*
 * Runs when the delete-message confirmation is cancelled, for example with the back key, and only
 * dismisses the dialog.
 */
package com.zenrilio.tracker.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

class DeviceMessageDialogCancelListener implements OnCancelListener {


	final DeviceMessageItemLongClickListener listener;
	
	DeviceMessageDialogCancelListener(DeviceMessageItemLongClickListener listener) {
		this.listener = listener;
	}


	@Override
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
	}
}

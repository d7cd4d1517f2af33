/*
 * Closes the SettingRecord progress dialog on the main thread. Any exception is only printed.
 */
package com.zenrilio.tracker.activity;

import android.os.Handler;
import android.os.Message;

class SettingRecordDismissHandler extends Handler {
	final SettingRecord record;
	
	SettingRecordDismissHandler (SettingRecord record) {
		this.record = record;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			super.handleMessage(msg);
			if (record.progressDialog != null) {
				record.progressDialog.dismiss();
				// Clearing the field matters because SettingRecordTimeoutTask checks it for null;
				// once cleared, a later timeout shows no toast.
				record.progressDialog = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}

/*
 * Shows a spinner dialog on SettingRecord while a command waits for its response. The dialog is
 * stored in record.progressDialog, where SettingRecordDismissHandler and SettingRecordTimeoutTask
 * find and close it.
 */
package com.zenrilio.tracker.activity;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import com.fw.ztx.R;

class SettingRecordProgressHandler extends Handler {
	final SettingRecord record;
	
	SettingRecordProgressHandler (SettingRecord record) {
		this.record = record;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			super.handleMessage(msg);
			record.progressDialog = new ProgressDialog (record);
	        record.progressDialog.setMessage(record.getResources().getString(R.string.commandsendwaitresponse));
	        // The dialog cannot be dismissed with back; it stays up until a handler dismisses it.
	        record.progressDialog.setCancelable(false);
	        record.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	        record.progressDialog.show();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}

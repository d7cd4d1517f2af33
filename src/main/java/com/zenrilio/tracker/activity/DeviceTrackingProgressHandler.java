/*
 * Shows a spinner dialog saying a command was sent and a response is awaited, built on the
 * handler's thread from a message.
 */
package com.zenrilio.tracker.activity;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import com.fw.ztx.R;

class DeviceTrackingProgressHandler extends Handler {

	final DeviceTracking tracking;

	DeviceTrackingProgressHandler(DeviceTracking tracking) {
		this.tracking = tracking;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			super.handleMessage(msg);
			// Each message stores a new dialog in progressDialog; setCancelable(false) keeps the
			// back key from closing it.
			tracking.progressDialog = new ProgressDialog(tracking);
			tracking.progressDialog.setMessage(tracking.getResources().getString(R.string.commandsendwaitresponse));
			tracking.progressDialog.setCancelable(false);
			tracking.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			tracking.progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}

/*
 * On any message, builds and shows a non-cancelable spinner dialog with the owner's loading
 * message. It stores the dialog in the owner so that DismissHandler can close it later.
 */
package com.fw.gps.util;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

class ProgressHandler extends Handler {

	final SoapRequest owner;
	
	ProgressHandler(SoapRequest owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			super.handleMessage(msg);
			// Runs on the thread that constructed the SoapRequest, because the handler is bound to
			// that thread's looper.
			owner.progressDialog = new ProgressDialog(owner.context);
			owner.progressDialog.setMessage(owner.loadingMessage);
			owner.progressDialog.setCancelable(false);
			owner.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			owner.progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

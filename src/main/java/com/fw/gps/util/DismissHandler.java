/*
 * On any message, closes the owning SoapRequest's progress dialog, which stays null when no
 * loading message was ever shown.
 */
package com.fw.gps.util;

import android.os.Handler;
import android.os.Message;

class DismissHandler extends Handler {

	final SoapRequest owner;
	
	DismissHandler(SoapRequest owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			super.handleMessage(msg);
			if (owner.progressDialog != null) {
				owner.progressDialog.dismiss();				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

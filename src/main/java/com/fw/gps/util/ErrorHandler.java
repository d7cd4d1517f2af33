/*
 * On any message, reports a failed SoapRequest call. With showErrorToast set, it shows a
 * network-error toast, but only when a loading message exists. Otherwise it passes listeners the
 * literal string "waring_internet_error" as the result.
 */
package com.fw.gps.util;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fw.ztx.R;

class ErrorHandler extends Handler {

	final SoapRequest owner;
	
	ErrorHandler(SoapRequest owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			super.handleMessage(msg);
			if (owner.showErrorToast) {
				if (owner.loadingMessage != null) {
					Toast.makeText(owner.context, R.string.waring_internet_error, Toast.LENGTH_LONG).show();
				}				
			} else {
				// Listeners must tell this marker string apart from a real service result.
				owner.dispatchResult(owner.methodName, owner.requestId, "waring_internet_error");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

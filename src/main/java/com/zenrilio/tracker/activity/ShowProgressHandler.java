/*
 * Shows a non-cancellable spinner carrying the waiting-for-response message and stores it in
 * deviceInfo.progressDialog, where DismissProgressHandler later closes it.
 */
package com.zenrilio.tracker.activity;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import com.fw.ztx.R;

class ShowProgressHandler extends Handler {    

	final DeviceInfo deviceInfo;
	
	ShowProgressHandler(DeviceInfo deviceInfo) {
		this.deviceInfo = deviceInfo;
	}
	
	@Override
	public void handleMessage(Message msg) {		
		try {
			super.handleMessage(msg);
			deviceInfo.progressDialog = new ProgressDialog(deviceInfo);
			deviceInfo.progressDialog.setMessage(deviceInfo.getResources().getString(R.string.commandsendwaitresponse));
			// Because the dialog cannot be cancelled, the back key does not close it; only a
			// dismissal through the shared field removes it.
			deviceInfo.progressDialog.setCancelable(false);
			deviceInfo.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			deviceInfo.progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
}

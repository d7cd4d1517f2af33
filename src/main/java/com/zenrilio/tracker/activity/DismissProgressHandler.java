/*
 * Main-thread handler that closes DeviceInfo's progress dialog on any message and clears the
 * field, so extra messages or an unshown dialog do nothing.
 */
package com.zenrilio.tracker.activity;

import android.os.Handler;
import android.os.Message;

class DismissProgressHandler extends Handler {

	final DeviceInfo deviceInfo;
	
	DismissProgressHandler(DeviceInfo deviceInfo) {
		this.deviceInfo = deviceInfo;
	}
	
	@Override
	public void handleMessage(Message msg) {
		try {
			super.handleMessage(msg);
			if(deviceInfo.progressDialog != null){
				deviceInfo.progressDialog.dismiss();
				deviceInfo.progressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
}

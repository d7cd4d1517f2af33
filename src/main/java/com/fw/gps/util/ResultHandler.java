/*
 * On any message, passes the owner's stored result to its listeners on the thread that constructed
 * the SoapRequest.
 */
package com.fw.gps.util;

import android.os.Handler;
import android.os.Message;

class ResultHandler extends Handler {

	final SoapRequest owner;
	
	ResultHandler(SoapRequest owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			super.handleMessage(msg);
			owner.dispatchResult(owner.methodName, owner.requestId, owner.result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

package com.fw.gps.util;

import android.os.Looper;

class SoapRequestRunnable implements Runnable {
	
	final SoapRequest owner;

	SoapRequestRunnable(SoapRequest owner) {
		this.owner = owner;
	}
	
    @Override
    public void run() {
        Looper.prepare();
        if (owner.loadingMessage != null) {
        	owner.showDialogHandler.sendEmptyMessage(0);
        }
        owner.result = owner.callService();
        if (!owner.notifyListeners) {
        	owner.successHandler.sendEmptyMessage(0);
        } else {
        	owner.dispatchResult(owner.methodName, owner.requestId, owner.result);
        }
        if (owner.loadingMessage != null) {
        	owner.dismissDialogHandler.sendEmptyMessage(0);
        }
        Looper.loop();
    }

}

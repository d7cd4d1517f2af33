/*
 * Worker-thread body for a SoapRequest. It requests the dialog, makes the call, delivers any
 * result, then requests dismissal, in that order. Dialog work is only posted to the constructing
 * thread, never done here.
 */
package com.fw.gps.util;

import android.os.Looper;

class SoapRequestRunnable implements Runnable {
	
	final SoapRequest owner;

	SoapRequestRunnable(SoapRequest owner) {
		this.owner = owner;
	}
	
    @Override
    public void run() {
        // Gives the worker its own looper, so listeners called here can create Handlers or post
        // work to this thread.
        Looper.prepare();
        if (owner.loadingMessage != null) {
        	owner.showDialogHandler.sendEmptyMessage(0);
        }
        // Blocks on the network. The show-dialog message may be handled on the other thread while
        // the call is running.
        owner.result = owner.callService();
        // A failed call has no result: callService reported it through the error handler.
        if (owner.result != null) {
        	if (!owner.dispatchOnWorker) {
        		owner.successHandler.sendEmptyMessage(0);
        	} else {
        		owner.dispatchResult(owner.methodName, owner.requestId, owner.result);
        	}
        }
        if (owner.loadingMessage != null) {
        	owner.dismissDialogHandler.sendEmptyMessage(0);
        }
        // What the listeners queued on this thread runs, then the loop ends with the thread.
        Looper.myLooper().quitSafely();
        Looper.loop();
    }

}

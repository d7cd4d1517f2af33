/*
 * On each restart broadcast from the service's alarm, interrupts the heartbeat thread and starts a
 * new one.
 */
package com.fw.ztx.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AlertRestartReceiver extends BroadcastReceiver {
	final Alert service;

    AlertRestartReceiver(Alert service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent){
		if(service.worker != null)
			service.worker.interrupt();
		service.startWorker();
	}
}

/*
 * Confirm-button handler for exiting the app. It dismisses the dialog, then stops the Alert
 * service through an intent limited to this app's own package. Finally it kills the current
 * process and calls System.exit.
 */
package com.zenrilio.tracker.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.fw.ztx.service.Alert;

class ExitConfirmListener implements
		DialogInterface.OnClickListener {
	final My mine;

	ExitConfirmListener(final My mine) {
		this.mine = mine;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Intent stop = new Intent(mine, Alert.class);
		stop.setPackage(mine.getPackageName());
		mine.stopService(stop);
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

}

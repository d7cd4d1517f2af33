/*
 * Confirming the logout dialog closes it, empties the shared user list and map, blanks the saved
 * password, stops the Alert service and then ends the app's own process.
 */
package com.zenrilio.tracker.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;

import com.fw.gps.util.Application;
import com.fw.gps.util.DebugConfig;
import com.fw.ztx.service.Alert;

import java.util.ArrayList;
import java.util.HashMap;

class DeviceListLogoutClickListener implements OnClickListener {

	final DeviceList list;

	DeviceListLogoutClickListener(DeviceList list) {
		this.list = list;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// Cached devices, the stored password and the Alert service are cleared first, because
		// killProcess ends the process right after.
		Application.userList = new ArrayList<>();
		Application.userMap = new HashMap<>();
		DebugConfig.getInstance(list).setPassword("");
		Intent intent = new Intent(list, Alert.class);
		// Setting the package limits the stop intent to this app's own Alert service.
		intent.setPackage(list.getPackageName());
		list.stopService(intent);
		android.os.Process.killProcess(android.os.Process.myPid());
		// System.exit(0) comes after killProcess as a second call to end the process.
		System.exit(0);
	}

}

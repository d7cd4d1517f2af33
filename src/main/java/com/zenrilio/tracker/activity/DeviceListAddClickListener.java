/*
 * Opens the AddDevice screen from the device list for a result with request code 1, passing a
 * fromList extra set to true.
 */
package com.zenrilio.tracker.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class DeviceListAddClickListener implements OnClickListener {

	final DeviceList list;

	DeviceListAddClickListener(DeviceList list) {
		this.list = list;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(list, AddDevice.class);
		intent.putExtra("fromList", true);
		list.startActivityForResult(intent, 1);
	}

}

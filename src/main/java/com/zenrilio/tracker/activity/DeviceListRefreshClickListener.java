/*
 * Asks the device list to fetch its devices again, passing true to fetchDeviceList, when refresh
 * is clicked.
 */
package com.zenrilio.tracker.activity;

import android.view.View;
import android.view.View.OnClickListener;

class DeviceListRefreshClickListener implements OnClickListener {

	final DeviceList list;

	DeviceListRefreshClickListener(DeviceList list) {
		this.list = list;
	}

	@Override
	public void onClick(View arg0) {
		list.fetchDeviceList(true);
	}

}

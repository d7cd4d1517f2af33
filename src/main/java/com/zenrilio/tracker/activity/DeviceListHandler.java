/*
 * Reapplies the device list's current filterType on every message, whatever it holds; any
 * exception is printed and swallowed inside the handler.
 */
package com.zenrilio.tracker.activity;

import android.os.Handler;
import android.os.Message;

class DeviceListHandler extends Handler {

	final DeviceList list;

	DeviceListHandler(DeviceList list) {
		this.list = list;
	}

	@Override
	public void handleMessage(Message msg) {
		try {

			super.handleMessage(msg);
			list.filterList(list.filterType);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

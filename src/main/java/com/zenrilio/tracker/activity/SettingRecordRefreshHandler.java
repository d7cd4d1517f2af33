/*
 * Reloads the record list from page 1 when it gets a message, the same steps as the refresh
 * button. Any exception is only printed.
 */
package com.zenrilio.tracker.activity;

import android.os.Handler;
import android.os.Message;

class SettingRecordRefreshHandler extends Handler {
	final SettingRecord record;
	
	SettingRecordRefreshHandler (SettingRecord record) {
		this.record = record;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			super.handleMessage(msg);
			record.records.clear();
			record.pageNo = 1;
			record.loadRecords();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}

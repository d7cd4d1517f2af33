/*
 * Reloads the record list from page 1 when the refresh view is clicked.
 */
package com.zenrilio.tracker.activity;

import android.view.View;

class SettingRecordRefreshClickListener implements View.OnClickListener {
	final SettingRecord record;
	
	SettingRecordRefreshClickListener (SettingRecord record) {
		this.record = record;
	}

	@Override
	public void onClick(View arg0) {
		// Clearing the list and resetting pageNo makes loadRecords start paging again instead of
		// appending.
		record.records.clear();
		record.pageNo = 1;
		record.loadRecords();
	}
}

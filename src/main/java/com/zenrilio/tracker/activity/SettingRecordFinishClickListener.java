/*
 * Closes the SettingRecord screen when its view is clicked.
 */
package com.zenrilio.tracker.activity;

import android.view.View;

class SettingRecordFinishClickListener implements View.OnClickListener {
	final SettingRecord record;
	
	SettingRecordFinishClickListener (SettingRecord record) {
		this.record = record;
	}

	@Override
	public void onClick(View arg0) {
		record.finish();
	}

}

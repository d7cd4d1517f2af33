/*
 * Opens the Setting screen from the SettingRecord screen when the view is clicked.
 */
package com.zenrilio.tracker.activity;

import android.content.Intent;
import android.view.View;

class SettingOpenSettingListener implements View.OnClickListener {
	final SettingRecord record;
	
	SettingOpenSettingListener (SettingRecord record) {
		this.record = record;
	}

	@Override
	public void onClick(View arg0) {
		Intent intent = new Intent();
    	intent.setClass(record, Setting.class);
    	record.startActivity(intent); 
	}

}

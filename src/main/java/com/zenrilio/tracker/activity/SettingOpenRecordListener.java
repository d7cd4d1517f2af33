/*
 * Opens the SettingRecord screen from the Setting screen when the view is clicked.
 */
package com.zenrilio.tracker.activity;

import android.content.Intent;
import android.view.View;

class SettingOpenRecordListener implements View.OnClickListener {
	final Setting setting;
	
	SettingOpenRecordListener (Setting setting) {
		this.setting = setting;
	}

	@Override
    public void onClick(View v) {
		Intent intent = new Intent();
    	intent.setClass(setting, SettingRecord.class);
    	setting.startActivity(intent); 
	}

}

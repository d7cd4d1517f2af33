/*
 * Closes the Setting screen when its view is clicked.
 */
package com.zenrilio.tracker.activity;

import android.view.View;

class SettingFinishClickListener implements View.OnClickListener {
	final Setting setting;
	
	SettingFinishClickListener (Setting setting) {
		this.setting = setting;
	}

	@Override
	public void onClick(View arg0) {
		setting.finish();
	}

}

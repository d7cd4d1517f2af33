package com.zenrilio.tracker.activity;

import android.view.View;
import android.widget.AdapterView;

class SettingItemClickListener implements AdapterView.OnItemClickListener {
	final Setting setting;
	
	SettingItemClickListener (Setting setting) {
		this.setting = setting;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int index, long arg3) {
		// The row index is passed on unchanged. showSettingDialog decides what each row does.
		setting.showSettingDialog(index);
	}

}

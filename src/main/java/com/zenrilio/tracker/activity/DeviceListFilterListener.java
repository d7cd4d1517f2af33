/*
 * Maps the three filter radio buttons of the device list to filterList codes: all is 0, online is
 * 1 and offline is 2; any other checked id does nothing.
 */
package com.zenrilio.tracker.activity;

import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.fw.ztx.R;

class DeviceListFilterListener implements OnCheckedChangeListener {

	final DeviceList list;

	DeviceListFilterListener(DeviceList list) {
		this.list = list;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rbtn_all:
			list.filterList(0);
			break;
		case R.id.rbtn_online:
			list.filterList(1);
			break;
		case R.id.rbtn_offline:
			list.filterList(2);
			break;
		}
	}

}

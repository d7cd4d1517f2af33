package com.zenrilio.tracker.activity;

import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

class DeviceListSearchActionListener implements OnEditorActionListener {

	final DeviceList list;

	DeviceListSearchActionListener(DeviceList list) {
		this.list = list;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// 4 is the IME Send action, 66 KEYCODE_ENTER and 84 KEYCODE_SEARCH; returning true
		// consumes the event.
		if ((actionId == 4)
				|| ((event != null) && (event.getKeyCode() == 66))
				|| ((event != null) && (event.getKeyCode() == 84))) {
			list.filterList(list.filterType);
			return true;
		}
		return false;
	}

}

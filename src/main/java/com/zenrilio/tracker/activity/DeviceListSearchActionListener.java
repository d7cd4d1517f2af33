/*
 * Reapplies the device list's current filter when the search box reports the keyboard's send
 * action or an Enter or Search key event.
 */
package com.zenrilio.tracker.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

class DeviceListSearchActionListener implements OnEditorActionListener {

	final DeviceList list;

	DeviceListSearchActionListener(DeviceList list) {
		this.list = list;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Returning true consumes the event.
		if ((actionId == EditorInfo.IME_ACTION_SEND)
				|| ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
				|| ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH))) {
			list.filterList(list.filterType);
			return true;
		}
		// Any other action or key returns false, so the default editor handling still runs.
		return false;
	}

}

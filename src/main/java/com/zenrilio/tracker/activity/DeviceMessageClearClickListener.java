/*
 * Empties the loaded messages, resets paging to page 1 and reloads the warning list from the
 * start.
 */
package com.zenrilio.tracker.activity;

import android.view.View;
import android.view.View.OnClickListener;

class DeviceMessageClearClickListener implements OnClickListener {

	final DeviceMessage message;

	DeviceMessageClearClickListener(DeviceMessage message) {
		this.message = message;
	}

	@Override
	public void onClick(View v) {
		message.messages.clear();
		message.pageNo = 1;
		message.loadWarnList();
	}

}

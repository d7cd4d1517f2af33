/*
 * Pages in more warnings as the user scrolls: onScroll keeps the index just past the last visible
 * row, and the idle branch compares it with the row count.
 */
package com.zenrilio.tracker.activity;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

class DeviceMessageScrollListener implements OnScrollListener {

	final DeviceMessage message;

	DeviceMessageScrollListener(DeviceMessage message) {
		this.message = message;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		message.lastPosition = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			// load the next page once the list is scrolled to its end
			if ((message.lastPosition == message.adapter
					.getCount())
					&& (message.pageNo < message.pageCount)
					&& (!message.loading)) {
				// Example: rows 12 to 19 visible out of 20 gives lastPosition 20, so page 2 loads
				// if pageCount is at least 2 and no load runs.
				message.pageNo += 1;
				message.loadWarnList();
			}
			break;
		default:
			break;
		}
	}

}

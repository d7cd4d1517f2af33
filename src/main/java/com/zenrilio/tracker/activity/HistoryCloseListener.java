/*
 * Click handler that finishes the DeviceHistoryView activity, whichever view was clicked.
 */
package com.zenrilio.tracker.activity;

import android.view.View;

class HistoryCloseListener implements View.OnClickListener {

	final DeviceHistoryView historyView;
	
	HistoryCloseListener(DeviceHistoryView historyView) {
		this.historyView = historyView;
	}
	
	@Override
	public void onClick(View v) {
		historyView.finish();
	}
	
}

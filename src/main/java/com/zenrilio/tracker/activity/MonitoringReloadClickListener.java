package com.zenrilio.tracker.activity;

import android.view.View;

class MonitoringReloadClickListener implements View.OnClickListener {
	final Monitoring monitoring;

	MonitoringReloadClickListener(final Monitoring monitoring) {
		this.monitoring = monitoring;
	}

	@Override
	public void onClick(View v) {
		// Both flags are set before the message is sent, so refreshHandler sees them when message
		// 0 arrives.
		monitoring.needsQuery = true;
		monitoring.refreshState = 1;
		monitoring.refreshHandler.sendEmptyMessage(0);
	}
}

/*
 * Click handler that launches the DeviceInfo activity from the Monitoring activity it holds, using
 * an explicit intent.
 */
package com.zenrilio.tracker.activity;

import android.content.Intent;
import android.view.View;

class DeviceInfoClickListener implements View.OnClickListener {
	final Monitoring monitoring;

	DeviceInfoClickListener(final Monitoring monitoring) {
		this.monitoring = monitoring;
	}

	@Override
	public void onClick(View v) {
		monitoring.startActivity(new Intent(monitoring, DeviceInfo.class));
	}
}

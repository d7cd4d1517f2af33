/*
 * Click handler that launches the DeviceMessage activity from the Monitoring activity it holds,
 * using an explicit intent.
 */
package com.zenrilio.tracker.activity;

import android.content.Intent;
import android.view.View;

class DeviceMessageClickListener implements View.OnClickListener {
	final Monitoring monitoring;

	DeviceMessageClickListener(final Monitoring monitoring) {
		this.monitoring = monitoring;
	}

	@Override
	public void onClick(View v) {
		monitoring.startActivity(new Intent(monitoring, DeviceMessage.class));
	}
}

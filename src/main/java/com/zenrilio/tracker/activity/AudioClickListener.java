/*
 * Click handler that launches the Audio activity from the Monitoring activity it holds, using an
 * explicit intent.
 */
package com.zenrilio.tracker.activity;

import android.content.Intent;
import android.view.View;

class AudioClickListener implements View.OnClickListener {
	final Monitoring monitoring;

	AudioClickListener(final Monitoring monitoring) {
		this.monitoring = monitoring;
	}

	@Override
	public void onClick(View v) {
		monitoring.startActivity(new Intent(monitoring, Audio.class));
	}
}

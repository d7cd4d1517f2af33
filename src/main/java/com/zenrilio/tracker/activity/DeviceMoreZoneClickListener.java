/*
 * Opens the DeviceZone screen from DeviceMore when its row is clicked, using an explicit intent
 * that carries no extras.
 */
package com.zenrilio.tracker.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class DeviceMoreZoneClickListener implements OnClickListener {
	
	final DeviceMore more;
	
	DeviceMoreZoneClickListener(DeviceMore more) {
		this.more = more;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(more, DeviceZone.class);
		more.startActivity(intent);
	}

}

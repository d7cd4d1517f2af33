/*
 * Returns the tracking map to its overview: followMode 0, both follow buttons shown unpressed,
 * then fitMap to fit the map.
 */
package com.zenrilio.tracker.activity;

import android.view.View;
import android.view.View.OnClickListener;

import com.fw.ztx.R;

class DeviceTrackingResetClickListener implements OnClickListener {

	final DeviceTracking tracking;

	DeviceTrackingResetClickListener(DeviceTracking tracking) {
		this.tracking = tracking;
	}

	@Override
	public void onClick(View v) {
		tracking.followMode = 0;
		tracking.deviceButton
				.setImageResource(R.mipmap.ic_device_normal);
		tracking.phoneButton
				.setImageResource(R.mipmap.ic_phone_normal);
		tracking.fitMap();
	}

}

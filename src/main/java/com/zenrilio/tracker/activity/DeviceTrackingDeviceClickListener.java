/*
 * Makes the tracking map follow the device: centres on the car at zoom 16 when a fix exists, sets
 * followMode 2 and presses the device button.
 */
package com.zenrilio.tracker.activity;

import android.view.View;
import android.view.View.OnClickListener;

import com.fw.ztx.R;
import com.fw.map.FMapStatus;

class DeviceTrackingDeviceClickListener implements OnClickListener {

	final DeviceTracking tracking;

	DeviceTrackingDeviceClickListener(DeviceTracking tracking) {
		this.tracking = tracking;
	}

	@Override
	public void onClick(View v) {
		if (tracking.carLocation != null) {
			FMapStatus mapStatus = new FMapStatus();
			mapStatus.setZoom(16.0F);
			mapStatus.setCenter(tracking.carLocation);
			tracking.mapFragment.setMapStatus(mapStatus);
		}
		// Mode 2 is set even without a fix, so the location handler centres on the car once one
		// arrives.
		tracking.followMode = 2;
		tracking.deviceButton
				.setImageResource(R.mipmap.ic_device_pressed);
		tracking.phoneButton
				.setImageResource(R.mipmap.ic_phone_normal);
	}

}

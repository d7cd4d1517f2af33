/*
 * Makes the tracking map follow the phone: centres on myLocation at zoom 16 when it is known, sets
 * followMode 1 and presses the phone button.
 */
package com.zenrilio.tracker.activity;

import android.view.View;
import android.view.View.OnClickListener;

import com.fw.ztx.R;
import com.fw.map.FMapStatus;

class DeviceTrackingPhoneClickListener implements OnClickListener {

	final DeviceTracking tracking;

	DeviceTrackingPhoneClickListener(DeviceTracking tracking) {
		this.tracking = tracking;
	}

	@Override
	public void onClick(View v) {
		if (tracking.myLocation != null) {
			FMapStatus mapStatus = new FMapStatus();
			mapStatus.setZoom(16.0F);
			mapStatus.setCenter(tracking.myLocation);
			tracking.mapFragment.setMapStatus(mapStatus);
		}
		// In mode 1 the location handler does not move the camera on car updates.
		tracking.followMode = 1;
		tracking.deviceButton
				.setImageResource(R.mipmap.ic_device_normal);
		tracking.phoneButton
				.setImageResource(R.mipmap.ic_phone_pressed);
	}

}

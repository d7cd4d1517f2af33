package com.fw.ztx.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class DeviceTrackingNavigationClickListener implements OnClickListener {

	final DeviceTracking tracking;

	DeviceTrackingNavigationClickListener(DeviceTracking tracking) {
		this.tracking = tracking;
	}

	@Override
	public void onClick(View arg0) {
		Intent intent = new Intent();
		// Opens Navigation on top of the tracking screen, which stays on the stack.
		intent.setClass(tracking, Navigation.class);
		tracking.startActivity(intent);
	}

}

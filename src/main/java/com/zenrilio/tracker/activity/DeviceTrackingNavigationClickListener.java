package com.zenrilio.tracker.activity;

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
		// Navigation searches a Google web map around the car, so it gets the Google-frame position;
		// before the first fix it gets none.
		if (tracking.carLocation != null) {
			intent.putExtra("lat", tracking.carLocation.getGoogleLatitude());
			intent.putExtra("lng", tracking.carLocation.getGoogleLongitude());
		}
		tracking.startActivity(intent);
	}

}

package com.fw.map;

import android.content.Intent;
import android.view.View;

import com.zenrilio.tracker.activity.DeviceTracking;

class TrackingClickListener implements View.OnClickListener{
	final MarkerInfoAdapter owner;
	TrackingClickListener(final MarkerInfoAdapter owner){
		this.owner = owner;
	}
	@Override
	public void onClick(View v) {
		final Intent intent = new Intent();
		intent.setClass(owner.mapView.context, DeviceTracking.class);
		// FLAG_ACTIVITY_NEW_TASK lets startActivity work when mapView.context is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		owner.mapView.context.startActivity(intent);
	}

}

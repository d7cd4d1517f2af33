package com.fw.map;

import android.content.Intent;
import android.view.View;

import com.zenrilio.tracker.activity.DeviceMore;

class MoreClickListener implements View.OnClickListener{
	final MarkerInfoAdapter owner;
	MoreClickListener(final MarkerInfoAdapter owner){
		this.owner = owner;
	}
	@Override
	public void onClick(View v) {
		final Intent intent = new Intent();
		intent.setClass(owner.mapView.context, DeviceMore.class);
		// Without this flag, starting from a non-Activity context throws an exception.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		owner.mapView.context.startActivity(intent);
	}

}

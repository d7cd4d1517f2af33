package com.fw.map;

import android.content.Intent;
import android.view.View;

import com.zenrilio.tracker.activity.DeviceHistory;

class HistoryClickListener implements View.OnClickListener{
	final MarkerInfoAdapter owner;
	HistoryClickListener(final MarkerInfoAdapter owner){
		this.owner = owner;
	}
	@Override
	public void onClick(View v) {
		final Intent intent = new Intent();
		intent.setClass(owner.mapView.context, DeviceHistory.class);
		// The new-task flag is needed because the view's context may be a non-Activity context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		owner.mapView.context.startActivity(intent);	
	}

}

/*
 * Opens the device tracking screen on a button click, with a context drawn from the owning map
 * view, map fragment or passed directly.
 */
package com.fw.map;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zenrilio.tracker.activity.DeviceTracking;

class TrackingClickListener implements View.OnClickListener{
	final Context context;
	TrackingClickListener(final GaodeMapView.MarkerInfoAdapter owner){
		this.context = owner.mapView.context;
	}
	// The Baidu popup has the same button.
	TrackingClickListener(final BaiduMapFragment owner){
		this.context = owner.context;
	}
	// So has the Google info window, through TrackingButtonTouchListener.
	TrackingClickListener(final Context context){
		this.context = context;
	}
	@Override
	public void onClick(View v) {
		final Intent intent = new Intent();
		intent.setClass(context, DeviceTracking.class);
		// The context need not be an Activity, and starting an activity from such a context
		// without this flag throws.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

}

/*
 * Starts the device history screen on a button click, using a context taken from the owning map
 * view, map fragment or given directly.
 */
package com.fw.map;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zenrilio.tracker.activity.DeviceHistory;

class HistoryClickListener implements View.OnClickListener{
	final Context context;
	HistoryClickListener(final GaodeMapView.MarkerInfoAdapter owner){
		this.context = owner.mapView.context;
	}
	// The Baidu popup has the same button.
	HistoryClickListener(final BaiduMapFragment owner){
		this.context = owner.context;
	}
	// So has the Google info window, through HistoryButtonTouchListener.
	HistoryClickListener(final Context context){
		this.context = context;
	}
	@Override
	public void onClick(View v) {
		final Intent intent = new Intent();
		intent.setClass(context, DeviceHistory.class);
		// Needed because the context may not be an Activity, and starting an activity from such a
		// context without this flag throws.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);	
	}

}

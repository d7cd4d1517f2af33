package com.fw.map;

import android.content.Intent;
import android.view.View;

import com.google.android.gms.maps.model.Marker;
import com.zenrilio.tracker.activity.DeviceHistory;

/**
 * The History button of the Google info window: a completed press opens DeviceHistory.
 */
class HistoryButtonTouchListener extends GoogleMapFragment.ButtonTouchListener {
	final GoogleMapFragment fragment;

	HistoryButtonTouchListener(GoogleMapFragment.PopInfoWindowAdapter adapter, GoogleMapFragment fragment, View view) {
		fragment.super(view);
		this.fragment = fragment;
	}

	@Override
	protected void onTouched(View view, Marker marker) {
		final Intent intent = new Intent();
		intent.setClass(fragment.context, DeviceHistory.class);
		// The fragment's context is the application, so the screen needs a task of its own.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		fragment.context.startActivity(intent);
	}
}

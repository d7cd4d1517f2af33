/*
 * Hands a touch on an info-window button to a fresh TrackingClickListener built from the
 * fragment's context.
 */
package com.fw.map;

import android.view.View;

import com.google.android.gms.maps.model.Marker;

/**
 * The Tracking button of the Google info window: a completed press opens DeviceTracking.
 */
class TrackingButtonTouchListener extends GoogleMapFragment.ButtonTouchListener {
	final GoogleMapFragment fragment;

	TrackingButtonTouchListener(GoogleMapFragment.PopInfoWindowAdapter adapter, GoogleMapFragment fragment, View view) {
		// ButtonTouchListener is an inner class of GoogleMapFragment, so its constructor needs
		// this qualified call to get its enclosing fragment.
		fragment.super(view);
		this.fragment = fragment;
	}

	@Override
	protected void onTouched(View view, Marker marker) {
		new TrackingClickListener(fragment.context).onClick(view);
	}
}

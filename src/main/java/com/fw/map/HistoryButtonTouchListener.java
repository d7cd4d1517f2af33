/*
 * Hooks the History button of the Google info window into GoogleMapFragment's press handling. The
 * click listener is built from the fragment's context.
 */
package com.fw.map;

import android.view.View;

import com.google.android.gms.maps.model.Marker;

/**
 * The History button of the Google info window: a completed press opens DeviceHistory.
 */
class HistoryButtonTouchListener extends GoogleMapFragment.ButtonTouchListener {
	final GoogleMapFragment fragment;

	HistoryButtonTouchListener(GoogleMapFragment.PopInfoWindowAdapter adapter, GoogleMapFragment fragment, View view) {
		// The qualified super call supplies the enclosing GoogleMapFragment that the inner
		// ButtonTouchListener class needs.
		fragment.super(view);
		this.fragment = fragment;
	}

	@Override
	protected void onTouched(View view, Marker marker) {
		new HistoryClickListener(fragment.context).onClick(view);
	}
}

/*
 * Hooks the More button of the Google info window into GoogleMapFragment's press handling. The
 * click listener is built from the fragment's context.
 */
package com.fw.map;

import android.view.View;

import com.google.android.gms.maps.model.Marker;

/**
 * The More button of the Google info window: a completed press opens DeviceMore.
 */
class MoreButtonTouchListener extends GoogleMapFragment.ButtonTouchListener {
	final GoogleMapFragment fragment;

	MoreButtonTouchListener(GoogleMapFragment.PopInfoWindowAdapter adapter, GoogleMapFragment fragment, View view) {
		// The qualified super call supplies the enclosing GoogleMapFragment that the inner
		// ButtonTouchListener class needs.
		fragment.super(view);
		this.fragment = fragment;
	}

	@Override
	protected void onTouched(View view, Marker marker) {
		new MoreClickListener(fragment.context).onClick(view);
	}
}

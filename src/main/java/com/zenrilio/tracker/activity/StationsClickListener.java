/*
 * Click handler that passes the localized Stations string to Navigation.search, so the search runs
 * with that resource text.
 */
package com.zenrilio.tracker.activity;

import android.view.View;

import com.fw.ztx.R;

class StationsClickListener implements View.OnClickListener {
	final Navigation navigation;

	StationsClickListener(final Navigation navigation) {
		this.navigation = navigation;
	}

	@Override
	public void onClick(View v) {
		navigation.search(navigation.getResources()
				.getString(R.string.Stations));
	}
}

/*
 * Click handler that passes the localized Resort string to Navigation.search, so the search runs
 * with that resource text.
 */
package com.zenrilio.tracker.activity;

import android.view.View;

import com.fw.ztx.R;

class ResortClickListener implements View.OnClickListener {
	final Navigation navigation;

	ResortClickListener(final Navigation navigation) {
		this.navigation = navigation;
	}

	@Override
	public void onClick(View v) {
		navigation.search(navigation.getResources().getString(R.string.Resort));
	}
}

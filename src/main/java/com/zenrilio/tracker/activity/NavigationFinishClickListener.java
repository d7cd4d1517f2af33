/*
 * Click handler that closes the Navigation activity by calling its finish method.
 */
package com.zenrilio.tracker.activity;

import android.view.View;

class NavigationFinishClickListener implements View.OnClickListener {
	final Navigation navigation;

	NavigationFinishClickListener(final Navigation navigation) {
		this.navigation = navigation;
	}

	@Override
	public void onClick(View v) {
		navigation.finish();
	}
}

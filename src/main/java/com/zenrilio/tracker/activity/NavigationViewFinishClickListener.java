/*
 * Click handler that closes the NavigationView activity by calling its finish method.
 */
package com.zenrilio.tracker.activity;

import android.view.View;

class NavigationViewFinishClickListener implements View.OnClickListener {
	final NavigationView navigationView;

	NavigationViewFinishClickListener(final NavigationView navigationView) {
		this.navigationView = navigationView;
	}

	@Override
	public void onClick(View v) {
		navigationView.finish();
	}

}

/*
 * Closes the Web screen when its view is clicked.
 */
package com.zenrilio.tracker.activity;

import android.view.View;

class WebFinishClickListener implements View.OnClickListener {
	final Web web;
	
	WebFinishClickListener (Web web) {
		this.web = web;
	}

	@Override
	public void onClick(View arg0) {
		web.finish();
	}

}

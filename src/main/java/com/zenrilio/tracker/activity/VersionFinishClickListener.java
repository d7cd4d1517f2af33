/*
 * Closes the Version screen when its view is clicked.
 */
package com.zenrilio.tracker.activity;

import android.view.View;

class VersionFinishClickListener implements View.OnClickListener {
	final Version version;
	
	VersionFinishClickListener (Version version) {
		this.version = version;
	}

	@Override
	public void onClick(View arg0) {
		version.finish();
	}

}

/*
 * Click handler that opens the Version screen by starting it from the My activity it holds, using
 * an explicit intent.
 */
package com.zenrilio.tracker.activity;

import android.content.Intent;
import android.view.View;

class VersionClickListener implements View.OnClickListener {
	final My mine;

	VersionClickListener(final My mine) {
		this.mine = mine;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(mine, Version.class);
		mine.startActivity(intent);
	}
}

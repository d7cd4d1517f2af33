/*
 * Click handler that opens the AlarmSet screen by starting it from the My activity it holds, using
 * an explicit intent.
 */
package com.zenrilio.tracker.activity;

import android.content.Intent;
import android.view.View;

class AlarmSetClickListener implements View.OnClickListener {
	final My mine;

	AlarmSetClickListener(final My mine) {
		this.mine = mine;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(mine, AlarmSet.class);
		mine.startActivity(intent);
	}
}

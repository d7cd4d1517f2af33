/*
 * Click handler that opens the UserInfo screen by starting it from the My activity it holds, using
 * an explicit intent.
 */
package com.zenrilio.tracker.activity;

import android.content.Intent;
import android.view.View;

class UserInfoClickListener implements View.OnClickListener {
	final My mine;

	UserInfoClickListener(final My mine) {
		this.mine = mine;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(mine, UserInfo.class);
		mine.startActivity(intent);
	}
}

/*
 * Closes the UserInfo screen when its view is clicked.
 */
package com.zenrilio.tracker.activity;

import android.view.View;

class UserInfoFinishClickListener implements View.OnClickListener {
	final UserInfo userInfo;
	
	UserInfoFinishClickListener (UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	@Override
	public void onClick(View arg0) {
		userInfo.finish();
	}

}

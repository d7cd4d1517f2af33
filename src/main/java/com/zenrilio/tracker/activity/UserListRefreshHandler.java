/*
 * Refreshes the user list adapter on the main thread when a message arrives. Any exception is only
 * printed.
 */
package com.zenrilio.tracker.activity;

import android.os.Handler;
import android.os.Message;

class UserListRefreshHandler extends Handler {
	final UserList userList;
	
	UserListRefreshHandler (UserList userList) {
		this.userList = userList;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			super.handleMessage(msg);
			userList.adapter.notifyDataSetChanged();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}

/*
 * Closes the dialog whose button was pressed.
 */
package com.zenrilio.tracker.activity;

import android.content.DialogInterface;

class UserInfoDismissClickListener implements DialogInterface.OnClickListener {
	final UserInfo userInfo;
	
	UserInfoDismissClickListener (UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	@Override
	public void onClick(DialogInterface dialog, int arg1) {
		dialog.dismiss();
	}

}

/*
 * Negative-button handler for the logout confirmation dialog; it only closes the dialog and leaves
 * the session as it was.
 */
package com.zenrilio.tracker.activity;

import android.content.DialogInterface;

class LogoutCancelListener implements
		DialogInterface.OnClickListener {
	final LogoutClickListener parent;

	LogoutCancelListener(final LogoutClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}

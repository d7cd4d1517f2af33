/*
 * Positive-button handler of the logout dialog; it reaches the My activity through its parent
 * listener and calls logout.
 */
package com.zenrilio.tracker.activity;

import android.content.DialogInterface;

class LogoutConfirmListener implements
		DialogInterface.OnClickListener {

	final LogoutClickListener parent;

	LogoutConfirmListener(final LogoutClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		parent.mine.logout();
	}

}

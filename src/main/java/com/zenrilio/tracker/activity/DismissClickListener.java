/*
 * Dialog button handler that only closes the dialog it is attached to and changes nothing else.
 */
package com.zenrilio.tracker.activity;

import android.content.DialogInterface;

class DismissClickListener implements
		DialogInterface.OnClickListener {
	final My mine;

	DismissClickListener(final My mine) {
		this.mine = mine;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}

/*
 * Cancel handler, e.g. for the back key, created with the QueryClickListener whose dialog it
 * serves; nothing is reported back to that listener.
 */
package com.zenrilio.tracker.activity;

import android.content.DialogInterface;

/**
 * Cancelling the dialog only dismisses it.
 */
class RangeTooLongCancelListener implements DialogInterface.OnCancelListener {

	final QueryClickListener parent;
	
	RangeTooLongCancelListener(QueryClickListener parent) {
		this.parent = parent;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
	}

}

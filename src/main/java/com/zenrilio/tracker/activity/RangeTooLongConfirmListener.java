/*
 * Button handler created with a QueryClickListener; the which argument is not read, so every
 * button of the dialog behaves the same.
 */
package com.zenrilio.tracker.activity;

import android.content.DialogInterface;

/**
 * Any dialog button only dismisses the dialog.
 */
class RangeTooLongConfirmListener implements DialogInterface.OnClickListener {

	final QueryClickListener parent;
	
	RangeTooLongConfirmListener(QueryClickListener parent) {
		this.parent = parent;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
	
}

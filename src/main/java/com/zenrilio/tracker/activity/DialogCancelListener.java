package com.zenrilio.tracker.activity;

import android.content.DialogInterface;

/**
 * Cancelling the dialog only dismisses it.
 */
class DialogCancelListener implements DialogInterface.OnCancelListener {

	final QueryClickListener queryActivity;
	
	DialogCancelListener(QueryClickListener queryActivity) {
		this.queryActivity = queryActivity;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
	}

}

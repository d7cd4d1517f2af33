package com.zenrilio.tracker.activity;

import android.content.DialogInterface;

/**
 * Any dialog button only dismisses the dialog.
 */
class DialogDismissListener implements DialogInterface.OnClickListener {

	final QueryClickListener queryActivity;
	
	DialogDismissListener(QueryClickListener queryActivity) {
		this.queryActivity = queryActivity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
	
}

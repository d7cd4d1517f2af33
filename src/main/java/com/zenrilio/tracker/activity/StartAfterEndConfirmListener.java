/*
 * Closes its dialog whatever button index arrives, so every button it is set on acts the same; the
 * QueryClickListener passed in is kept in parent.
 */
package com.zenrilio.tracker.activity;

import android.content.DialogInterface;

/**
 * Confirm-button handler for the start-after-end warning; it only dismisses the dialog.
 */
class StartAfterEndConfirmListener implements DialogInterface.OnClickListener {
    final QueryClickListener parent;

    StartAfterEndConfirmListener(QueryClickListener parent) {
        this.parent = parent;
    }
    
    public void onClick(DialogInterface dialog, int which) {
    	dialog.dismiss();
	}
}

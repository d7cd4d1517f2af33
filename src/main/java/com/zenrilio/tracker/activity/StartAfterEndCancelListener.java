/*
 * Closes its dialog when that dialog is cancelled and does nothing else; the QueryClickListener
 * passed in is kept in parent.
 */
package com.zenrilio.tracker.activity;

import android.content.DialogInterface;

/**
 * Dismisses the start-after-end warning when it is cancelled, e.g. by the back key.
 */
class StartAfterEndCancelListener implements DialogInterface.OnCancelListener {
    final QueryClickListener parent;

    StartAfterEndCancelListener(QueryClickListener parent) {
        this.parent = parent;
    }

    public void onCancel(DialogInterface dialog) {
    	dialog.dismiss();
    }
}

/*
 * Handles the success dialog's login button: it cancels the dialog first and then calls login() on
 * the Reg screen, which it reaches through the parent callback.
 */
package com.zenrilio.tracker.activity;

import android.app.AlertDialog;
import android.view.View;

class RegSuccessDialogListener implements View.OnClickListener {

    final RegResultCallback parent;
    private final AlertDialog dialog;

    RegSuccessDialogListener(RegResultCallback parent, AlertDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.cancel();
        this.parent.reg.login();
    }
}

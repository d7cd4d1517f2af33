/*
 * Button listener for a Login dialog that just closes the dialog and leaves the login screen as it
 * was.
 */
package com.zenrilio.tracker.activity;

import android.content.DialogInterface;

class LoginDialogDismissListener implements
        android.content.DialogInterface.OnClickListener {

    final Login login;

    LoginDialogDismissListener(Login login) {
        this.login = login;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}

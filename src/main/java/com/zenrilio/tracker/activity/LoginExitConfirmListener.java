/*
 * Confirm button of the exit dialog. It closes the dialog and then kills the app's own process,
 * which ends every activity and service in it at once.
 */
package com.zenrilio.tracker.activity;

import android.content.DialogInterface;
import android.os.Process;

class LoginExitConfirmListener implements
        android.content.DialogInterface.OnClickListener {

    final Login login;

    LoginExitConfirmListener(Login login) {
        this.login = login;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Process.killProcess(Process.myPid());
    }

}

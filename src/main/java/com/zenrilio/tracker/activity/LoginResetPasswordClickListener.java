/*
 * Click handler on the Login screen that opens ResetPassword over it. Login stays open underneath,
 * so going back returns to it.
 */
package com.zenrilio.tracker.activity;

import android.content.Intent;
import android.view.View;

class LoginResetPasswordClickListener implements View.OnClickListener {

    final Login login;

    LoginResetPasswordClickListener(Login login) {
        this.login = login;
    }

    @Override
    public void onClick(View arg0) {
        Intent intent = new Intent();
        intent.setClass(login, ResetPassword.class);
        login.startActivity(intent);
    }

}

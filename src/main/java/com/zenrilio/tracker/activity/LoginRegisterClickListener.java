/*
 * Click handler on the Login screen that opens the Reg activity on top of it. Login is not
 * finished, so going back returns there.
 */
package com.zenrilio.tracker.activity;

import android.content.Intent;
import android.view.View;

class LoginRegisterClickListener implements View.OnClickListener {

    final Login login;

    LoginRegisterClickListener(Login login) {
        this.login = login;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(login, Reg.class);
        login.startActivity(intent);
    }

}

/*
 * Updates the reset-password screen's send-code button from the countdown values posted to
 * ResetPassword's handler. A what of -1 or 0 restores the white, enabled button. Any other value,
 * such as 42, shows "42" followed by the codeDetail string in gray and keeps the button disabled
 * until a -1 or 0 arrives.
 */
package com.zenrilio.tracker.activity;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

import com.fw.ztx.R;

class ResetCodeHandler extends Handler {

    final ResetPassword resetPassword;

    ResetCodeHandler(ResetPassword resetPassword) {
        this.resetPassword = resetPassword;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == -1 || msg.what == 0) {
            this.resetPassword.codeButton.setText(R.string.sendCode);
            this.resetPassword.codeButton.setTextColor(Color.WHITE);
            this.resetPassword.codeButton.setBackgroundResource(R.mipmap.btn_yzm_pressed);
            this.resetPassword.codeButton.setEnabled(true);
            return;
        } else {
            this.resetPassword.codeButton.setText(msg.what + this.resetPassword.getResources().getString(R.string.codeDetail));
            this.resetPassword.codeButton.setTextColor(Color.rgb(155, 155, 155));
            this.resetPassword.codeButton.setBackgroundResource(R.mipmap.btn_yzm_normal);
            this.resetPassword.codeButton.setEnabled(false);
            return;
        }
    }
}

/*
 * Drives the registration screen's send-code button from the countdown values posted to Reg's
 * handler. A what of -1 or 0 restores the white, enabled button. Any other value shows that number
 * followed by the codeDetail string in gray and disables the button, so 59 appears as "59" plus
 * that text.
 */
package com.zenrilio.tracker.activity;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

import com.fw.ztx.R;

class RegCodeHandler extends Handler {

    final Reg reg;

    RegCodeHandler(Reg reg) {
        this.reg = reg;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == -1 || msg.what == 0) {
            reg.codeButton.setText(R.string.sendCode);
            reg.codeButton.setTextColor(Color.WHITE);
            reg.codeButton.setBackgroundResource(R.mipmap.btn_yzm_pressed);
            reg.codeButton.setEnabled(true);
        } else {
            reg.codeButton.setText(msg.what + reg.getResources().getString(R.string.codeDetail));
            reg.codeButton.setTextColor(Color.rgb(155, 155, 155));
            reg.codeButton.setBackgroundResource(R.mipmap.btn_yzm_normal);
            reg.codeButton.setEnabled(false);
        }
    }
}

/*
 * Handles the reply to a send-code request on the registration screen. State 1 replaces any
 * running countdown with a new RegCountdownTask thread and confirms with a toast. States -2 and -3
 * only show a toast. Any other state posts -1 to reg.handler, the value that returns the button to
 * its enabled form.
 */
package com.zenrilio.tracker.activity;

import android.widget.Toast;

import com.fw.gps.util.SoapRequest;
import com.fw.ztx.R;

import org.json.JSONException;
import org.json.JSONObject;

class RegSendCodeCallback implements SoapRequest.ResultListener {

    final Reg reg;

    RegSendCodeCallback(Reg reg) {
        this.reg = reg;
    }

    @Override
    public void onResult(String soapRequestName, int requestId, String content) {
        try {
            JSONObject sendCodeCallbackJson = new JSONObject(content);
            int state = sendCodeCallbackJson.getInt("state");
            if (state == 1) {
                // Interrupting the earlier thread ends its loop at its next sleep, so only the new
                // countdown keeps updating the button.
                if (this.reg.countdownThread != null) {
                    this.reg.countdownThread.interrupt();
                }
                this.reg.countdownThread = new Thread(new RegCountdownTask(this));
                this.reg.countdownThread.start();
                Toast.makeText(this.reg, R.string.code_sendSuccess, Toast.LENGTH_LONG).show();
                return;
            } else if (state == -2) {
                Toast.makeText(this.reg, R.string.user_is_exits, Toast.LENGTH_LONG).show();
                return;
            } else if (state == -3) {
                Toast.makeText(this.reg, R.string.code_frequently, Toast.LENGTH_LONG).show();
                return;
            } else {
                this.reg.handler.sendEmptyMessage(-1);
                return;
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }
}

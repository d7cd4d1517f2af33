/*
 * Handles the reply to a send-code request on the reset-password screen. State 1 replaces any
 * running countdown with a new ResetCountdownTask thread and shows a confirmation toast. States -2
 * and -3 only show a toast. Any other state posts -1 to resetPassword.handler, which returns the
 * send-code button to its enabled form.
 */
package com.zenrilio.tracker.activity;

import android.widget.Toast;

import com.fw.gps.util.SoapRequest;
import com.fw.ztx.R;

import org.json.JSONException;
import org.json.JSONObject;

class ResetSendCodeCallback implements SoapRequest.ResultListener {

    final ResetPassword resetPassword;

    ResetSendCodeCallback(ResetPassword resetPassword) {
        this.resetPassword = resetPassword;
    }

    @Override
    public void onResult(String soapRequestName, int requestId, String content) {
        try {
            JSONObject result = new JSONObject(content);
            int state = result.getInt("state");
            if (state == 1) {
                // Interrupting the earlier thread ends its loop at its next sleep, so only the new
                // countdown keeps updating the button.
                if (this.resetPassword.countdownThread != null) {
                    this.resetPassword.countdownThread.interrupt();
                }
                this.resetPassword.countdownThread = new Thread(new ResetCountdownTask(this));
                this.resetPassword.countdownThread.start();
                Toast.makeText(this.resetPassword, R.string.code_sendSuccess, Toast.LENGTH_LONG).show();
                return;
            } else if (state == -2) {
                Toast.makeText(this.resetPassword, R.string.user_not_exits, Toast.LENGTH_LONG).show();
                return;
            } else if (state == -3) {
                Toast.makeText(this.resetPassword, R.string.code_frequently, Toast.LENGTH_LONG).show();
                return;
            } else {
                this.resetPassword.handler.sendEmptyMessage(-1);
                return;
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }
}

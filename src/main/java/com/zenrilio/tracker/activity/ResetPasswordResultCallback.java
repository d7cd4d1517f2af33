/*
 * Handles the server's JSON reply to a password-reset request by reading its integer state. State
 * 1 shows a success toast and finishes the ResetPassword screen. States -2, -3 and -4 each show
 * their own long toast and leave the screen open. Other states produce no visible change.
 */
package com.zenrilio.tracker.activity;

import android.widget.Toast;

import com.fw.gps.util.SoapRequest;
import com.fw.ztx.R;

import org.json.JSONException;
import org.json.JSONObject;

class ResetPasswordResultCallback implements SoapRequest.ResultListener {

    final ResetPassword resetPassword;

    ResetPasswordResultCallback(ResetPassword resetPassword) {
        this.resetPassword = resetPassword;
    }

    @Override
    public void onResult(String soapRequestName, int requestId, String content) {
        try {
            JSONObject result = new JSONObject(content);
            // getInt throws JSONException when state is absent or not a number, and the catch
            // below only prints it.
            int state = result.getInt("state");
            if (state == 1) {
                Toast.makeText(this.resetPassword, R.string.reset_password_success, Toast.LENGTH_LONG).show();
                this.resetPassword.finish();
                return;
            } else if (state == -2) {
                Toast.makeText(this.resetPassword, R.string.user_not_exits, Toast.LENGTH_LONG).show();
                return;
            } else if (state == -3) {
                Toast.makeText(this.resetPassword, R.string.code_timeout, Toast.LENGTH_LONG).show();
                return;
            } else if (state == -4) {
                Toast.makeText(this.resetPassword, R.string.code_error, Toast.LENGTH_LONG).show();
                return;
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }
}

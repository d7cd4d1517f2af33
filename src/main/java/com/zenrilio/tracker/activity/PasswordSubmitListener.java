/*
 * Validates the change-password form on the Password screen and, once every check passes, sends an
 * asynchronous SOAP request that changes either the user's password or the selected device's
 * password. The checks run in a fixed order and stop at the first failure with a long toast, so
 * one tap shows at most one error. The Password activity supplies the three input fields, serves
 * as the Toast context and is registered as the request's result listener, so the server's reply
 * is handled there.
 */
package com.zenrilio.tracker.activity;

import android.view.View;
import android.widget.Toast;

import com.fw.gps.util.DebugConfig;
import com.fw.gps.util.SoapRequest;
import com.fw.ztx.R;

import java.util.HashMap;

class PasswordSubmitListener implements View.OnClickListener {

    final Password password;

    PasswordSubmitListener(Password password) {
        this.password = password;
    }

    @Override
    public void onClick(View v) {
        if (password.oldPasswordInput.getText().toString().trim().length() == 0) {
            Toast.makeText(this.password, R.string.old_password_cannot_be_empty, Toast.LENGTH_LONG).show();
        } else if (password.newPasswordInput.getText().toString().trim().length() == 0) {
            Toast.makeText(this.password, R.string.new_password_cannot_be_empty, Toast.LENGTH_LONG).show();
        } else if (password.newPasswordInput.getText().toString().trim().length() < 6) {
            Toast.makeText(this.password, R.string.new_password_length_error, Toast.LENGTH_LONG).show();
        } else if (!password.confirmPasswordInput.getText().toString().trim().equals(password.newPasswordInput.getText().toString().trim())) {
            Toast.makeText(this.password, R.string.confirm_password_error, Toast.LENGTH_LONG).show();
        } else {
            // Account type 0 is a user login, otherwise a device login
            if (DebugConfig.getInstance(this.password).getLoginType() == 0) {
                SoapRequest request = new SoapRequest(this.password, 0, true, "UpdateUserPass");
                HashMap<String, Object> properties = new HashMap<String, Object>();
                properties.put("UserID", DebugConfig.getInstance(this.password).getUserId());
                properties.put("OldPass", password.oldPasswordInput.getText().toString().trim());
                properties.put("NewPass", password.newPasswordInput.getText().toString().trim());
                // The listener is attached before the request starts, so the reply is delivered to
                // the Password screen.
                request.addListener(this.password);
                request.executeAsync(properties);
            } else {
                SoapRequest request = new SoapRequest(this.password, 0, true, "UpdateDevicePass");
                HashMap<String, Object> properties = new HashMap<String, Object>();
                // This branch identifies the account by the currently selected device instead of
                // the user ID; the old and new values are sent trimmed, exactly as they were
                // validated.
                properties.put("DeviceID", DebugConfig.getInstance(this.password).getSelectedDeviceId());
                properties.put("OldPass", password.oldPasswordInput.getText().toString().trim());
                properties.put("NewPass", password.newPasswordInput.getText().toString().trim());
                request.addListener(this.password);
                request.executeAsync(properties);
            }
        }
    }
}

/*
 * Handles the login SOAP reply. A state of 0 means success: the typed credentials and the user's
 * profile are saved in DebugConfig and the device list is then loaded. Any other state shows the
 * username or password error toast. A malformed reply, or a missing required field such as userID,
 * userName or timeZone, throws JSONException. That exception is printed and ends the handler with
 * no device load and no toast.
 */
package com.zenrilio.tracker.activity;

import android.widget.Toast;

import com.fw.gps.util.DebugConfig;
import com.fw.ztx.R;

import org.json.JSONException;
import org.json.JSONObject;

class LoginResponseListener implements
        com.fw.gps.util.SoapRequest.ResultListener {

    final Login login;

    LoginResponseListener(Login login) {
        this.login = login;
    }

    @Override
    public void onResult(String methodName, int requestId, String result) {
        try {
            JSONObject json = new JSONObject(result);
            if (json.getInt("state") == 0) {
                // The credentials are read from the edit fields as they are now. They and login
                // type 0 are saved before userInfo is parsed, so they persist even if parsing
                // below throws.
                DebugConfig.getInstance(login).setUserName(
                        login.userNameEdit.getText().toString());
                DebugConfig.getInstance(login).setPassword(
                        login.passwordEdit.getText().toString());
                DebugConfig.getInstance(login).setLoginType(0);
                // userInfo arrives as a JSON string inside the reply and is parsed a second time.
                JSONObject userInfo = new JSONObject(json
                        .getString("userInfo"));
                int userId = userInfo.getInt("userID");
                // a different user logged in: forget the previously selected device
                if (DebugConfig.getInstance(login).getUserId() != userId) {
                    DebugConfig.getInstance(login).setDeviceId(0);
                    DebugConfig.getInstance(login).setDeviceName(null);
                    DebugConfig.getInstance(login).setDeviceSn(null);
                }
                // The new id is written only after the comparison above, because that comparison
                // reads the stored id of the previous user.
                DebugConfig.getInstance(login).setUserId(userId);
                DebugConfig.getInstance(login).setLoginUserId(userId);
                DebugConfig.getInstance(login).setNickName(userInfo.getString("userName"));
                // Optional fields are reset when absent, so values from an earlier login do not
                // carry over.
                if (userInfo.has("new201710")) {
                    DebugConfig.getInstance(login).setNewFeatureFlag(
                            userInfo.getInt("new201710"));
                } else {
                    DebugConfig.getInstance(login).setNewFeatureFlag(0);
                }
                if (userInfo.has("key2018")) {
                    DebugConfig.getInstance(login).setKey2018(
                            userInfo.getString("key2018"));
                } else {
                    DebugConfig.getInstance(login).setKey2018("");
                }
                // timeZone is required. If it is missing, getString throws and loadDeviceList is
                // never reached, although the fields above are already saved.
                DebugConfig.getInstance(login).setTimeZone(
                        userInfo.getString("timeZone"));
                if (userInfo.has("fkurl")) {
                    DebugConfig.getInstance(login).setFkUrl(
                            userInfo.getString("fkurl"));
                    DebugConfig.getInstance(login).setHasFkUrl(true);
                } else {
                    DebugConfig.getInstance(login).setHasFkUrl(false);
                }
                login.loadDeviceList();
            } else {
                Toast.makeText(login, R.string.username_or_password_error, 3000).show();
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

}

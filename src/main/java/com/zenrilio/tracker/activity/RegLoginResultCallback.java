/*
 * Handles a login reply for the Reg screen. On state 0 it saves the typed credentials and the
 * returned user details into DebugConfig, then opens AddDevice and closes Reg; any other state
 * shows a credentials error. The stored user id must be compared before it is overwritten, which
 * is why the device reset comes before setUserId. An unreadable reply is only logged and the
 * screen stays.
 */
package com.zenrilio.tracker.activity;

import android.content.Intent;
import android.widget.Toast;

import com.fw.gps.util.DebugConfig;
import com.fw.gps.util.SoapRequest;
import com.fw.ztx.R;

import org.json.JSONException;
import org.json.JSONObject;

class RegLoginResultCallback implements SoapRequest.ResultListener {

    final Reg reg;

    RegLoginResultCallback(Reg reg) {
        this.reg = reg;
    }

    @Override
    public void onResult(String soapRequestName, int requestId, String content) {
        try {
            JSONObject loginCallbackJson = new JSONObject(content);
            int status = loginCallbackJson.getInt("state");
            if (status == 0) {
                // Username and password are saved exactly as typed, without trimming.
                DebugConfig.getInstance(reg).setUserName(reg.userNameInput.getText().toString());
                DebugConfig.getInstance(reg).setPassword(reg.passwordInput.getText().toString());
                DebugConfig.getInstance(reg).setLoginType(0);
                // userInfo comes as a JSON string inside the reply and is parsed a second time.
                JSONObject userInfo = new JSONObject(loginCallbackJson.getString("userInfo"));
                int userId = userInfo.getInt("userID");
                // A different user logged in: forget the previously selected device
                if (DebugConfig.getInstance(reg).getUserId() != userId) {
                    DebugConfig.getInstance(reg).setDeviceId(0);
                    DebugConfig.getInstance(reg).setDeviceName(null);
                    DebugConfig.getInstance(reg).setDeviceSn(null);
                }
                DebugConfig.getInstance(reg).setUserId(userId);
                DebugConfig.getInstance(reg).setLoginUserId(userId);
                DebugConfig.getInstance(reg).setNickName(userInfo.getString("userName"));
                // Absent optional fields are reset to 0 or "", so values from a previous login
                // never carry over.
                if (userInfo.has("new201710")) {
                    DebugConfig.getInstance(reg).setNewFeatureFlag(userInfo.getInt("new201710"));
                } else {
                    DebugConfig.getInstance(reg).setNewFeatureFlag(0);
                }
                if (userInfo.has("key2018")) {
                    DebugConfig.getInstance(reg).setKey2018(userInfo.getString("key2018"));
                } else {
                    DebugConfig.getInstance(reg).setKey2018("");
                }
                // timeZone is required: if it is missing, a JSONException stops here after the
                // earlier settings were already saved, and Reg stays open.
                DebugConfig.getInstance(reg).setTimeZone(userInfo.getString("timeZone"));
                if (userInfo.has("fkurl")) {
                    DebugConfig.getInstance(reg).setFkUrl(userInfo.getString("fkurl"));
                    DebugConfig.getInstance(reg).setHasFkUrl(true);
                } else {
                    // Without fkurl only the flag is cleared; the stored url keeps its old value.
                    DebugConfig.getInstance(this.reg).setHasFkUrl(false);
                }
                Intent intent = new Intent();
                intent.setClass(reg, AddDevice.class);
                reg.startActivity(intent);
                // Finishing Reg keeps it off the back stack, so back from AddDevice does not
                // return to it.
                this.reg.finish();
            } else {
                Toast.makeText(this.reg, R.string.username_or_password_error, Toast.LENGTH_LONG).show();
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }
}

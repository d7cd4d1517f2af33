/*
 * Callback for the device-list request made from Login. On state 0 it stores the list in
 * Application, picks the working device in DebugConfig and opens Main; on state 2002 it opens
 * AddDevice instead. The device choice keeps the previously selected id when it is still listed,
 * and otherwise falls back to the first entry. The choice is made entirely through DebugConfig
 * setters, which the later screens read back.
 */
package com.zenrilio.tracker.activity;

import android.content.Intent;
import android.widget.Toast;

import com.fw.gps.util.Application;
import com.fw.gps.util.DebugConfig;
import com.fw.ztx.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the device list reply: 0 opens Main, 2002 opens AddDevice, and anything else shows an
 * error toast.
 */
class LoginDeviceListListener implements
        com.fw.gps.util.SoapRequest.ResultListener {

    final Login login;

    LoginDeviceListListener(Login login) {
        this.login = login;
    }

    @Override
    public void onResult(String methodName, int requestId, String result) {
        try {
            JSONObject json = new JSONObject(result);
            // A reply without "state", or one that is not a JSON object, throws JSONException and
            // ends in the catch below with no navigation.
            int state = json.getInt("state");
            if (state == 0) {
                ((Application) login.getApplication()).setDeviceList(
                        json.getJSONArray("arr"), result);
                // The old id is kept in deviceId and the stored id reset to 0, so it is restored only
                // if that device is still listed.
                int deviceId = DebugConfig.getInstance(login).getSelectedDeviceId();
                DebugConfig.getInstance(login).setDeviceId(0);
                // Linear scan in which the first entry whose id equals the old id wins. For
                // example, old id 57 with list ids [12, 57] restores 57; with [12, 30] the id
                // stays 0 after the loop, so the fallback below picks 12.
                for (int i = 0; i < Application.getDeviceList().length(); i++) {
                    JSONObject jo = Application.getDeviceList()
                            .getJSONObject(i);
                    // On a match all device fields are copied. Each entry needs id, name, sn,
                    // sendCommand and model, or parsing throws.
                    if (deviceId == jo.getInt("id")) {
                        DebugConfig.getInstance(login).setDeviceId(jo.getInt("id"));
                        DebugConfig.getInstance(login).setDeviceName(jo.getString("name"));
                        DebugConfig.getInstance(login).setDeviceSn(jo.getString("sn"));
                        DebugConfig.getInstance(login).setSendCommand(jo.getString("sendCommand"));
                        DebugConfig.getInstance(login).setModel(jo.getInt("model"));
                        break;
                    }
                }
                // previously selected device not found: fall back to the first one
                if (DebugConfig.getInstance(login).getSelectedDeviceId() == 0
                        && Application.getDeviceList().length() > 0) {
                    // The same five fields as in the match above, copied from index 0.
                    JSONObject jo = Application.getDeviceList()
                            .getJSONObject(0);
                    DebugConfig.getInstance(login).setDeviceId(jo.getInt("id"));
                    DebugConfig.getInstance(login).setDeviceName(jo.getString("name"));
                    DebugConfig.getInstance(login).setDeviceSn(jo.getString("sn"));
                    DebugConfig.getInstance(login).setSendCommand(jo.getString("sendCommand"));
                    DebugConfig.getInstance(login).setModel(jo.getInt("model"));
                }
                // An empty list still reaches here, with device id 0. Login is finished so Back
                // from Main does not return to it.
                Intent intent = new Intent();
                // Main is opened for every state 0 reply.
                intent.setClass(login, Main.class);
                login.startActivity(intent);
                login.finish();
            } else if (state == 2002) {
                // Login stays open under AddDevice, so Back returns to the login form.
                Intent intent = new Intent();
                intent.setClass(login, AddDevice.class);
                login.startActivity(intent);
            } else {
                // Any other state only shows a toast and leaves the login form open.
                Toast.makeText(login, R.string.getdataerror, 3000).show();
            }

        } catch (JSONException ex) {
            // A malformed reply is only logged, and the user stays on Login with no message. A
            // failure partway through the copy leaves the setters that already ran in effect.
            ex.printStackTrace();
        }
    }

}

/*
 * Message handler that builds a GetResponse SOAP request carrying the command ID and the time zone
 * configured in DebugConfig, then runs it off the handler's thread. Any exception raised while
 * building or starting the request is printed and not rethrown.
 */
package com.zenrilio.tracker.activity;

import android.os.Handler;
import android.os.Message;

import com.fw.gps.util.DebugConfig;
import com.fw.gps.util.SoapRequest;

import java.util.HashMap;

/**
 * Requests the result of the command whose ID is in setting.commandId.
 */
class GetResponseHandler extends Handler {
    final Setting setting;

    GetResponseHandler(Setting setting) {
        this.setting = setting;
    }

    @Override
    public void handleMessage(Message message) {
        try {
            super.handleMessage(message);
            var soapRequest = new SoapRequest(this.setting, 2, false, "GetResponse");
            var hashMap = new HashMap<String, Object>();
            hashMap.put("CommandID", this.setting.commandId);
            hashMap.put("TimeZones", DebugConfig.getInstance(this.setting).getTimeZone());
            // The listener is added before execution starts, so the Setting activity is registered
            // to receive the reply.
            soapRequest.addListener(this.setting);
            soapRequest.executeDispatchingOnWorker(hashMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

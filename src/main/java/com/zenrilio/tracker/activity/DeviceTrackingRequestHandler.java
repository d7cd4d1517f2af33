/*
 * Handler that, for each message, sends a GetResponse SOAP request carrying the activity's current
 * command id and the user's time zone. DeviceTracking is registered as the listener that receives
 * the result.
 */
package com.zenrilio.tracker.activity;

import android.os.Handler;
import android.os.Message;

import com.fw.gps.util.DebugConfig;
import com.fw.gps.util.SoapRequest;

import java.util.HashMap;

class DeviceTrackingRequestHandler extends Handler {

    final DeviceTracking tracking;

    DeviceTrackingRequestHandler(DeviceTracking tracking) {
        super();
        this.tracking = tracking;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            super.handleMessage(msg);
            // The value 102 is the request id handed to SoapRequest for this call.
            SoapRequest request = new SoapRequest(tracking, 102, false,
                    "GetResponse");
            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            // CommandID is read from tracking.commandId when the message is handled, not when
            // it was posted.
            hashMap.put("CommandID", tracking.commandId);
            // The time zone comes from DebugConfig, which LoginResponseListener fills from the
            // login reply.
            hashMap.put("TimeZones", DebugConfig.getInstance(tracking).getTimeZone());
            request.addListener(tracking);
            request.executeDispatchingOnWorker(hashMap);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}

/*
 * Message handler that sends a GetResponse SOAP request for Audio, carrying commandResultId and
 * the DebugConfig time zone, and runs it off the handler's thread. Exceptions are printed.
 */
package com.zenrilio.tracker.activity;

import android.os.Handler;
import android.os.Message;

import com.fw.gps.util.DebugConfig;
import com.fw.gps.util.SoapRequest;

import java.util.HashMap;

class ResponseHandler extends Handler {
    final Audio audio;

    ResponseHandler(Audio audio) {
        this.audio = audio;
    }

    @Override
    public void handleMessage(Message message) {
        try {
            super.handleMessage(message);
            var soapRequest = new SoapRequest(this.audio, 4, false, "GetResponse");
            var hashMap = new HashMap<String, Object>();
            hashMap.put("CommandID", this.audio.commandResultId);
            hashMap.put("TimeZones", DebugConfig.getInstance(this.audio).getTimeZone());
            // Audio is added as listener before execution starts, so that it is registered to
            // receive the reply.
            soapRequest.addListener(this.audio);
            soapRequest.executeDispatchingOnWorker(hashMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * On each message, sends a "GetResponse" SOAP request with request type 102. The request asks for
 * the answer to DeviceInfo's current commandId, using the configured time zone. DeviceInfo is
 * registered as the listener, so the reply goes straight back to it.
 */
package com.zenrilio.tracker.activity;

import android.os.Handler;
import android.os.Message;

import com.fw.gps.util.DebugConfig;
import com.fw.gps.util.SoapRequest;

import java.util.HashMap;

class RequestResponseHandler extends Handler {
    
	final DeviceInfo deviceInfo;
	
	RequestResponseHandler(DeviceInfo deviceInfo) {
		this.deviceInfo = deviceInfo;
	}
    
	@Override
	public void handleMessage(Message msg) {		
		try {
			super.handleMessage(msg);
			SoapRequest s = new SoapRequest(deviceInfo, 102, false, "GetResponse");
			HashMap<String, Object> content = new HashMap<String, Object>();
			content.put("CommandID", deviceInfo.commandId);
			content.put("TimeZones", DebugConfig.getInstance(deviceInfo).getTimeZone());
			s.addListener(deviceInfo);
			s.executeDispatchingOnWorker(content);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

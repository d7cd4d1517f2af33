/*
 * Handles each heartbeat message by sending a GetNewWarn request, tagged with Alert.warnRequestId,
 * whose reply goes to Alert.onResult. A user login (type 0) asks by user id, and a device login
 * asks by the selected device id. LastID carries the service's lastWarnId.
 */
package com.fw.ztx.service;

import android.os.Handler;
import android.os.Message;

import com.fw.gps.util.DebugConfig;
import com.fw.gps.util.SoapRequest;

import java.util.HashMap;

class AlertHandler extends Handler {
	final Alert service;

    AlertHandler(Alert service) {
		this.service = service;
	}

	public void handleMessage(Message msg){
		try {
			super.handleMessage(msg);
			
			// When alarm alerts are turned off, heartbeats still arrive but nothing is sent.
			if(DebugConfig.getInstance(service).getAlarmAlert()){
				SoapRequest request = new SoapRequest(service, Alert.warnRequestId, false, "GetNewWarn");
		        HashMap<String, Object> params = new HashMap<String, Object>();
		        if(DebugConfig.getInstance(service).getLoginType() == 0){
		        	params.put("ID", DebugConfig.getInstance(service).getUserId());
		        }else{
		        	params.put("ID", DebugConfig.getInstance(service).getSelectedDeviceId());
		        }
		        params.put("TypeID", DebugConfig.getInstance(service).getLoginType());
		        params.put("LastID", service.lastWarnId);
		        params.put("TimeZones", DebugConfig.getInstance(service).getTimeZone());
		        params.put("Language", service.getResources().getConfiguration().locale.getLanguage());
		        request.addListener(service);
		        request.executeAsync(params);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

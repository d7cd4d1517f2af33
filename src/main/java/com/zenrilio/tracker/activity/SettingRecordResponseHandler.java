/*
 * When it gets a message, sends a GetResponse request for record.commandId in the configured time
 * zone. The reply goes to record as the request's listener. Any exception while building or
 * sending the request is only printed.
 */
package com.zenrilio.tracker.activity;

import android.os.Handler;
import android.os.Message;

import com.fw.gps.util.DebugConfig;
import com.fw.gps.util.SoapRequest;

import java.util.HashMap;

class SettingRecordResponseHandler extends Handler {
	final SettingRecord record;
	
	SettingRecordResponseHandler (SettingRecord record) {
		this.record = record;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			super.handleMessage(msg);
			SoapRequest request = new SoapRequest(record, 2, false,"GetResponse");
	        HashMap<String, Object> params = new HashMap<String, Object>();
	        params.put("CommandID", record.commandId);
	        params.put("TimeZones", DebugConfig.getInstance(record).getTimeZone()); 
	        // Register the listener before the request is sent, so the reply is not missed.
	        request.addListener(record);
	        request.executeDispatchingOnWorker(params);
	        
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}

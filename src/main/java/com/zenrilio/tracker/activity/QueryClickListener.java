/*
 * Checks the start and end times chosen in DeviceHistory before asking the server for the device's
 * track. If the start is after the end, or the span exceeds one day, it shows a warning dialog and
 * sends nothing. Otherwise it sends GetDevicesHistory2, and QueryResultHandler handles the reply.
 */
package com.zenrilio.tracker.activity;

import android.app.AlertDialog;
import android.view.View;

import com.fw.gps.util.DebugConfig;
import com.fw.gps.util.SoapRequest;
import com.fw.map.FMapFragment;
import com.fw.ztx.R;

import java.util.HashMap;

class QueryClickListener implements View.OnClickListener {
    final DeviceHistory deviceHistory;

    QueryClickListener(DeviceHistory deviceHistory) {
        this.deviceHistory = deviceHistory;
    }
	
    public void onClick(View view) {
    	// The span check divides by 24.0, so fractions count: exactly 24 hours passes, while 24
    	// hours 30 minutes gives about 1.02 and is refused.
    	if (deviceHistory.startDate.after(deviceHistory.endDate)) {
    		AlertDialog dialog = new AlertDialog.Builder(deviceHistory)
    		.setTitle(R.string.waring)
    		.setMessage(R.string.waring_start_time_is_after_end)
    		.setOnCancelListener(new StartAfterEndCancelListener(this)).create();
    		dialog.setButton(deviceHistory.getString(R.string.confirm), new StartAfterEndConfirmListener(this));
        	dialog.show();
    		return;
    	}else if((deviceHistory.endDate.getTime() - deviceHistory.startDate.getTime()) / (1000*60*60*24.0) > 1){
    		// The queried range may span at most one day
    		AlertDialog dialog = new AlertDialog.Builder(deviceHistory)
    		.setTitle(R.string.waring)
    		.setMessage(R.string.waring_time)
    		.setOnCancelListener(new RangeTooLongCancelListener(this)).create();
    		dialog.setButton(deviceHistory.getString(R.string.confirm), new RangeTooLongConfirmListener(this));
        	dialog.show();
    		return;
    	}
    	
	    SoapRequest request = new SoapRequest(deviceHistory, 0, true, "GetDevicesHistory2");
	    HashMap<String, Object> params = new HashMap<String, Object>();
	    params.put("DeviceID", DebugConfig.getInstance(deviceHistory).getSelectedDeviceId());
	    // Both times use the activity's dateTimeFormat, and the time zone is sent separately.
	    params.put("StartTime", deviceHistory.dateTimeFormat.format(deviceHistory.startDate));
	    params.put("EndTime", deviceHistory.dateTimeFormat.format(deviceHistory.endDate));
	    params.put("TimeZones", DebugConfig.getInstance(deviceHistory).getTimeZone());
	    // The location-source flags are packed into one number: LBS and Wi-Fi gives 3, Wi-Fi only
	    // 2, LBS only 1, neither 0.
	    params.put("ShowLBS", deviceHistory.lbsCheckBox.isChecked() && deviceHistory.wifiCheckBox.isChecked() ? 3 : 
	    	deviceHistory.wifiCheckBox.isChecked() ? 2 : deviceHistory.lbsCheckBox.isChecked() ? 1 : 0);
	    params.put("MapType", FMapFragment.getMapType());
	    params.put("SelectCount", 10000);
	    request.addListener(new QueryResultHandler(this));
	    request.executeAsync(params);
    }
}

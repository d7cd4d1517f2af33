/*
 * For one trip row of the travel report, requests the device's position history over that trip's
 * time span on the selected date. SelectCount caps the number of points returned. The reply goes
 * to TravelReportHistoryResponseListener.
 */
package com.zenrilio.tracker.activity;

import android.view.View;

import com.fw.gps.util.DebugConfig;
import com.fw.gps.util.SoapRequest;
import com.fw.map.FMapFragment;

import java.util.HashMap;

class TravelReportHistoryClickListener implements View.OnClickListener {
	final TravelReport.ReportAdapter adapter;
	private final int position;
	
	TravelReportHistoryClickListener (TravelReport.ReportAdapter adapter,int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View arg0) {
		SoapRequest request = new SoapRequest(adapter.activity, 0, true, "GetDevicesHistory");
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The device is the one selected in DebugConfig, not one stored with the trip.
		params.put("DeviceID", DebugConfig.getInstance(adapter.activity).getSelectedDeviceId());
		// The report's day and seconds are added so the range covers whole minutes of that day, e.g.
		// 08:15 becomes 2024/05/01 08:15:00 and 09:40 becomes 2024/05/01 09:40:59.
		String day = ((TravelReport) adapter.activity).selectedDate + " ";
		params.put("StartTime", day + adapter.getTrip(position).startTime + ":00");
		params.put("EndTime", day + adapter.getTrip(position).endTime + ":59");
		params.put("TimeZones", DebugConfig.getInstance(adapter.activity).getTimeZone());
		// ShowLBS is 0 and MapType comes from FMapFragment, so the points match the current map.
		params.put("ShowLBS", 0);
	    params.put("MapType", FMapFragment.getMapType());
	    params.put("SelectCount", 10000);
	    // The listener keeps a reference to this click listener, which lets the reply reach
	    // adapter.activity.
	    request.addListener(new TravelReportHistoryResponseListener(this));
	    request.executeAsync(params);
	}
}

/*
 * Opens a time picker preset to the end calendar's hour and minute, and the final true selects
 * 24-hour mode. EndTimeSetListener receives the choice.
 */
package com.zenrilio.tracker.activity;

import android.app.TimePickerDialog;
import android.view.View;

import java.util.Calendar;

class EndTimeClickListener implements View.OnClickListener {

	final DeviceHistory deviceHistory;
	
	EndTimeClickListener(DeviceHistory deviceHistory) {
		this.deviceHistory = deviceHistory;
	}
	
	@Override
	public void onClick(View v) {
		new TimePickerDialog(deviceHistory, new EndTimeSetListener(this),
				deviceHistory.endCalendar.get(Calendar.HOUR_OF_DAY),
				deviceHistory.endCalendar.get(Calendar.MINUTE), true).show();
	}

}

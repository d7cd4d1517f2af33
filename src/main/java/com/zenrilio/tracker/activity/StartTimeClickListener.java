/*
 * Opens a time picker preset to the start calendar's hour and minute, and the final true selects
 * 24-hour mode. StartTimeSetListener receives the choice.
 */
package com.zenrilio.tracker.activity;

import android.app.TimePickerDialog;
import android.view.View;

import java.util.Calendar;

class StartTimeClickListener implements View.OnClickListener {
    final DeviceHistory deviceHistory;
	
	StartTimeClickListener(DeviceHistory deviceHistory) {
		this.deviceHistory = deviceHistory;
	}
	
	@Override
	public void onClick(View v) {
		new TimePickerDialog(deviceHistory, new StartTimeSetListener(this),
				deviceHistory.startCalendar.get(Calendar.HOUR_OF_DAY),
				deviceHistory.startCalendar.get(Calendar.MINUTE), true).show();
	}

}

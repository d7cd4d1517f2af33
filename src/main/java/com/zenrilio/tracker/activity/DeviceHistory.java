/*
 * Lets the user choose a time range for a device's history: today, yesterday or a custom range,
 * picked with three radio buttons handled in onClick. The preset choices work out start and end
 * times, write them into four read-only date and time fields, and copy them into startCalendar and
 * endCalendar; the custom choice only enables those fields. Clicks on the fields, the query button
 * and back are handed to separate listener classes that receive this activity. onCreate ends by
 * selecting today, so the fields and calendars are filled before the user does anything.
 */
package com.zenrilio.tracker.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import com.fw.ztx.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DeviceHistory extends BActivity implements View.OnClickListener {
	CheckBox lbsCheckBox;
	CheckBox wifiCheckBox;
	/**
	 * startCalendar and endCalendar hold the chosen range; the preset branches set them to match
	 * startDate and endDate, and the custom branch leaves them as they are.
	 */
	Calendar startCalendar = Calendar.getInstance();
	Calendar endCalendar = Calendar.getInstance();
	Date startDate;
	Date endDate;
	/**
	 * Dates and times are formatted separately; timeFormat has no seconds, so the 59 seconds set
	 * on end times never appear in the fields.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
	SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
			"yyyy/MM/dd HH:mm:ss");
	SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
	private RadioButton todayRadio;
	private RadioButton yesterdayRadio;
	private RadioButton customRadio;
	private Button historyButton;
	EditText startDateView;
	EditText startTimeView;
	EditText endDateView;
	EditText endTimeView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.devicehistory);

		findViewById(R.id.button_back).setOnClickListener(
				new DeviceHistoryBackClickListener(this));

		lbsCheckBox = (CheckBox) findViewById(R.id.cb_lbs);
		wifiCheckBox = (CheckBox) findViewById(R.id.cb_wifi);
		todayRadio = (RadioButton) findViewById(R.id.radioButton_today);
		yesterdayRadio = (RadioButton) findViewById(R.id.radioButton_yesterday);
		customRadio = (RadioButton) findViewById(R.id.radioButton_customer);
		todayRadio.setOnClickListener(this);
		yesterdayRadio.setOnClickListener(this);
		customRadio.setOnClickListener(this);
		historyButton = (Button) findViewById(R.id.mychildhistory_button);
		historyButton.setOnClickListener(new QueryClickListener(this));
		startDateView = (EditText) findViewById(R.id.mychildhistory_editText_startdate);
		startTimeView = (EditText) findViewById(R.id.mychildhistory_editText_starttime);
		endDateView = (EditText) findViewById(R.id.mychildhistory_editText_enddate);
		endTimeView = (EditText) findViewById(R.id.mychildhistory_editText_endtime);
		// Each of the four fields is made unfocusable with no cursor, so it cannot be typed into;
		// onClick and the field click listeners fill them instead.
		startDateView.setCursorVisible(false);
		startDateView.setFocusable(false);
		startDateView.setFocusableInTouchMode(false);

		startTimeView.setCursorVisible(false);
		startTimeView.setFocusable(false);
		startTimeView.setFocusableInTouchMode(false);
		
		endDateView.setCursorVisible(false);
		endDateView.setFocusable(false);
		endDateView.setFocusableInTouchMode(false);
		
		endTimeView.setCursorVisible(false);
		endTimeView.setFocusable(false);
		endTimeView.setFocusableInTouchMode(false);
		startDateView.setOnClickListener(new StartDateClickListener(this));
		startTimeView.setOnClickListener(new StartTimeClickListener(this));
		endDateView.setOnClickListener(new EndDateClickListener(this));
		endTimeView.setOnClickListener(new EndTimeClickListener(this));
		// Selecting today here fills the fields and both calendars at startup.
		onClick(todayRadio);
	}

	/**
	 * The radio buttons are checked and unchecked by hand in each branch, so the three act as one
	 * group whatever the layout declares.
	 */
	@Override
	public void onClick(View v) {
		if (v == todayRadio) {
			todayRadio.setChecked(true);
			yesterdayRadio.setChecked(false);
			customRadio.setChecked(false);
			startDateView.setEnabled(false);
			startTimeView.setEnabled(false);
			endDateView.setEnabled(false);
			endTimeView.setEnabled(false);
			// Today runs from 00:00:00 to the end of the current minute; e.g. at 14:37:12 the
			// range is 00:00:00 to 14:37:59, because only the seconds of the end time are changed.
			startDate = new Date();
			startDate.setHours(0);
			startDate.setMinutes(0);
			startDate.setSeconds(0);
			endDate = new Date();
			endDate.setSeconds(59);
			startDateView.setText(dateFormat.format(startDate));
			startTimeView.setText(timeFormat.format(startDate));
			endDateView.setText(dateFormat.format(endDate));
			endTimeView.setText(timeFormat.format(endDate));
			startCalendar.setTime(startDate);
			endCalendar.setTime(endDate);
		} else if (v == yesterdayRadio) {
			todayRadio.setChecked(false);
			yesterdayRadio.setChecked(true);
			customRadio.setChecked(false);
			startDateView.setEnabled(false);
			startTimeView.setEnabled(false);
			endDateView.setEnabled(false);
			endTimeView.setEnabled(false);
			// Yesterday starts from today's 00:00:00 and 23:59:59, then both calendars step back
			// one day of the year; Calendar rolls over months and years, so on 1 March the range
			// covers the last day of February.
			startDate = new Date();
			startDate.setHours(0);
			startDate.setMinutes(0);
			startDate.setSeconds(0);
			endDate = new Date();
			endDate.setHours(23);
			endDate.setMinutes(59);
			endDate.setSeconds(59);
			startCalendar.setTime(startDate);
			startCalendar.add(Calendar.DAY_OF_YEAR, -1);
			endCalendar.setTime(endDate);
			endCalendar.add(Calendar.DAY_OF_YEAR, -1);
			// startDate and endDate are read back from the calendars, so the fields show the
			// shifted day rather than today.
			startDate = startCalendar.getTime();
			endDate = endCalendar.getTime();
			startDateView.setText(dateFormat.format(startDate));
			startTimeView.setText(timeFormat.format(startDate));
			endDateView.setText(dateFormat.format(endDate));
			endTimeView.setText(timeFormat.format(endDate));
		} else if (v == customRadio) {
			todayRadio.setChecked(false);
			yesterdayRadio.setChecked(false);
			customRadio.setChecked(true);
			startDateView.setEnabled(true);
			startTimeView.setEnabled(true);
			endDateView.setEnabled(true);
			endTimeView.setEnabled(true);
		}
	}
}

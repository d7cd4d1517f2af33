/*
 * Date-picker screen built on KCalendar. An optional "limit" extra caps the latest selectable day
 * at today plus that many days. The header shows the displayed year and month. Month navigation,
 * "today" and date taps are handled by separate listener classes that are given this activity, and
 * the month-change listener also receives the header view.
 */
package com.zenrilio.tracker.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fw.ztx.R;
import com.yw.calendar.KCalendar;

import java.util.Calendar;
import java.util.Date;

public class CalendarView extends Activity implements View.OnClickListener{
	KCalendar calendar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.calendar);
		// host refers to this activity.
		host = this;
		findViewById(R.id.btn_left).setOnClickListener(this);
		findViewById(R.id.btn_right).setOnClickListener(this);
		
		// Offset in days from today. For example, 7 makes the max day one week ahead; 0 leaves the
		// calendar uncapped.
		int limit = this.getIntent().getIntExtra("limit", 0);
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, limit);
		Date date = c.getTime();
		
		calendar = (KCalendar) findViewById(R.id.calendar);
		if (limit != 0) {
			calendar.setMaxDay(date);
		}
		
		final TextView dateDisplay = (TextView) findViewById(R.id.tv_calendar_month);
		// This initial header ends with a slash, while the selectedDate branch writes year/month
		// without one.
		dateDisplay.setText(calendar.getCalendarYear()
				+ "/" + calendar.getCalendarMonth() + "/");
		if (selectedDate != null) {
			// selectedDate must start "year/month"; both parts are parsed as integers, so any
			// other format throws.
			int year = Integer.parseInt(selectedDate.split("/")[0]);
			int month = Integer.parseInt(selectedDate.split("/")[1]);
			dateDisplay.setText(year
					+ "/" + month);
			calendar.showCalendar(year, month);
			calendar.setDateBackground(selectedDate, R.drawable.calendar_date_focused);
		}
		
		calendar.setOnCalendarClickListener(new CalendarDateSelectListener(this));
		calendar.setOnCalendarDateChangedListener(new CalendarMonthChangeListener(this, dateDisplay));
		
		((ImageButton) findViewById(R.id.btn_last_month)).setOnClickListener(new PrevMonthClickListener(this));
		((ImageButton) findViewById(R.id.btn_next_month)).setOnClickListener(new NextMonthClickListener(this));
		((TextView) findViewById(R.id.tv_calendar_now)).setOnClickListener(new TodayClickListener(this));
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen on key-down only.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Holds a date string split on "/"; null means no date is highlighted.
	 */
	String selectedDate = null;
	Activity host;
}

/*
 * Shows one day's trips for the selected device. requestHistory asks the server's GetOBDHistory
 * method for the day in selectedDate; onResult turns each returned trip into a TripRecord in the
 * trips list; and ReportAdapter draws one expandable row per record. The day starts at today and
 * changes through the previous and next buttons or a day returned from CalendarView. Each change
 * calls requestHistory and relabels dateButton, adding the today suffix when the day equals today.
 * Answers arrive asynchronously, and each handled answer replaces the list, so the rows show the
 * last response handled.
 */
package com.zenrilio.tracker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fw.gps.util.DebugConfig;
import com.fw.gps.util.SoapRequest;
import com.fw.ztx.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TravelReport extends Activity implements View.OnClickListener, SoapRequest.ResultListener {

	/**
	 * Filled by onResult and read by ReportAdapter by position; each change is followed by
	 * notifyDataSetChanged so the list view stays in step with it.
	 */
	List<TripRecord> trips=new ArrayList<TripRecord>();
	ListView listView;
	ReportAdapter adapter;
	
	/**
	 * Day being shown, in yyyy/MM/dd form; shiftDate parses it in that form, and string comparison
	 * with getToday decides the today label and whether next may advance.
	 */
	String selectedDate;
	private Activity activity;
	private Button dateButton;
	private int deviceId;	
	private final int ignoredIndex = 0;
	private final int ignoredCount = 0;
	/**
	 * Parses the HH:mm start and end times in durationMillis; the times carry no date, so both
	 * land on the same base day.
	 */
	SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
	
	public TravelReport(){}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.travel_report);
		activity = this;
		// Read once here, and every request this activity sends uses this device id.
		deviceId= DebugConfig.getInstance(activity).getSelectedDeviceId();
		
		this.findViewById(R.id.btn_left).setOnClickListener(this);
		this.findViewById(R.id.btn_right).setOnClickListener(this);
		this.findViewById(R.id.btn_last).setOnClickListener(this);
		this.findViewById(R.id.btn_next).setOnClickListener(this);
		this.findViewById(R.id.btn_date).setOnClickListener(this);
		
		dateButton=(Button)this.findViewById(R.id.btn_date);
		// The screen opens on the current day, so the label gets the localized today suffix from
		// the start.
		selectedDate=getToday();
		dateButton.setText(selectedDate+"("+ getResources().getString(R.string.today)+")");
		
		listView=(ListView)this.findViewById(R.id.lv);
		adapter=new ReportAdapter(activity);
		listView.setAdapter(adapter);
	
		// First load for today; the answer comes back in onResult.
		requestHistory();		
		
	}
	
	/**
	 * Uses the same yyyy/MM/dd form as selectedDate, so plain string equality tells whether a day
	 * is today.
	 */
	public static String getToday() {
		return new SimpleDateFormat("yyyy/MM/dd").format(new Date());
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			this.finish();
			break;
		case R.id.btn_last:
			// Going back has no lower bound; the label gets the today suffix only when the new day
			// equals today.
			selectedDate=shiftDate(selectedDate,-1);
			requestHistory();
			
			if (!selectedDate.equals(getToday()))
			dateButton.setText(selectedDate);
			else
			dateButton.setText(getToday()+"("+ getResources().getString(R.string.today)+")");
			
			break;
		case R.id.btn_date:
			Intent calendarIntent=new Intent(activity,CalendarView.class);
			// Request code 0 matches the case handled in onActivityResult, which reads the picked
			// day.
			startActivityForResult(calendarIntent, 0);
			break;
		case R.id.btn_next:
			// Next does nothing while today is shown.
			if (!selectedDate.equals(getToday())){
			selectedDate=shiftDate(selectedDate, 1);
			requestHistory();
			
			if (!selectedDate.equals(getToday()))
				dateButton.setText(selectedDate);
			else
				dateButton.setText(getToday()+"("+ getResources().getString(R.string.today)+")");
			}
		
			break;
		default:
			break;
		}
	}
	
	/**
	 * Calendar rolls over month and year ends, so the last day of a year shifted by 1 gives the
	 * first day of the next year. If the string does not parse, the stack trace is printed and the
	 * input comes back unchanged.
	 */
	private String shiftDate(String date,int amount){
		//date format "yyyy/MM/dd"
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
			Calendar cal = Calendar.getInstance();
			cal.setTime(format.parse(date));
			cal.add(Calendar.DAY_OF_YEAR, amount);
			date=format.format(cal.getTime());			
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}
	
	private void requestHistory()
	{			
		// Request id 0 is the only id onResult acts on. DeviceID and StartDates carry deviceId and
		// selectedDate. Several requests may be in flight after quick taps, and each handled
		// answer replaces the rows.
		SoapRequest request = new SoapRequest(activity, 0,false,
				"GetOBDHistory");

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("DeviceID", deviceId);		
		params.put("StartDates", selectedDate);						

		request.addListener(this);
		request.executeAsync(params);
	}

	@Override
	public void onResult(String methodName, int requestId, String data) {
		JSONObject json;
		try {
			json = new JSONObject(data);
			if(requestId == 0)
			{
					// Only Code 1 fills the list; any other Code, or no Code key at all, empties
					// it and shows the no-results toast, so an earlier day's trips do not stay on
					// screen.
					if (json.has("Code")){
					if(json.getInt("Code")==1)
					{
						JSONArray array=json.getJSONArray("arr");
						
						// Cleared before the loop so the new day replaces the previous rows
						// instead of adding to them.
						trips.clear();
						
						for(int i=0;i<array.length();i++){
							JSONObject trip=array.getJSONObject(i);
							
							TripRecord tripRecord = new TripRecord();
							
							tripRecord.tripId=trip.getInt("id");
							tripRecord.startTime=trip.getString("startTime");
							tripRecord.endTime=trip.getString("endTime");
							tripRecord.startAddress=trip.getString("startAddress");
							tripRecord.endAddress=trip.getString("endAddress");
							tripRecord.obdData=trip.getString("obdData");
							
							// obdData is dash-separated; getView reads fields 0 to 8 of this array
							// by position, for example the acceleration count at 0, the distance
							// at 3 and the fuel at 4.
							tripRecord.obdParts = tripRecord.obdData.split("-");
							
							trips.add(tripRecord);
							
						}
						
						adapter.notifyDataSetChanged();
						// Scrolls back to the first trip so a newly loaded day starts at the top.
						listView.setSelection(0);
						
					}
					else
					{
						trips.clear();
						adapter.notifyDataSetChanged();
						
						Toast.makeText(this,R.string.no_results,Toast.LENGTH_LONG).show();
						
					}
					}
					else{
						trips.clear();
						adapter.notifyDataSetChanged();
						Toast.makeText(this,R.string.no_results,Toast.LENGTH_LONG).show();
					}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A trip missing a field ends the list there; the trips read before it are shown.
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onResume() {
	  super.onResume();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retValue;
		// Back finishes the activity and reports the key as handled; any other key goes to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {		
			finish();
			retValue = true;
		} else {
			retValue = super.onKeyDown(keyCode, event);
		}
		return retValue;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0:
			if (resultCode == RESULT_OK) {
				// The chosen day is taken from the Date extra as it stands, so it must be in
				// yyyy/MM/dd form for shiftDate and the today comparison to work.
				selectedDate = data.getStringExtra("Date");
				requestHistory();
				if (!selectedDate.equals(getToday()))
					dateButton.setText(selectedDate);
				else
					dateButton.setText(getToday()
							+ "(" + getResources().getString(R.string.today) + ")");
			}
			break;
		}
	}

	/**
	 * One trip from the server. expanded records whether its detail section is open; it is kept on
	 * the record, not the row view, so it survives view recycling.
	 */
	public class TripRecord {
		public int tripId;
		public String startTime;
		public String endTime;
		public String startAddress;
		public String endAddress;
		public String obdData;
		public String[] obdParts;
		boolean expanded = false;
	}

	/**
	 * Draws the trips as rows; the item id is the position, and row views are recycled through
	 * ReportViewHolder.
	 */
	class ReportAdapter extends BaseAdapter {
		Context activity;
		
		public ReportAdapter(Context context) {
			this.activity = context;
		}

		@Override
		public int getCount() {
			return trips.size();
		}

		public TripRecord getTrip(int position) {
			return trips.get(position);
		}
		
		@Override
		public Object getItem(int position) {
			return getTrip(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ReportViewHolder viewHoder;
			// A new row is inflated and its views are looked up once, then stored as the tag; a
			// recycled row reuses that holder.
			if (convertView == null) {
				viewHoder = new ReportViewHolder();
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.travel_group_item, parent, false);
				viewHoder.moveIcon = (ImageView) convertView
						.findViewById(R.id.iv_move);
				viewHoder.timeText = (TextView) convertView
						.findViewById(R.id.tv_time);
				viewHoder.contentText = (TextView) convertView
						.findViewById(R.id.tv_content);
				viewHoder.startText = (TextView) convertView
						.findViewById(R.id.tv_s);
				viewHoder.endText = (TextView) convertView
						.findViewById(R.id.tv_e);
				viewHoder.accelerationText = (TextView) convertView
						.findViewById(R.id.tv_number_acceleration);
				viewHoder.slowDownText = (TextView) convertView
						.findViewById(R.id.tv_number_slow_down);
				viewHoder.turnText = (TextView) convertView
						.findViewById(R.id.tv_number_turn);
				viewHoder.drivenDistanceText = (TextView) convertView
						.findViewById(R.id.tv_driven_distance);
				viewHoder.fuelText = (TextView) convertView
						.findViewById(R.id.tv_fuel_consumption);
				viewHoder.averageSpeedText= (TextView) convertView
						.findViewById(R.id.tv_average_speed);
				viewHoder.maxSpeedText = (TextView) convertView
						.findViewById(R.id.tv_maximum_speed);
				viewHoder.speedingText= (TextView) convertView
						.findViewById(R.id.tv_number_speeding);
				viewHoder.idleSpeedText= (TextView) convertView
						.findViewById(R.id.tv_number_Idle_speed);
				viewHoder.groupLayout = (LinearLayout) convertView
						.findViewById(R.id.ll_group);
				viewHoder.childLayout = (LinearLayout) convertView
						.findViewById(R.id.ll_child);
				viewHoder.topLayout = (RelativeLayout) convertView
						.findViewById(R.id.rl_top);
				convertView.setTag(viewHoder);
			} else {
				viewHoder = (ReportViewHolder) convertView.getTag();
			}

			// Each row is labelled with selectedDate, because the trip times carry only hours and
			// minutes.
			viewHoder.timeText.setText(selectedDate +" "+ getTrip(position).startTime);
			// Duration is end minus start, turned from milliseconds into seconds and formatted.
			// For example, 08:15 to 09:45 gives 5400000 ms, which is 5400 s, shown as 1 hour 30
			// minutes; the distance comes from field 3.
			viewHoder.contentText.setText(getString(R.string.driving)+":"+formatDuration((int)(durationMillis(getTrip(position).endTime, getTrip(position).startTime)/1000))
					+" "+getTrip(position).obdParts[3]+"KM");
			viewHoder.startText.setText(selectedDate +" "+getTrip(position).startTime+"\n" + getTrip(position).startAddress);
			viewHoder.endText.setText(selectedDate +" "+getTrip(position).endTime+"\n" + getTrip(position).endAddress);
			viewHoder.accelerationText.setText(getTrip(position).obdParts[0]);
			viewHoder.slowDownText.setText(getTrip(position).obdParts[1]);
			viewHoder.turnText.setText(getTrip(position).obdParts[2]);
			viewHoder.drivenDistanceText.setText(getTrip(position).obdParts[3]);
			// Field 4 is divided by 1000 for display, so "2500" shows as "2.5". An empty field
			// shows nothing, since Float.valueOf would throw.
			if(!TextUtils.isEmpty(getTrip(position).obdParts[4])){
				String fuel = String.valueOf(Float
					.valueOf(getTrip(position).obdParts[4]) / 1000);
			viewHoder.fuelText.setText(fuel);
			} else {
				viewHoder.fuelText.setText("");
			}
			viewHoder.averageSpeedText.setText(getTrip(position).obdParts[5]);
			viewHoder.maxSpeedText.setText(getTrip(position).obdParts[6]);
			viewHoder.speedingText.setText(getTrip(position).obdParts[7]);
			viewHoder.idleSpeedText.setText(getTrip(position).obdParts[8]);
			

			// Visibility and icon are set on every bind, because a recycled row may still show
			// another trip's state.
			if (getTrip(position).expanded) {
				viewHoder.childLayout.setVisibility(View.VISIBLE);
				viewHoder.moveIcon.setImageResource(R.drawable.more_down);
			}else {
				viewHoder.childLayout.setVisibility(View.GONE);
				viewHoder.moveIcon.setImageResource(R.drawable.more_right);
			}
			
			// Listeners are replaced on each bind so a recycled row acts on its current position;
			// the toggle listener also gets the holder of this row.
			viewHoder.groupLayout.setOnClickListener(new TravelReportToggleClickListener(this,position,viewHoder));
			viewHoder.topLayout.setOnClickListener(new TravelReportHistoryClickListener(this,position));

			return convertView;
		}
	}

	class ReportViewHolder {
		ImageView moveIcon;
		TextView timeText;
		TextView contentText;
		TextView startText;
		TextView endText;
		TextView accelerationText;
		TextView slowDownText;
		TextView turnText;
		TextView drivenDistanceText;
		TextView fuelText;
		TextView averageSpeedText;
		TextView maxSpeedText;
		TextView speedingText;
		TextView idleSpeedText;
		LinearLayout groupLayout;
		LinearLayout childLayout;
		RelativeLayout topLayout;
	}
	
	/**
	 * Both times are parsed with timeFormat and subtracted, giving end minus start in
	 * milliseconds; if either fails to parse, 0 is returned.
	 */
	public long durationMillis(String endTime, String startTime) {
		long duration = 0;
		try {
			Date d1 = timeFormat.parse(endTime);
			Date d2 = timeFormat.parse(startTime);
			duration = d1.getTime() - d2.getTime();// 毫秒ms
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return duration;
	}
	
	/**
	 * Below 60 seconds, the result is in seconds. Otherwise it prints from the largest nonzero
	 * unit down and drops leftover seconds: 90061 s gives 1501 minutes, 25 hours and 1 day, then 1
	 * hour and 1 minute, shown as 1 day 1 hour 1 minute in the string resources' words.
	 */
	public String formatDuration(int durationSecond) {
		String timeStr = "";
		if (durationSecond < 60) {
			timeStr = String.valueOf(durationSecond) + getString(R.string.second);
		} else {
			int minutes = durationSecond / 60;
			int hours = minutes / 60;
			int days = hours / 24;
			hours = hours - days * 24;
			minutes = minutes - days * 24 * 60 - hours * 60;
			if (days > 0) {
				timeStr += String.valueOf(days) + getString(R.string.day);
				timeStr += String.valueOf(hours) + getString(R.string.hour);
				timeStr += String.valueOf(minutes) + getString(R.string.minute);
			} else if (hours > 0) {
				timeStr += String.valueOf(hours) + getString(R.string.hour);
				timeStr += String.valueOf(minutes) + getString(R.string.minute);
			} else {
				timeStr += String.valueOf(minutes) + getString(R.string.minute);
			}
		}
		return timeStr;
	}
}

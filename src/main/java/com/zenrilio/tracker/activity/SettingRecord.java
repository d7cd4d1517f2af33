/*
 * Lists the commands sent to the device and chases missing answers. loadRecords asks for page
 * pageNo, and onResult id 0 appends its rows; pageNo, pageCount and isLoading are package fields
 * for the scroll and refresh listeners, which receive this activity. A tap on an unanswered row
 * stores commandId, starts a 50 s Timer and posts to responseHandler. Each id 2 reply then either
 * posts again after 5 s while progressDialog is non-null, or stops the timer and dismisses the
 * dialog.
 */
package com.zenrilio.tracker.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fw.gps.util.DebugConfig;
import com.fw.gps.util.SoapRequest;
import com.fw.ztx.R;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The commands sent to the selected device, fetched from GetCommandList 30 per page and appended
 * to records. Tapping a command that has no answer yet asks GetResponse again until the device
 * answers or 50 s pass. Result id 0 is a page of the list, id 2 a command's answer.
 */
public class SettingRecord extends Activity implements SoapRequest.ResultListener,
		AdapterView.OnItemClickListener {

	/**
	 * One row of GetCommandList.
	 */
	static class CommandRecord {
		int id;
		String commandType;
		String parameter;
		String sendTime;
		/** 0 = the device has not answered yet. */
		int isResponse;
		/**
		 * Empty when the reply lacks the field, since optString is used.
		 */
		String responseText;
		String responseTime;
	}

	ListView listView;
	RecordAdapter adapter;
	List<CommandRecord> records;
	/**
	 * Page numbers sent to the service start at 1.
	 */
	int pageNo = 1;
	/**
	 * Number of pages, rounded up from the server's total: resSize 61 gives (61 + 29) / 30 = 3.
	 */
	int pageCount;
	int lastVisibleItem;
	/**
	 * The command whose answer SettingRecordResponseHandler asks for.
	 */
	int commandId;
	/**
	 * True while a GetCommandList request is outstanding.
	 */
	boolean isLoading = false;
	/**
	 * Polling continues only while this is non-null; see onResult.
	 */
	ProgressDialog progressDialog;
	/**
	 * The 50 s answer timeout; SettingRecordTimeoutTask clears it when it fires.
	 */
	Timer timer;

	/**
	 * Sent message 0 when a tap starts waiting for an answer.
	 */
	private Handler progressHandler = new SettingRecordProgressHandler(this);
	Handler dismissHandler = new SettingRecordDismissHandler(this);
	private Handler refreshHandler = new SettingRecordRefreshHandler(this);
	/**
	 * Each message asks once more for commandId's answer; onResult id 2 decides whether to send
	 * another.
	 */
	private Handler responseHandler = new SettingRecordResponseHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.settingrecord);

		records = new LinkedList<CommandRecord>();

		findViewById(R.id.button_back).setOnClickListener(new SettingRecordFinishClickListener(this));
		findViewById(R.id.button_refresh).setOnClickListener(new SettingRecordRefreshClickListener(this));
		findViewById(R.id.button_setting).setOnClickListener(new SettingOpenSettingListener(this));

		listView = (ListView) findViewById(R.id.listView);
		adapter = new RecordAdapter(this);
		listView.setAdapter(adapter);
		// A cache colour hint of 0 makes it transparent, so the list background is not painted
		// over while scrolling.
		listView.setCacheColorHint(0);
		listView.setOnScrollListener(new SettingRecordScrollListener(this));
		listView.setOnItemClickListener(this);

		// The first page loads as soon as the screen opens.
		loadRecords();
	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			// Cancelling here stops the timeout from firing after the screen is gone.
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}

	class RecordAdapter extends BaseAdapter {
		private Context context;

		RecordAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return records.size();
		}

		@Override
		public Object getItem(int position) {
			return records.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RelativeLayout layout;
			// Views are reused through convertView, so every field is set on each call, including
			// both branches of the answer text.
			if (convertView == null) {
				layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.settingrecord_item, parent, false);
			} else {
				layout = (RelativeLayout) convertView;
			}
			CommandRecord record = records.get(position);

			((TextView) layout.findViewById(R.id.textView_Type)).setText(record.commandType);
			((TextView) layout.findViewById(R.id.textView_Time)).setText(record.sendTime);
			((TextView) layout.findViewById(R.id.textView_Param)).setText(
					getString(R.string.screens_record_parameter) + " " + record.parameter);
			// An unanswered command says so; an answered one shows the answer and its time.
			if (record.isResponse == 0) {
				((TextView) layout.findViewById(R.id.textView_Answer)).setText(R.string.screens_record_waiting);
			} else {
				((TextView) layout.findViewById(R.id.textView_Answer)).setText(
						getString(R.string.screens_record_answer) + " " + record.responseText + "  " + record.responseTime);
			}
			return layout;
		}
	}

	/**
	 * Requests page pageNo. The rows are appended in onResult, so callers clear records first to
	 * start over.
	 */
	final void loadRecords() {
		// Set before sending and cleared when the page reply arrives in onResult.
		isLoading = true;
		// A refresh may just have cleared records; the list must learn that before its next layout.
		adapter.notifyDataSetChanged();

		// Request id 0 sends the reply to the page branch of onResult.
		SoapRequest request = new SoapRequest(this, 0, true, "GetCommandList");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("DeviceID", DebugConfig.getInstance(this).getSelectedDeviceId());
		// Callers set pageNo before calling; this method never changes it.
		params.put("PageNo", pageNo);
		// 30 must match the 30 used to compute pageCount in onResult.
		params.put("PageCount", 30);
		params.put("TimeZones", DebugConfig.getInstance(this).getTimeZone());
		request.addListener(this);
		request.executeAsync(params);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only a command still waiting for its answer is asked about again.
		if (records.get(position).isResponse != 0) {
			return;
		}
		// Stored before the handler message, so the poll asks about this row.
		commandId = records.get(position).id;
		progressHandler.sendEmptyMessage(0);
		// Any earlier timer is cancelled first, so only one 50 s timeout is ever running.
		stopTimeout();
		timer = new Timer();
		// 50000 ms is 50 s, about ten rounds at 5 s each.
		timer.schedule(new SettingRecordTimeoutTask(this), 50000);
		// The first round is sent at once; later rounds follow from onResult.
		responseHandler.sendEmptyMessage(0);
	}

	@Override
	public void onResult(String method, int id, String result) {
		if (id == 0) {
			// Cleared before parsing, so a malformed reply does not block later loads.
			isLoading = false;
			try {
				JSONObject json = new JSONObject(result);
				int state = json.getInt("state");
				if (state == 0) {
					JSONArray array = json.getJSONArray("arr");
					// e.g. resSize 30 gives 1 page, and 0 gives 0.
					pageCount = (json.getInt("resSize") + 29) / 30;
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						CommandRecord record = new CommandRecord();
						record.id = object.getInt("id");
						record.commandType = object.getString("commandType");
						record.parameter = object.getString("paramter");
						record.sendTime = object.getString("sendTime");
						record.isResponse = object.getInt("isResponse");
						record.responseText = object.optString("responseText");
						record.responseTime = object.optString("responseTime");
						records.add(record);
					}
					adapter.notifyDataSetChanged();
				} else if (state == 2002) {
					// 2002 means nothing to list and only shows a toast; records keep what they
					// had.
					Toast.makeText(this, R.string.no_result, 3000).show();
				} else {
					Toast.makeText(this, R.string.getdataerror, 3000).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (id == 2) {
			// Arrives on the request's worker thread, so waiting here does not block the screen.
			try {
				JSONObject json = new JSONObject(result);
				int state = json.getInt("state");
				if (state == 0) {
					if (json.getInt("isResponse") == 0) {
						// Asks again every 5 s until the answer comes or the timeout task has
						// closed the dialog.
						try {
							Thread.sleep(5000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						if (progressDialog != null) {
							responseHandler.sendEmptyMessage(0);
						}
					} else {
						// The timer stops before the dialog goes, so the timeout cannot fire after
						// an answer.
						stopTimeout();
						dismissHandler.sendEmptyMessage(0);
						Toast.makeText(this, R.string.commandsendsuccess, 3000).show();
						// Reloads from page 1 so the row shows its answer.
						refreshHandler.sendEmptyMessage(0);
					}
				} else if (state == 2002) {
					// Every ending path stops the timer and dismisses the dialog without posting
					// another round to responseHandler.
					stopTimeout();
					dismissHandler.sendEmptyMessage(0);
					Toast.makeText(this, R.string.no_result, 3000).show();
				} else {
					stopTimeout();
					dismissHandler.sendEmptyMessage(0);
					Toast.makeText(this, R.string.getdataerror, 3000).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void stopTimeout() {
		// The field keeps the cancelled Timer; onItemClick replaces it and onDestroy sets it to
		// null. Cancelling an already cancelled Timer does nothing.
		if (timer != null) {
			timer.cancel();
			timer.purge();
		}
	}

}

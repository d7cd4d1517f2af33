/*
 * Shows the selected device's voice recordings in a pull-to-refresh list and lets the user ask the
 * device to record. Every server call is a SoapRequest with this activity as listener, and
 * onResult dispatches on the request id. History arrives in pages of 30 and is prepended to
 * voiceList. New recordings arrive through loadNewVoice, which is triggered by dataHandler, and
 * are appended; lastVoiceId marks where the next fetch starts. A record command follows this path:
 * sendCommand, then a reply holding a command id, then commandHandler queries, then
 * typeCommandResult replies that are retried up to three times. A 50-second Timer runs alongside,
 * and finishHandler dismisses the progress.
 */
package com.zenrilio.tracker.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.fw.audio.AudioAdapter;
import com.fw.audio.AudioItem;
import com.fw.audio.MListView;
import com.fw.gps.util.Application;
import com.fw.gps.util.DebugConfig;
import com.fw.gps.util.SoapRequest;
import com.fw.ztx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 录音页面
 */
public class Audio extends Activity implements View.OnClickListener, SoapRequest.ResultListener {

	AudioAdapter adapter;

	private MListView listView;

	// 录音列表
	List<AudioItem> voiceList = new ArrayList<AudioItem>();
	private int deviceId;
	/**
	 * -1 means history has not been answered yet, and loadNewVoice does nothing until it changes.
	 */
	private int lastVoiceId = -1;
	private Thread pollThread = null;
	/**
	 * Sent as PageNo in loadVoiceList.
	 */
	int pageNo = 1;

	/**
	 * Ids passed to SoapRequest and compared in onResult to tell replies apart; 4 marks replies to
	 * command-status queries.
	 */
	private final int typeVoiceList = 0, typeVoiceNew = 2, typeSendCommand = 5,
			typeCommandResult = 4;

	/**
	 * commandResultId is the id returned by the send reply. retryCount counts status replies that
	 * said the device has not responded.
	 */
	int commandResultId;
	private int retryCount;
	Timer timer;
	boolean isRefreshing = false;
	/**
	 * Stays 0 if no cached device matches; 182 selects the direct REC command in onClick.
	 */
	private int model = 0;
	String deviceSn;

	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.audio);

		// Login type 0 takes the model and serial from the cached device list entry whose id matches
		// the selected device. If no entry matches, model stays 0.
		if (DebugConfig.getInstance(this).getLoginType() == 0) {
			for (int i = 0; i < Application.getDeviceList().length(); i++) {
				try {
					JSONObject jsonObject = Application.getDeviceList()
							.getJSONObject(i);
					if (DebugConfig.getInstance(this).getSelectedDeviceId() == jsonObject
							.getInt("id")) {
						model = jsonObject.getInt("model");
						deviceSn = jsonObject.getString("sn");
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			model = DebugConfig.getInstance(this).getSelectedDeviceModel();
			deviceSn = DebugConfig.getInstance(this).getDeviceSn();
		}
		
		findViewById(R.id.button_back).setOnClickListener(this);
		findViewById(R.id.btn_command).setOnClickListener(this);

		// A DeviceID extra overrides the stored selection; -1 means the extra is missing.
		deviceId = getIntent().getIntExtra("DeviceID", -1);
		if (deviceId == -1) {
			deviceId = DebugConfig.getInstance(this).getSelectedDeviceId();
		}

		// The reply is handled in onResult, which uses the adapter and list view assigned just
		// below.
		loadVoiceList();
		listView = (MListView) findViewById(R.id.listview);
		adapter = new AudioAdapter(this, voiceList);
		listView.setAdapter(adapter);
		// Scrolls to the bottom, where the newest recordings sit.
		listView.setSelection(listView.getCount() - 1);
		listView.setOnRefreshListener(new AudioRefreshListener(this));
		listView.setOnItemLongClickListener(new AudioItemLongClickListener(this));
	}

	final void showDeleteDialog(final int position) {
		AlertDialog.Builder normalDia = new AlertDialog.Builder(this,
				AlertDialog.THEME_HOLO_LIGHT);
		normalDia
				.setTitle(R.string.notice)
				.setMessage(this.getString(R.string.sure_to_delete))
				.setNegativeButton(getString(R.string.cancel),
						new AudioDismissClickListener(this))
				.setPositiveButton(getString(R.string.confirm),
						new AudioDeleteClickListener(this, position));
		normalDia.create();
		normalDia.show();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.button_back:
			finish();
			break;
		case R.id.btn_command:
			// Model 182 records immediately with no parameter; other models first pick a duration.
			if (model == 182) {
				sendCommand("REC", "");
			} else {
				LinearLayout ll = new LinearLayout(this);
				ll.setOrientation(LinearLayout.VERTICAL);
				ll.setPadding(50, 20, 50, 0);
				// Four choices of 30 seconds, 1, 3 or 5 minutes; CommandConfirmClickListener reads
				// the spinner when Confirm is pressed.
				String[] data = new String[] { "30" + getString(R.string.second),
						"1" + getString(R.string.minute),
						"3" + getString(R.string.minute),
						"5" + getString(R.string.minute) };
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_item, data);
				final Spinner spDropdown = new Spinner(this);
				spDropdown.setAdapter(adapter);
				ll.addView(spDropdown);
				AlertDialog.Builder normalDia = new AlertDialog.Builder(this);
				normalDia
						.setTitle(R.string.long_audio)
						.setView(ll)
						.setNegativeButton(getString(R.string.cancel),
								new AudioCancelClickListener(this))
						.setPositiveButton(
								getString(R.string.confirm),
								new CommandConfirmClickListener(this,
										spDropdown));
				normalDia.create();
				normalDia.show();
			}
			break;
		}
	}

	final void loadVoiceList() {
		SoapRequest request = new SoapRequest(this, typeVoiceList, null, "GetVoiceList");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("DeviceID", deviceId);
		params.put("PageNo", pageNo);
		// Page size is fixed at 30 recordings.
		params.put("PageCount", 30);
		request.addListener(this);
		request.executeAsync(params);
	}

	final void loadNewVoice() {
		// Skipped until the first history reply sets lastVoiceId, so polling cannot start before
		// history.
		if (lastVoiceId != -1) {
			SoapRequest request = new SoapRequest(this, typeVoiceNew, false, "GetVoiceNew");
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("DeviceID", deviceId);
			params.put("VoiceId", lastVoiceId);
			request.addListener(this);
			request.executeAsync(params);
		}
	}

	final void sendCommand(String type, String param) {
		SoapRequest request = new SoapRequest(this, typeSendCommand, true, "SendCommandByAPP");
		HashMap<String, Object> params = new HashMap<String, Object>();
		// SN is sent empty and Model as 0 whatever the device's own model; the device is
		// identified by DeviceID.
		params.put("SN", "");
		params.put("DeviceID", deviceId);
		params.put("CommandType", type);
		params.put("Model", 0);
		params.put("Paramter", param);
		request.addListener(this);
		request.executeAsync(params);
	}

	@Override
	public void onResult(String methodName, int id, String result) {
		try {
			// History page: each item is inserted at index 0, so the page is reversed and placed
			// above earlier entries. With an empty list and arr [A,B,C], lastVoiceId becomes A's
			// id and the list reads C,B,A.
			if (id == typeVoiceList) {
				JSONObject Json = new JSONObject(result);
				int state = Json.getInt("state");
				if (state == 0) {
					JSONArray array = Json.getJSONArray("arr");

					for (int i = 0; i < array.length(); i++) {
						JSONObject item = array.getJSONObject(i);
						AudioItem aitem = new AudioItem();
						aitem.setVoiceId(item.getString("VoiceId"));
						if (voiceList.size() == 0) {
							lastVoiceId = Integer.parseInt(aitem.getVoiceId());
						}
						aitem.setPath(item.getString("Path"));
						aitem.setCreateTime(item.getString("CreateTime"));
						if (item.has("Address")) {
							aitem.setAddress(item.getString("Address"));
						}
						aitem.setLength(item.getString("Length"));
						if (item.getString("Source").equals("1")) {
							aitem.setFromApp(false);
						} else {
							aitem.setFromApp(true);
						}

						if (voiceList.size() == 0) {
							lastVoiceId = Integer.parseInt(aitem.getVoiceId());
						}
						voiceList.add(0, aitem);
					}
					adapter.notifyDataSetChanged();

					// A pull-to-refresh keeps the current position and only closes the header; a
					// first load scrolls to the bottom.
					if (isRefreshing) {
						listView.onRefreshComplete();
						isRefreshing = false;
					} else {
						listView.setSelection(listView.getCount() - 1);
					}
				} else if (state == 2002) {
					Toast.makeText(this, R.string.no_result, 3000).show();
					if (isRefreshing) {
						listView.onRefreshComplete();
						isRefreshing = false;
					}
					if (lastVoiceId == -1) {
						lastVoiceId = 0;
					}
				}
			} else if (id == typeVoiceNew) {
				JSONObject Json = new JSONObject(result);
				int state = Json.getInt("state");
				if (state == 0) {
					JSONArray array = Json.getJSONArray("arr");
					for (int i = 0; i < array.length(); i++) {
						JSONObject item = array.getJSONObject(i);
						AudioItem aitem = new AudioItem();
						aitem.setVoiceId(item.getString("VoiceId"));
						aitem.setPath(item.getString("Path"));
						aitem.setCreateTime(item.getString("CreateTime"));
						if (item.has("Address")) {
							aitem.setAddress(item.getString("Address"));
						}
						if (item.getString("Source").equals("1")) {
							aitem.setFromApp(false);
						} else {
							aitem.setFromApp(true);
						}
						// New items always get a length of "60", since it is not read from the
						// reply.
						aitem.setLength("60");
						// After the loop this holds the id of the last item in arr, which the next
						// poll sends as VoiceId.
						lastVoiceId = Integer.parseInt(aitem.getVoiceId());
						voiceList.add(aitem);
					}
					adapter.notifyDataSetChanged();
					listView.setSelection(listView.getCount() - 1);
				}
			} else {
				if (id == typeSendCommand) {
					// Negative codes -1 to -5 are error replies mapped to toasts; any other reply
					// is parsed as the command id to query.
					if (result.equals("-1")) {
						Toast.makeText(this, R.string.device_notexist, 3000).show();
					} else if (result.equals("-2")) {
						Toast.makeText(this, R.string.device_offline, 3000).show();
					} else if (result.equals("-3")) {
						Toast.makeText(this, R.string.command_send_failed, 3000).show();
					} else if (result.equals("-4")) {
						Toast.makeText(this, R.string.command_invalid, 3000).show();
					} else if (result.equals("-5")) {
						Toast.makeText(this, R.string.commandsave, 3000).show();
					} else {
						// Shows progress, restarts the 50-second timeout, resets retries, then
						// starts the status queries.
						progressHandler.sendEmptyMessage(0);

						if (timer != null) {
							timer.cancel();
							timer.purge();
						}
						timer = new Timer();
						timer.schedule(new CommandTimeoutTask(this), 50000);
						retryCount = 0;
						commandResultId = Integer.parseInt(result);
						commandHandler.sendEmptyMessage(0);
					}
				} else if (id == typeCommandResult) {
					JSONObject Json = new JSONObject(result);
					int state = Json.getInt("state");
					if (state == 0) {
						// isResponse 0 means the device has not answered yet. Example: three such
						// replies raise retryCount to 3, and the fourth ends with the timeout
						// toast. Each retry first sleeps 5 seconds on the thread running onResult.
						if (Json.getInt("isResponse") == 0) {
							if (retryCount < 3) {
								retryCount++;
								try {
									Thread.sleep(5000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								commandHandler.sendEmptyMessage(0);
							} else {
								Toast.makeText(this, R.string.commandsendtimeout, 3000).show();
								if (timer != null) {
									timer.cancel();
									timer.purge();
								}
								finishHandler.sendEmptyMessage(0);
							}
						} else {
							Toast.makeText(this, R.string.commandsendsuccess, 3000).show();
							if (timer != null) {
								timer.cancel();
								timer.purge();
							}
							finishHandler.sendEmptyMessage(0);
						}
					} else if (state == 2002) {
						if (timer != null) {
							timer.cancel();
							timer.purge();
						}
						finishHandler.sendEmptyMessage(0);
						Toast.makeText(this, R.string.no_result, 3000).show();
					} else {
						if (timer != null) {
							timer.cancel();
							timer.purge();
						}
						finishHandler.sendEmptyMessage(0);
						Toast.makeText(this, R.string.getdataerror, 3000).show();
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} 
	}

	/**
	 * Bound to the thread that creates the activity, so loadNewVoice runs there whenever a message
	 * arrives.
	 */
	Handler dataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			loadNewVoice();
		}
	};

	@Override
	protected void onResume() {
		// A new poll thread starts on each resume, and onPause interrupts it.
		pollThread = new Thread(new AudioPollTask(this));
		pollThread.start();
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (null != pollThread) {
			pollThread.interrupt();
		}
		// Stops any recording still playing when the screen leaves the foreground.
		adapter.stopPlayback();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// A pending command's timeout and queries end with the screen.
		if (timer != null) timer.cancel();
		commandHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Created during field initialisation, each bound to this activity.
	 */
	private Handler progressHandler = new AudioProgressHandler(this);
	Handler finishHandler = new AudioDismissHandler(this);
	private Handler commandHandler = new ResponseHandler(this);

}

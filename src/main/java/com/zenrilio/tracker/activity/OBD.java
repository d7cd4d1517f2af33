/*
 * Runs a device check and shows its result behind a timed progress animation. startDetection sends
 * the request and starts a thread that posts progress values 0 to 99 to ProgressHandler, then
 * waits for resultReady before posting 100. onResult clears and refills score, timeText and the
 * four reused ResultGroup objects, and sets resultReady last. GroupAdapter shows no rows while
 * emptyResult is true, so partial or stale groups stay hidden.
 */
package com.zenrilio.tracker.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fw.gps.util.DebugConfig;
import com.fw.gps.util.SoapRequest;
import com.fw.ztx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Vehicle self-test. The start button asks GetOBDDetection for the device's last check while the
 * progress bar runs from 0 to 100 in about four seconds; ProgressHandler shows the score, the
 * fault count and the check time once it reaches 100 and the reply is in.
 */
public class OBD extends Activity implements View.OnClickListener, SoapRequest.ResultListener {

	/**
	 * One of the four checked systems with the faults the device reported for it.
	 */
	static class ResultGroup {
		String name;
		/** True when the system reported faults. */
		boolean hasFaults;
		/**
		 * Each entry is one fault as "code desc", in the order of the reply.
		 */
		List<String> items = new ArrayList<String>();
	}

	ProgressBar progressBar;
	TextView percentText;
	TextView resultText;
	TextView timeView;
	TextView faultCountView;
	TextView statusText;
	Button reportButton;
	View progressLayout;
	ListView resultList;
	GroupAdapter adapter;

	/** The score of the last check. */
	int score;
	/** When the device ran the check, "yyyy-MM-dd HH:mm:ss". */
	String timeText;
	/** True until a check brings data, and when the device has none. */
	boolean emptyResult = true;
	/**
	 * Exactly four groups are created in onCreate and reused for every check; onResult fills them
	 * in place rather than replacing the list.
	 */
	List<ResultGroup> resultGroups = new ArrayList<ResultGroup>();

	/**
	 * Blocks a second start; only setRunning clears it.
	 */
	boolean running = false;
	/** Set once the reply has been read; the progress thread only reports 100 after that. */
	volatile boolean resultReady;
	private Thread progressThread;
	private Button startButton;

	private Handler progressHandler = new ProgressHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.obd);

		for (int i = 0; i < 4; i++) {
			resultGroups.add(new ResultGroup());
		}

		findViewById(R.id.button_back).setOnClickListener(this);
		startButton = (Button) findViewById(R.id.btn_start);
		startButton.setOnClickListener(this);

		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		percentText = (TextView) findViewById(R.id.tv_percent);
		resultText = (TextView) findViewById(R.id.tv_result);
		timeView = (TextView) findViewById(R.id.tv_test_time);
		faultCountView = (TextView) findViewById(R.id.tv_fault_count);
		statusText = (TextView) findViewById(R.id.tv_status);
		progressLayout = findViewById(R.id.ll_progress);
		reportButton = (Button) findViewById(R.id.btn_test_Report);
		reportButton.setOnClickListener(this);

		resultList = (ListView) findViewById(R.id.lv_result);
		adapter = new GroupAdapter(this);
		resultList.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			finish();
			break;
		case R.id.btn_start:
			startDetection();
			break;
		case R.id.btn_test_Report:
			// The report button shows or hides the fault list.
			resultList.setVisibility(resultList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;
		}
	}

	/**
	 * Starts a check unless one is running: sends GetOBDDetection and runs the progress thread.
	 */
	final void startDetection() {
		// A second tap during a check is ignored; setRunning also disables the button.
		if (running) {
			return;
		}
		setRunning(true);
		// Cleared before the request goes out, so the thread waits for this reply and not an
		// earlier one.
		resultReady = false;

		SoapRequest request = new SoapRequest(this, 0, false, "GetOBDDetection");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("DeviceID", DebugConfig.getInstance(this).getSelectedDeviceId());
		request.addListener(this);
		// The reply arrives later in onResult, so the progress thread below runs at the same time
		// as the request.
		request.executeAsync(params);

		progressThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// 0 to 99 in 40 ms steps, then 100 once the reply has been read.
					for (int i = 0; i < 100; i++) {
						progressHandler.sendEmptyMessage(i);
						Thread.sleep(40);
					}
					// If the reply came within about four seconds, this loop ends at once. A reply
					// at six seconds holds the bar at 99 for about two more seconds, checked every
					// 100 ms. With no reply at all it waits until onDestroy interrupts it.
					while (!resultReady) {
						Thread.sleep(100);
					}
					progressHandler.sendEmptyMessage(100);
				} catch (InterruptedException e) {
					// The screen was closed.
				}
			}
		});
		progressThread.start();
	}

	/**
	 * While running the start button is off and only the progress shows; ProgressHandler calls
	 * this with false when it reaches 100.
	 */
	void setRunning(boolean running) {
		this.running = running;
		startButton.setEnabled(!running);
		// Only starting resets the screen; setRunning(false) just re-enables the start button and
		// leaves the result views to ProgressHandler.
		if (running) {
			progressBar.setProgress(0);
			percentText.setText("0%");
			resultText.setText("");
			statusText.setText(R.string.screens_obd_checking);
			progressLayout.setVisibility(View.VISIBLE);
			findViewById(R.id.rl_result).setVisibility(View.GONE);
			findViewById(R.id.ll_a).setVisibility(View.GONE);
			reportButton.setVisibility(View.GONE);
			resultList.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResult(String method, int id, String result) {
		// Everything is reset before parsing, so a failed or unreadable reply never shows the
		// previous check.
		emptyResult = true;
		score = 0;
		timeText = "";
		for (ResultGroup group : resultGroups) {
			group.name = null;
			group.hasFaults = false;
			group.items.clear();
		}
		// A network failure arrives as null and counts as no data.
		if (result != null) {
			try {
				JSONObject json = new JSONObject(result);
				int state = json.getInt("state");
				// State 0 carries data; 2002 leaves the empty result without a message, and any
				// other state also shows an error toast.
				if (state == 0) {
					score = json.getInt("score");
					timeText = json.getString("checkTime");
					JSONArray groups = json.getJSONArray("groups");
					// Both bounds apply: extra groups in the reply are ignored, and with fewer
					// groups the rest stay cleared.
					for (int i = 0; i < groups.length() && i < resultGroups.size(); i++) {
						JSONObject group = groups.getJSONObject(i);
						ResultGroup resultGroup = resultGroups.get(i);
						resultGroup.name = group.getString("name");
						JSONArray faults = group.getJSONArray("faults");
						for (int j = 0; j < faults.length(); j++) {
							resultGroup.items.add(faults.getJSONObject(j).getString("code") + " "
									+ faults.getJSONObject(j).getString("desc"));
						}
						resultGroup.hasFaults = resultGroup.items.size() > 0;
					}
					// Set only after the whole reply parsed; a JSONException part way leaves it
					// true, so half-filled groups are not listed.
					emptyResult = false;
				} else if (state != 2002) {
					Toast.makeText(this, R.string.getdataerror, 3000).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		adapter.notifyDataSetChanged();
		// Written after every other field, and volatile, so when the progress thread sees true the
		// data it reports is complete.
		resultReady = true;
	}

	@Override
	protected void onDestroy() {
		if (progressThread != null) {
			// The interrupt ends the thread's sleep through InterruptedException, which stops its
			// loop.
			progressThread.interrupt();
		}
		super.onDestroy();
	}

	/**
	 * One row per checked system: its name, then its faults or "no faults".
	 */
	class GroupAdapter extends BaseAdapter {
		private Context context;

		GroupAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// No rows while emptyResult, even though the four groups always exist.
			return emptyResult ? 0 : resultGroups.size();
		}

		@Override
		public Object getItem(int position) {
			return resultGroups.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			if (row == null) {
				// The two-line platform row: text1 takes the heading, text2 the faults.
				row = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
			}
			// The heading is the name plus the fault count, e.g. a group named "Engine" with two
			// faults reads "Engine (2)".
			ResultGroup group = resultGroups.get(position);
			((TextView) row.findViewById(android.R.id.text1)).setText(
					group.name + " (" + group.items.size() + ")");
			StringBuilder faults = new StringBuilder();
			for (String item : group.items) {
				// Faults are separated by newlines, with none before the first or after the last.
				if (faults.length() > 0) {
					faults.append("\n");
				}
				faults.append(item);
			}
			((TextView) row.findViewById(android.R.id.text2)).setText(
					group.items.isEmpty() ? getString(R.string.screens_obd_no_fault) : faults.toString());
			return row;
		}
	}

}

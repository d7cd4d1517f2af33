/*
 * Lists the user's tracking devices from a JSON array cached in the Application, with
 * all/online/offline tabs and a name or SN search. fetchDeviceList asks the service for the whole
 * list, onResult stores the reply in the Application and signals refreshHandler, and filterList
 * rebuilds devices from that cache and updates the counts on the tab labels. The inner adapter
 * draws each entry with its status text and colour and highlights the selected device. onResume
 * refetches when the logged-in user id has changed since the last resume, otherwise it only
 * signals a refresh; the back key asks before leaving.
 */
package com.zenrilio.tracker.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fw.gps.util.Application;
import com.fw.ztx.R;
import com.fw.gps.util.DebugConfig;
import com.fw.gps.util.SoapRequest;
import com.fw.gps.util.SoapRequest.ResultListener;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceList extends Activity implements ResultListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.devicelist);
		filterGroup = (RadioGroup) findViewById(R.id.rg);
		allRadio = (RadioButton) findViewById(R.id.rbtn_all);
		onlineRadio = (RadioButton) findViewById(R.id.rbtn_online);
		offlineRadio = (RadioButton) findViewById(R.id.rbtn_offline);
		searchEdit = (EditText) findViewById(R.id.editText_Search);
		findViewById(R.id.button_add).setOnClickListener(
				new DeviceListAddClickListener(DeviceList.this));
		findViewById(R.id.button_refresh).setOnClickListener(
				new DeviceListRefreshClickListener(DeviceList.this));

		devices = new LinkedList<JSONObject>();
		deviceListView = (ListView) findViewById(R.id.listView);
		adapter = new DeviceListAdapter(DeviceList.this);
		deviceListView.setAdapter(adapter);
		// A cache colour hint of 0 is transparent, so the list draws over the layout background
		// while scrolling.
		deviceListView.setCacheColorHint(0);
		deviceListView.setTextFilterEnabled(true);
		deviceListView.setCacheColorHint(0);
		deviceListView.setOnItemClickListener(new DeviceListItemClickListener(
				DeviceList.this));

		// Runs before the tab listener is attached; with nothing cached it starts a fetch without
		// a progress display.
		filterList(0);
		filterGroup.setOnCheckedChangeListener(new DeviceListFilterListener(
				DeviceList.this));
		searchEdit
				.setOnEditorActionListener(new DeviceListSearchActionListener(
						DeviceList.this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request code 1 with RESULT_OK refetches the list and shows progress; other results keep
		// the cached list.
		case 1:
			if (resultCode == RESULT_OK) {
				fetchDeviceList(true);
			}
			break;
		}
	}

	// type: 0 = all, 1 = online (moving or stationary), 2 = offline
	void filterList(int type) {
		devices.clear();
		onlineCount = 0;
		offlineCount = 0;
		filterType = type;
		try {
			Application application = (Application) getApplication();
			if (application.getDeviceList() != null) {
				// Matching ignores case and checks both name and SN, e.g. query "ab" matches the
				// name "CAB-1"; an empty query matches every device.
				String query = searchEdit.getText().toString().trim()
						.toLowerCase();
				// Counts cover every device that matches the search, whatever tab is selected, so
				// the three tab labels stay the same when switching tabs.
				totalCount = 0;
				for (int i = 0; i < Application.getDeviceList().length(); i++) {
					JSONObject obj = Application.getDeviceList().getJSONObject(i);
					if (query == null || query.length() <= 0
							|| obj.getString("name").toLowerCase()
									.contains(query)
							|| obj.getString("sn").toLowerCase()
									.contains(query)) {
						totalCount++;
						int status;
						// A status like "3-5" is reduced to its leading code 3; codes 1 and 2
						// count as online and every other code, including 0, 3 and 4, counts as
						// offline.
						if (obj.getString("status").indexOf("-") >= 0) {
							status = Integer.parseInt(obj.getString("status")
									.split("-")[0]);
						} else {
							status = obj.getInt("status");
						}
						if (status != 1 && status != 2) {
							offlineCount++;
						} else {
							onlineCount++;
						}
						switch (type) {
						case 0:
							devices.add(obj);
							break;
						case 1:
							if (status == 1 || status == 2) {
								devices.add(obj);
							}
							break;
						case 2:
							if (status != 1 && status != 2) {
								devices.add(obj);
							}
							break;
						}
					}
				}
				allRadio.setText(getString(R.string.all) + "("
						+ String.valueOf(totalCount) + ")");
				onlineRadio.setText(getString(R.string.online) + "("
						+ String.valueOf(onlineCount) + ")");
				offlineRadio.setText(getString(R.string.offline) + "("
						+ String.valueOf(offlineCount) + ")");
			} else {
				// With no cached list the devices stay empty, the counts stay 0 and the tab labels
				// are left unchanged until the fetched reply arrives.
				fetchDeviceList(false);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached even after a JSON error, so the list shows whatever devices were added before
		// it.
		adapter.notifyDataSetChanged();
	}

	/**
	 * Page 1 with a page size of 999999 asks for the whole list in one reply; onResult does not
	 * check the request id.
	 */
	void fetchDeviceList(boolean showProgress) {
		SoapRequest request = new SoapRequest(DeviceList.this,
				1, showProgress, "GetDeviceList");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("ID", DebugConfig.getInstance(DeviceList.this).getUserId());
		params.put("PageNo", 1);
		params.put("PageCount", 999999);
		params.put("TypeID", 0);
		params.put("IsAll", true);
		params.put("Language", Locale.getDefault().toString());
		request.addListener(DeviceList.this);
		request.executeAsync(params);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Only the first key-down of a press opens the dialog, so holding back does not stack
			// several dialogs.
			if (event.getRepeatCount() == 0) {
				confirmExit();
			}
		}
		// The back key is consumed, so it never closes the activity directly; other keys go on to
		// the system.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	protected void confirmExit() {
		AlertDialog.Builder builder = null;
		builder = new AlertDialog.Builder(DeviceList.this);
		builder.setMessage(R.string.sure_to_exit);
		builder.setTitle(R.string.notice);
		builder.setPositiveButton(R.string.confirm,
				new DeviceListLogoutClickListener(DeviceList.this));
		builder.setNegativeButton(R.string.cancel, new DeviceListExitCancelListener(
				DeviceList.this));
		builder.create().show();
	}

	int totalCount;
	int onlineCount;
	int offlineCount;
	private ListView deviceListView;
	private RadioButton allRadio;
	private RadioButton onlineRadio;
	private RadioButton offlineRadio;
	private RadioGroup filterGroup;
	private EditText searchEdit;
	int filterType = 0;
	List<JSONObject> devices;
	DeviceListAdapter adapter;
	/**
	 * Starts at the int default 0, so the first onResume fetches the list unless the stored user
	 * id is also 0.
	 */
	private int lastUserId;
	private Handler refreshHandler = new DeviceListHandler(DeviceList.this);

	@Override
	public void onResult(String tag, int state, String result) {
		JSONObject obj;
		try {
			obj = new JSONObject(result);
			// State 0 is success; both the parsed array and the raw reply text are handed to the
			// Application, and any other state leaves the cache untouched.
			if (obj.getInt("state") == 0) { // 查询成功
				Application application = (Application) getApplication();
				application.setDeviceList(obj.getJSONArray("arr"), result);
				refreshHandler.sendEmptyMessage(0);
			} else {
				Toast.makeText(DeviceList.this, R.string.getdataerror, 3000)
						.show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// reload the list when another user has logged in
		if (lastUserId != DebugConfig.getInstance(DeviceList.this).getUserId()) {
			lastUserId = DebugConfig.getInstance(DeviceList.this).getUserId();
			fetchDeviceList(false);
		} else {
			// Same user: no network call, only a redraw from the current cache.
			refreshHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * Reads the outer devices list directly, so positions here are indexes into the filtered list
	 * and notifyDataSetChanged must follow every change to it.
	 */
	class DeviceListAdapter extends BaseAdapter {
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public int getCount() {
			return devices.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RelativeLayout layout;
			// Recycled rows are reused, which is why every colour and text below is set on both
			// branches.
			if (convertView == null)
				layout = (RelativeLayout) LayoutInflater.from(context).inflate(
						R.layout.devicelist_item, parent, false);
			else
				layout = ((RelativeLayout) convertView);
			try {
				// The row whose id equals the selected device id gets a light tint; all others are
				// reset to white.
				if (devices.get(position).getInt("id") == DebugConfig
						.getInstance(DeviceList.this).getSelectedDeviceId())
					layout.setBackgroundColor(Color.rgb(0xe9, 0xf9, 0xfb));
				else {
					layout.setBackgroundColor(Color.WHITE);
				}
				TextView textView_name = (TextView) layout
						.findViewById(R.id.devicelist_item_textView_name);
				textView_name.setText(devices.get(position)
						.getString("name"));
				TextView textView_status1 = (TextView) layout
						.findViewById(R.id.devicelist_item_textView_status1);
				TextView textView_status2 = (TextView) layout
						.findViewById(R.id.devicelist_item_textView_status2);
				String status2Value;

				// status is either "<code>" or "<code>-<detail>"
				int status1Value;
				// "2-12" gives code 2 with detail "12"; "3-" splits to just "3" because split
				// drops trailing empty parts, so the detail is empty.
				if (devices.get(position).getString("status").indexOf("-") >= 0) {
					String[] statusString = devices.get(position)
							.getString("status").split("-");
					status1Value = Integer.parseInt(statusString[0]);
					if (statusString.length > 1) {
						status2Value = statusString[1];
					} else {
						status2Value = "";
					}
				} else {
					status1Value = devices.get(position).getInt("status");
					status2Value = "";
				}
				textView_status2.setText(status2Value);

				// Codes outside 0 to 4 keep the detail text as their label, e.g. "7-x" shows "x".
				String status1Name = status2Value;
				switch (status1Value) {
				case 0:
					status1Name = getResources().getString(R.string.notenabled);
					break;
				case 1:
					status1Name = getResources().getString(R.string.movement);
					break;
				case 2:
					status1Name = getResources().getString(R.string.stationary);
					break;
				case 3:
					status1Name = getResources().getString(R.string.offline);
					break;
				case 4:
					status1Name = getResources().getString(R.string.arrears);
					break;
				}
				textView_status1.setText(status1Name);
				// Online codes 1 and 2 draw the whole row in green, matching the online rule in
				// filterList.
				if (status1Value == 1 || status1Value == 2) {
					textView_name.setTextColor(Color.GREEN);
					textView_status1.setTextColor(Color.GREEN);
					textView_status2.setTextColor(Color.GREEN);
				} else {
					textView_name.setTextColor(Color.BLACK);
					textView_status1.setTextColor(Color.BLACK);
					textView_status2.setTextColor(Color.BLACK);
				}

			} catch (JSONException e) {
				// A missing field leaves the row partly filled, but the layout is still returned
				// so the list keeps drawing.
				e.printStackTrace();
			}
			return layout;
		}

		public DeviceListAdapter(Context c) {
			context = c;
		}

		private Context context;
	}
}

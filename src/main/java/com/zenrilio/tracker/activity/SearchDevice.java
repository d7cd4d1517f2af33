/*
 * Filters the cached device list by the text typed in the search box. onCreate copies the list
 * once into allDevices, with the serials kept at the same indexes in allSerials. Every text change
 * then calls filter, which rebuilds deviceList and the adapter's names together. Because both are
 * rebuilt in the same order, the tapped row's position indexes deviceList directly.
 */
package com.zenrilio.tracker.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.fw.gps.model.DeviceRecord;
import com.fw.gps.util.Application;
import com.fw.gps.util.DebugConfig;
import com.fw.ztx.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Finds a device among the cached device list by name or serial number. A tap selects it through
 * SearchDeviceItemClickListener, which announces the choice and closes this screen.
 */
public class SearchDevice extends Activity implements View.OnClickListener {

	/**
	 * The rows on screen, in list order; SearchDeviceItemClickListener reads the tapped one.
	 */
	List<DeviceRecord> deviceList = new ArrayList<DeviceRecord>();

	/**
	 * Shares its indexes with allSerials; both lists hold every parsed device in cache order.
	 */
	private List<DeviceRecord> allDevices = new LinkedList<DeviceRecord>();
	private List<String> allSerials = new LinkedList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.searchdevice);

		findViewById(R.id.button_back).setOnClickListener(this);

		// The cached list belongs to the user it was fetched for, so that user owns every entry.
		int userId = DebugConfig.getInstance(this).getUserId();
		// An empty cache gives an empty list and no rows.
		JSONArray array = Application.getDeviceList();
		for (int i = 0; i < array.length(); i++) {
			try {
				JSONObject object = array.getJSONObject(i);
				DeviceRecord device = new DeviceRecord();
				device.id = object.getInt("id");
				device.name = object.getString("name");
				device.userId = userId;
				allDevices.add(device);
				// optString cannot throw and yields "" when sn is missing; both adds come after
				// the reads that can throw, so the two lists never fall out of step.
				allSerials.add(object.optString("sn"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		ListView listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new SearchDeviceItemClickListener(this));

		((EditText) findViewById(R.id.editText_Search)).addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				filter(s.toString());
			}
		});

		// An empty filter lists every device before anything is typed.
		filter("");
	}

	/**
	 * Keeps the devices whose name or serial number contains the text, ignoring case; empty text
	 * keeps all.
	 */
	final void filter(String text) {
		// Trimming makes spaces-only text count as empty; both sides are lowercased with the same
		// locale, so matching is consistent.
		String key = text.trim().toLowerCase(Locale.getDefault());
		deviceList.clear();
		adapter.clear();
		for (int i = 0; i < allDevices.size(); i++) {
			DeviceRecord device = allDevices.get(i);
			// e.g. key "ab" keeps a device named "Cab 1" or one with serial "AB123"; a missing
			// serial is "" and never matches a non-empty key.
			if (key.length() == 0 || device.name.toLowerCase(Locale.getDefault()).contains(key)
					|| allSerials.get(i).toLowerCase(Locale.getDefault()).contains(key)) {
				deviceList.add(device);
				adapter.add(device.name);
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// Only the back button uses this listener.
		finish();
	}

}

/*
 * Shows and edits the details of the currently selected tracking device through a SOAP service.
 * onCreate binds the views and asks for the details with request id 0, and onResult uses that id
 * to pick the branch that fills the screen. Once loading finishes, dataLoaded is set, so a
 * checkbox change sends every current field back with id 1, and each reply to that reloads the
 * details. Field rows open an edit dialog whose confirm listener gets the clicked view and its
 * text box. sendCommand sends a device command with id 101; a command id in the reply starts a 50
 * s timeout and queries, with id 102 replies, for up to three rounds.
 */
package com.zenrilio.tracker.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fw.ztx.R;
import com.fw.gps.util.DebugConfig;
import com.fw.gps.util.SoapRequest;
import com.fw.gps.util.SoapRequest.ResultListener;

import java.util.HashMap;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, ResultListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.deviceinfo);

		findViewById(R.id.button_back).setOnClickListener(
				new DeviceInfoCloseListener(DeviceInfo.this));
		deviceNameView = (TextView) findViewById(R.id.textView_devicename);
		carNoView = (TextView) findViewById(R.id.textView_devicecarno);
		phoneView = (TextView) findViewById(R.id.textView_devicephone);
		contactView = (TextView) findViewById(R.id.textView_devicecontact);
		contactPhoneView = (TextView) findViewById(R.id.textView_devicecontactphone);

		intervalView = (TextView) findViewById(R.id.textView_interval);
		lbsCheckBox = (CheckBox) findViewById(R.id.checkBox_lbs);
		wifiCheckBox = (CheckBox) findViewById(R.id.checkBox_wifi);

		findViewById(R.id.rl_devicename).setOnClickListener(this);
		findViewById(R.id.rl_devicecarno).setOnClickListener(this);
		findViewById(R.id.rl_devicephone).setOnClickListener(this);
		findViewById(R.id.rl_devicecontact).setOnClickListener(this);
		findViewById(R.id.rl_devicecontactphone).setOnClickListener(this);
		findViewById(R.id.textView_iccid).setOnClickListener(this);

		findViewById(R.id.rl_penetrate).setOnClickListener(this);
		findViewById(R.id.rl_restore).setOnClickListener(this);
		// These listeners exist before any data arrives, and the setChecked calls in onResult fire
		// them too; the dataLoaded guard in onCheckedChanged is what keeps that from starting an
		// update.
		lbsCheckBox.setOnCheckedChangeListener(this);
		wifiCheckBox.setOnCheckedChangeListener(this);

		loadDeviceDetail();
	}

	private void loadDeviceDetail() {
		// onResult handles id 0 as the reply to this detail load, so this code and that branch
		// must stay in step.
		SoapRequest request = new SoapRequest(DeviceInfo.this,
				0, (String) getResources()
						.getText(R.string.loading), "GetDeviceDetail2");
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Both values are read from the shared DebugConfig instance at call time, so a reload
		// always follows the device selected at that moment.
		params.put("DeviceID", DebugConfig.getInstance(DeviceInfo.this).getSelectedDeviceId());
		params.put("TimeZones", DebugConfig.getInstance(DeviceInfo.this).getTimeZone());

		request.addListener(DeviceInfo.this);
		request.executeAsync(params);
	}

	@Override
	public void onClick(View v) {
		// A new layout, text box and builder are made on every click, and the same text box goes
		// to the confirm listener even for rows that never show it.
		LinearLayout layout = new LinearLayout(DeviceInfo.this);
		layout.setOrientation(LinearLayout.VERTICAL);
		EditText edt = new EditText(DeviceInfo.this);
		edt.setFocusable(true);
		AlertDialog.Builder builder = new AlertDialog.Builder(DeviceInfo.this);
		switch (v.getId()) {
		case R.id.rl_devicename:
			// The box is prefilled with what the screen shows, so confirming without typing keeps
			// the value unchanged.
			edt.setText(deviceNameView.getText().toString());
			builder.setTitle(R.string.devicename);
			layout.addView(edt);
			builder.setView(layout);
			break;
		case R.id.rl_devicecarno:
			edt.setText(carNoView.getText().toString());
			builder.setTitle(R.string.devicecarno);
			layout.addView(edt);
			builder.setView(layout);
			break;
		case R.id.rl_devicephone:
			edt.setText(phoneView.getText().toString());
			builder.setTitle(R.string.devicephone);
			// Only the device phone number gets the phone keypad; the contact phone row further
			// down uses the default input type.
			edt.setInputType(InputType.TYPE_CLASS_PHONE);
			layout.addView(edt);
			builder.setView(layout);
			break;
		case R.id.textView_iccid:
			// copy the ICCID to the clipboard instead of opening a dialog
			if (((TextView) findViewById(R.id.textView_iccid)).getText()
					.toString().length() > 0) {
				ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				cm.setText(((TextView) findViewById(R.id.textView_iccid))
						.getText().toString());
				Toast.makeText(DeviceInfo.this, R.string.successful_copy,
						Toast.LENGTH_LONG).show();
			}
			// Returning here skips the cancel/confirm dialog built after the switch.
			return;
		case R.id.rl_devicecontact:
			edt.setText(contactView.getText().toString());
			builder.setTitle(R.string.contact);
			layout.addView(edt);
			builder.setView(layout);
			break;
		case R.id.rl_devicecontactphone:
			edt.setText(contactPhoneView.getText().toString());
			builder.setTitle(R.string.contactphone);
			layout.addView(edt);
			builder.setView(layout);
			break;
		// Unlike the field rows, this box starts empty because there is no current value to show.
		case R.id.rl_penetrate:
			builder.setTitle(R.string.penetrate);
			layout.addView(edt);
			builder.setView(layout);
			break;
		// Only a message is shown; the text box is not added to the layout, so the confirm
		// listener receives it with empty text.
		case R.id.rl_restore:
			builder.setMessage(R.string.restore_Factory_Note);
			builder.setTitle(R.string.restore_Factory);
			break;
		}

		// DeviceInfoEditClickListener gets the clicked view, so one listener can serve every field
		// dialog.
		builder.setNegativeButton(getString(R.string.cancel),
				new DeviceInfoDialogDismissListener(DeviceInfo.this))
				.setPositiveButton(getString(R.string.confirm),
						new DeviceInfoEditClickListener(DeviceInfo.this, v, edt));
		builder.create();
		builder.show();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// ignore changes made while filling in the loaded data
		if (dataLoaded) {
			updateDevice();
		}
	}

	/**
	 * Clearing dataLoaded first means further checkbox changes are ignored until the reload
	 * triggered by this save's reply completes. Every field is sent trimmed and the checkboxes go
	 * as "1" or "0", e.g. LBS checked and Wi-Fi unchecked gives IsLBS "1", IsWIFI "0".
	 */
	final void updateDevice() {
		dataLoaded = false;
		SoapRequest request = new SoapRequest(DeviceInfo.this,
				1, (String) getResources()
						.getText(R.string.loading), "UpdateDevice2");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("DeviceID", DebugConfig.getInstance(DeviceInfo.this).getSelectedDeviceId());
		params.put("DeviceName", deviceNameView.getText().toString().trim());
		params.put("CarNum", carNoView.getText().toString().trim());
		params.put("PhoneNumbe", phoneView.getText().toString().trim());
		params.put("CarUserName", contactView.getText().toString().trim());
		params.put("CellPhone", contactPhoneView.getText().toString().trim());
		params.put("IsLBS", lbsCheckBox.isChecked() ? "1" : "0");
		params.put("IsWIFI", wifiCheckBox.isChecked() ? "1" : "0");

		request.addListener(DeviceInfo.this);
		request.executeAsync(params);
	}

	/**
	 * The reply comes back to onResult with id 101, where a plain-text code or command id is
	 * expected instead of JSON.
	 */
	final void sendCommand(String command, String parameter) {
		SoapRequest request = new SoapRequest(
				DeviceInfo.this,
				101, true, "SendCommandByAPP");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("SN", "");
		params.put("DeviceID", DebugConfig.getInstance(DeviceInfo.this).getSelectedDeviceId());
		params.put("CommandType", command);
		params.put("Model", 0);
		params.put("Paramter", parameter);

		request.addListener(DeviceInfo.this);
		request.executeAsync(params);

	}

	/**
	 * These handlers hold a reference to this activity and are created along with it.
	 */
	private Handler commandResultHandler = new CommandResultHandler(DeviceInfo.this);
	private Handler showWaitHandler = new ShowProgressHandler(this);
	Handler dismissHandler = new DismissProgressHandler(this);

	@Override
	public void onResult(String method, int id, String result) {
		try {
			if (id == 0) {
				JSONObject obj = new JSONObject(result);
				// State 0 means the details were returned; any other state leaves dataLoaded
				// false, so checkbox changes stay ignored.
				if (obj.getInt("state") == 0) {
					deviceNameView.setText(obj.getString("name"));
					((TextView) findViewById(R.id.textView_devicesn))
							.setText(obj.getString("sn"));
					((TextView) findViewById(R.id.textView_deviceexpreid))
							.setText(obj.getString("hireExpireTime"));
					carNoView.setText(obj.getString("carNum"));
					((TextView) findViewById(R.id.textView_devicemodel))
							.setText(obj.getString("type"));
					phoneView.setText(obj.getString("phone"));
					contactView.setText(obj.getString("userName"));
					contactPhoneView.setText(obj.getString("cellPhone"));
					((TextView) findViewById(R.id.textView_iccid))
							.setText(obj.getString("iccid"));
					// An empty or "0" VOX value shows closed; any other value, such as "1", shows
					// open.
					if (obj.getString("VOX").length() > 0) {
						if (obj.getString("VOX").equals("0")) {
							((TextView) findViewById(R.id.textView_vox))
									.setText(R.string.close);
						} else {
							((TextView) findViewById(R.id.textView_vox))
									.setText(R.string.open);
						}
					} else {
						((TextView) findViewById(R.id.textView_vox))
								.setText(R.string.close);
					}
					// Same rule as VOX: empty or "0" shows shutdown, anything else shows boot.
					if (obj.getString("yckgj").length() > 0) {
						if (obj.getString("yckgj").equals("0")) {
							((TextView) findViewById(R.id.textView_pow))
									.setText(R.string.shutdown);
						} else {
							((TextView) findViewById(R.id.textView_pow))
									.setText(R.string.boot);
						}
					} else {
						((TextView) findViewById(R.id.textView_pow))
								.setText(R.string.shutdown);
					}

					// A schedule like "08:00-18:00" is shown as sent; empty, "0", "-" or
					// "00:00-00:00" all show closed.
					if (obj.getString("dskgj").length() > 0
							&& !obj.getString("dskgj").equals("0")
							&& !obj.getString("dskgj").equals("-")
							&& !obj.getString("dskgj").equals("00:00-00:00")) {
						((TextView) findViewById(R.id.textView_spof))
								.setText(obj.getString("dskgj"));
					} else {
						((TextView) findViewById(R.id.textView_spof))
								.setText(R.string.close);
					}
					// A signal value of "0" is shown as blank rather than as a number; the GPS and
					// BD values below follow the same rule.
					if (obj.getString("gsmxh").equals("0")) {
						((TextView) findViewById(R.id.textView_gsm))
								.setText("");
					} else {
						((TextView) findViewById(R.id.textView_gsm)).setText(obj
								.getString("gsmxh"));
					}
					if (obj.getString("gpsxh").equals("0")) {
						((TextView) findViewById(R.id.textView_gps))
								.setText("");
					} else {
						((TextView) findViewById(R.id.textView_gps)).setText(obj
								.getString("gpsxh"));
					}
					if (obj.getString("bdxh").equals("0")) {
						((TextView) findViewById(R.id.textView_bd)).setText("");
					} else {
						((TextView) findViewById(R.id.textView_bd)).setText(obj
								.getString("bdxh"));
					}
					intervalView.setText(obj.getString("uploadTime"));
					// Only "1" checks the box; empty or any other value unchecks it.
					if (obj.getString("isWifi").length() > 0) {
						if (obj.getString("isWifi").equals("1")) {
							wifiCheckBox.setChecked(true);
						} else {
							wifiCheckBox.setChecked(false);
						}
					} else {
						wifiCheckBox.setChecked(false);
					}
					if (obj.getString("isLbs").length() > 0) {
						if (obj.getString("isLbs").equals("1")) {
							lbsCheckBox.setChecked(true);
						} else {
							lbsCheckBox.setChecked(false);
						}
					} else {
						lbsCheckBox.setChecked(false);
					}
					// Set last, after all the setChecked calls above, so filling the checkboxes
					// never triggers updateDevice.
					dataLoaded = true;
				} else {
					Toast.makeText(DeviceInfo.this, R.string.getdataerror, 3000)
							.show();
				}
			} else if (id == 1) { // 保存数据
				// A reply without a "state" field throws here, skipping the reload, so the screen
				// stays in its not-loaded state.
				JSONObject obj = new JSONObject(result);
				int status = obj.getInt("state");
				// Only 2005 counts as saved. Every reply reloads the details, which also sets
				// dataLoaded again.
				if (status == 2003) {
					loadDeviceDetail();
					Toast.makeText(DeviceInfo.this, R.string.carno_exists,
							3000).show();
				} else if (status == 2005) {
					loadDeviceDetail();
					Toast.makeText(DeviceInfo.this, R.string.saveSucess, 3000)
							.show();
				} else {
					loadDeviceDetail();
					Toast.makeText(DeviceInfo.this, R.string.savefailed, 3000)
							.show();
				}
			} else if (id == 101) {
				// Replies -1 to -5 are error or status codes shown as toasts; anything else is
				// taken as the numeric id of the sent command.
				if (result.equals("-1")) {
					Toast.makeText(DeviceInfo.this, R.string.device_notexist,
							3000).show();
				} else if (result.equals("-2")) {
					Toast.makeText(DeviceInfo.this, R.string.device_offline,
							3000).show();
				} else if (result.equals("-3")) {
					Toast.makeText(DeviceInfo.this, R.string.command_send_failed,
							3000).show();
				} else if (result.equals("-4")) {
					Toast.makeText(DeviceInfo.this, R.string.command_invalid,
							3000).show();
				} else if (result.equals("-5")) {
					Toast.makeText(DeviceInfo.this, R.string.commandsave, 3000)
							.show();
				} else {
					// the result is the command id; start polling for its response
					showWaitHandler.sendEmptyMessage(0);
					// Cancelling any earlier timer keeps at most one timeout pending when commands
					// are sent back to back.
					if (timer != null) {
						timer.cancel();
						timer.purge();
					}
					timer = new Timer();
					timer.schedule(new DeviceInfoTimeoutTask(DeviceInfo.this),
							50000);
					// The count starts at 1 because the delayed query below is the first of the
					// three allowed rounds.
					retryCount = 1;
					commandId = Integer.parseInt(result);
					// The first query goes 5 s later, without holding up the screen.
					queryHandler.sendEmptyMessageDelayed(0, 5000);
				}
			} else if (id == 102) {
				JSONObject obj = new JSONObject(result);
				int status = obj.getInt("state");
				if (status == 0) {
					// isResponse 0 means the device has not answered yet. Trace: a reply with
					// retryCount 1 raises it to 2 and queries again, 2 becomes 3 and queries
					// again, and a reply at 3 sends message 0 to commandResultHandler; an answer
					// at any round sends message 1 instead.
					if (obj.getInt("isResponse") == 0) {
						if (retryCount < 3) {
							retryCount++;
							try {
								Thread.sleep(5000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							queryHandler.sendEmptyMessage(0);

						} else { // retryCount>=3
							commandResultHandler.sendEmptyMessage(0);
						}
					} else { // isResponse != 0
						commandResultHandler.sendEmptyMessage(1);
					}
				} else if (status == 2002) {
					if (timer != null) {
						timer.cancel();
						timer.purge();
					}
					dismissHandler.sendEmptyMessage(0);
					Toast.makeText(DeviceInfo.this, R.string.no_result, 3000)
							.show();
				} else {
					if (timer != null) {
						timer.cancel();
						timer.purge();
					}
					dismissHandler.sendEmptyMessage(0);
					Toast.makeText(DeviceInfo.this, R.string.getdataerror, 3000)
							.show();
				}
			}
		} catch (JSONException e) {
			// Parse failures are only printed; the user sees no message and, for id 0, the fields
			// keep their old text.
			e.printStackTrace();
		}
	}

	/**
	 * Number of response queries made so far for the current command, reset to 1 when a new
	 * command id arrives.
	 */
	private int retryCount;
	int commandId;
	/**
	 * True only between a successful detail load and the next updateDevice call.
	 */
	private boolean dataLoaded;
	TextView deviceNameView;
	ProgressDialog progressDialog;
	private Handler queryHandler = new RequestResponseHandler(this);
	Timer timer;
	TextView carNoView;
	TextView contactView;
	TextView phoneView;
	TextView contactPhoneView;
	private CheckBox lbsCheckBox;
	private CheckBox wifiCheckBox;
	private TextView intervalView;
}

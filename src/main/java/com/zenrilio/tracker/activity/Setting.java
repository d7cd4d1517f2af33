/*
 * Lists the settings that can be changed on the selected tracking device, loads the device's
 * current values from a SOAP service, and sends change commands back to it. onCreate finds the
 * device model and serial, fills settingItems for model 107, binds the rows through SettingAdapter
 * and then calls loadDeviceSettings. A row tap reaches showSettingDialog, which builds a dialog in
 * code and passes its widgets to a separate listener object that receives this activity. onResult
 * separates replies by request id: 0 fills the cached setting fields, 1 starts the timeout timer
 * and delayed response queries for a sent command, and 2 reads the query replies. It shares timer,
 * commandId and retryCount with the handlers and timer task built here.
 */
package com.zenrilio.tracker.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fw.gps.util.Application;
import com.fw.gps.util.DebugConfig;
import com.fw.gps.util.SoapRequest;
import com.fw.ztx.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives every SoapRequest reply through onResult, so one activity instance serves as both the
 * screen and the network callback for its load, send and query requests.
 */
public class Setting extends Activity implements SoapRequest.ResultListener {

	/**
	 * Stays 0 when no device-list entry matches the selected id, and then no rows are added to
	 * settingItems.
	 */
	private int deviceModel;
	/**
	 * Read from the same device-list entry or configuration value as deviceModel. It is not read
	 * again in this activity's shown methods.
	 */
	private String deviceSn;
	/**
	 * Cached reply fields stay null until a GetDeviceSetInfo reply with state 0 contains their
	 * key. The dialogs prefill from them, so a dialog opened before that reply shows empty or
	 * default values.
	 */
	private String centerNumber;
	private String workMode;
	private String sosNumber2;
	private String sosNumber1;
	private ListView listView;
	private SettingAdapter listAdapter;
	private List<String> settingItems;
	/**
	 * Filled from the reply's "TIM" key and shown in the work-mode dialog's number field.
	 */
	private String intelligentModeValue;
	private String voxLevel;
	private String voxAlarmSetting;
	private String idleAlarmValue;
	private String waterTempValue;
	private String lowVoltageValue;
	private String speedAlarmValue;
	private String continuousDrivingValue;
	private String minBreakTimeValue;
	private String inflectionPointValue;
	private String accClosedInterval;
	private String accOpenInterval;
	/**
	 * Value of the reply's "POW" key. Only "1" preselects the second entry of the remote-shutdown
	 * spinner.
	 */
	private String remoteShutdownState;
	/**
	 * Value of the reply's "SPOF" key: two parts joined by "-", split apart when the timer-switch
	 * dialog opens.
	 */
	private String timerSwitchValue;
	private String speedSetting;
	/**
	 * The default of 30 stays in place unless the reply carries a non-empty "uploadTime". It is
	 * the value prefilled in the upload-interval field.
	 */
	private int uploadInterval = 30;
	ProgressDialog progressDialog;
	/**
	 * Package-visible, along with the fields below, so objects in the same package that receive
	 * this activity can reach them. The pattern gives 24-hour hours and minutes, for example
	 * "07:05".
	 */
	Calendar calendar = Calendar.getInstance();
	SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
	/**
	 * Holds at most one pending command timeout. onResult cancels and replaces it on each accepted
	 * send, and clears it on a failed query.
	 */
	Timer timer;
	/**
	 * Set from the numeric reply to a SendCommandByAPP request; a reply of "-1" through "-5"
	 * leaves the previous value.
	 */
	int commandId;
	/**
	 * Counts response queries for the current command. It starts at 1 on each accepted send and is
	 * checked against 3 in the id-2 branch.
	 */
	private int retryCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before content is set, so this call
		// must stay ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting);
		// Login type 0 looks up the selected device id in the shared device list. Any other type
		// reads the model and serial already stored in DebugConfig.
		if (DebugConfig.getInstance(this).getLoginType() == 0) {
			for (int i = 0; i < Application.getDeviceList().length(); i++) {
				try {
					// A malformed entry only logs its JSONException, and the search moves on to
					// the next index.
					JSONObject jsonObject = Application.getDeviceList().getJSONObject(i);
					if (DebugConfig.getInstance(this).getSelectedDeviceId() == jsonObject.getInt("id")) {
						this.deviceModel = jsonObject.getInt("model");
						this.deviceSn = jsonObject.getString("sn");
						// Stops at the first entry whose id matches, so a duplicate id later in
						// the list is never read.
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			this.deviceModel = DebugConfig.getInstance(this).getSelectedDeviceModel();
			this.deviceSn = DebugConfig.getInstance(this).getDeviceSn();
		}

		findViewById(R.id.button_back).setOnClickListener(
				new SettingFinishClickListener(this));

		// The order of these adds is the order of the on-screen rows. Each row's position is also
		// the index that showSettingDialog uses to read its label back.
		settingItems = new LinkedList<String>();
		// Only model 107 gets rows, in the order shown here. showSettingDialog matches on these
		// same string resources, so a label here and its branch there must use the same resource.
		if (deviceModel == 107) {
			settingItems.add(getResources().getString(R.string.work_model));
			settingItems.add(getResources().getString(R.string.upload_interval));
			settingItems.add(getResources().getString(R.string.shock_alarm));
			settingItems.add(getResources().getString(R.string.SpeedSet));
			settingItems.add(getResources().getString(R.string.centernumber));
			settingItems.add(getResources().getString(R.string.centernumber1));
			settingItems.add(getResources().getString(R.string.VOX));
			settingItems.add(getResources().getString(R.string.voxAlarmSet));
			settingItems.add(getResources().getString(R.string.timer_switch));
			settingItems.add(getResources().getString(R.string.remote_shutdown));
			settingItems.add(getResources().getString(R.string.device_restart));
			settingItems
					.add(getResources().getString(R.string.restore_Factory));

		}

		listView = (ListView) findViewById(R.id.listView);
		// The adapter reads settingItems directly, so the row count is whatever the list holds
		// when the ListView asks.
		listAdapter = new Setting.SettingAdapter(this);
		listView.setAdapter(listAdapter);
		// A zero (transparent) cache colour hint keeps the list from drawing its default solid
		// colour behind rows while scrolling.
		listView.setCacheColorHint(0);
		listView.setTextFilterEnabled(true);
		// The click listener is given this activity, which openSettingDialog forwards to
		// showSettingDialog.
		listView.setOnItemClickListener(new SettingItemClickListener(this));

		findViewById(R.id.button_list).setOnClickListener(
				new SettingOpenRecordListener(this));
		// Runs after the list is built. The reply arrives later in onResult with id 0, so the rows
		// can be tapped before any cached values exist.
		loadDeviceSettings();
	}

	/**
	 * Request id 0 routes the reply to the first branch of onResult. Only the selected device id
	 * is sent, and this activity is the listener.
	 */
	final void loadDeviceSettings() {
		SoapRequest sr = new SoapRequest(this, 0, (String) getResources()
				.getText(R.string.loading), "GetDeviceSetInfo");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("DeviceID", DebugConfig.getInstance(this).getSelectedDeviceId());
		sr.addListener(this);
		sr.executeAsync(params);
	}

	// Lets the list's item click listener open the dialog for a row.
	static void openSettingDialog(Setting setting, int position) {
		// Passes the position through unchanged, so it must be a valid index into settingItems.
		setting.showSettingDialog(position);
	}

	/**
	 * Inner class so that getCount and getView read the activity's settingItems directly. Item and
	 * id are both the row position.
	 */
	private class SettingAdapter extends BaseAdapter {
		private Context context;

		public SettingAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return settingItems.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the label. Callers that want the text must
			// read settingItems.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RelativeLayout settingItemLayout = null;
			TextView nameTextView = null;
			// Inflates a row only when the ListView has no recycled view. Passing the parent with
			// false applies the parent's layout parameters without attaching the row, which the
			// ListView does itself.
			if (convertView == null) {
				settingItemLayout = (RelativeLayout) LayoutInflater.from(
						context).inflate(R.layout.setting_item, parent, false);
			} else {
				settingItemLayout = (RelativeLayout) convertView;
			}
			nameTextView = (TextView) settingItemLayout
					.findViewById(R.id.textView_name);
			// The label is set on every call because a recycled row still shows the text of the
			// row it last displayed.
			nameTextView.setText(settingItems.get(position));
			return settingItemLayout;
		}
	}

	/**
	 * Compares the tapped row's label with string resources in a fixed order, and the first match
	 * builds that dialog. A label matching no branch does nothing. Each confirm listener receives
	 * this activity and the widgets it needs, so the values are read only when the user confirms.
	 */
	void showSettingDialog(final int position) {
		if (settingItems.get(position).equals(
				getResources().getString(R.string.timer_switch))) {
			String[] timerSwitches = null;
			// A cached value shorter than 2 characters is not split. A value such as "08:00-20:00"
			// splits into two parts, and the fields are filled only when exactly two parts result.
			if (timerSwitchValue != null && timerSwitchValue.length() >= 2) {
				timerSwitches = timerSwitchValue.split("-");
			}

			LinearLayout timerSwitchLayout = new LinearLayout(this);
			timerSwitchLayout.setOrientation(LinearLayout.VERTICAL);

			// Weight 1 with fill-parent width for the two time fields. The labels below use
			// layoutParam1 with 10 dp side margins.
			LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1);
			SettingTimePickerClickListener timeClickListener = new SettingTimePickerClickListener(
					this);

			LinearLayout.LayoutParams layoutParam1 = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			layoutParam1.setMargins(dpToPx(10), 0, dpToPx(10), 0);
			TextView startTimeText = new TextView(this);
			startTimeText.setText(R.string.boot_time);
			timerSwitchLayout.addView(startTimeText, layoutParam1);
			EditText startTimeEditText = new EditText(this);
			startTimeEditText.setHint(getResources().getString(
					R.string.boot_time));
			// Both time fields refuse focus and show no cursor, so no keyboard opens. A tap
			// reaches the one SettingTimePickerClickListener they share.
			startTimeEditText.setCursorVisible(false);
			startTimeEditText.setFocusable(false);
			startTimeEditText.setFocusableInTouchMode(false);
			timerSwitchLayout.addView(startTimeEditText, layoutParam);

			TextView endTimeText = new TextView(this);
			endTimeText.setText(R.string.shutdown_time);
			timerSwitchLayout.addView(endTimeText, layoutParam1);
			EditText endTimeEditText = new EditText(this);
			endTimeEditText.setHint(getResources().getString(
					R.string.shutdown_time));
			endTimeEditText.setCursorVisible(false);
			endTimeEditText.setFocusable(false);
			endTimeEditText.setFocusableInTouchMode(false);
			timerSwitchLayout.addView(endTimeEditText, layoutParam);

			if (timerSwitches != null && timerSwitches.length == 2) {
				startTimeEditText.setText(timerSwitches[0]);
				endTimeEditText.setText(timerSwitches[1]);
			}
			startTimeEditText.setOnClickListener(timeClickListener);
			endTimeEditText.setOnClickListener(timeClickListener);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder
					.setTitle(settingItems.get(position))
					.setView(timerSwitchLayout)
					.setNegativeButton(getString(R.string.cancel),
							new SettingDialogDismissListener(this))
					.setPositiveButton(
							getString(R.string.confirm),
							new SettingSpofListener(this, startTimeEditText,
									endTimeEditText));
			builder.create();
			builder.show();
		} else if (settingItems.get(position).equals(
				getResources().getString(R.string.remote_shutdown))) {
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			// Index 0 is shutdown and index 1 is boot. The "POW" check below depends on this
			// order.
			String[] poweringStates = new String[] {
					getResources().getString(R.string.shutdown),
					getResources().getString(R.string.boot) };
			ArrayAdapter<String> poweringAdapter = new ArrayAdapter<String>(
					this, android.R.layout.simple_spinner_item, poweringStates);
			Spinner poweringSpinner = new Spinner(this);
			poweringSpinner.setAdapter(poweringAdapter);
			// Any value other than "1", including null, leaves the spinner on index 0.
			if (remoteShutdownState != null && remoteShutdownState.equals("1")) {
				// 开机
				poweringSpinner.setSelection(1);
			}
			layout.addView(poweringSpinner);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder
					.setTitle(settingItems.get(position))
					.setView(layout)
					.setNegativeButton(getString(R.string.cancel),
							new SettingDialogCancelListener(this))
					.setPositiveButton(getString(R.string.confirm),
							new SettingPowerListener(this, poweringSpinner));
			builder.create();
			builder.show();
		} else if (settingItems.get(position).equals(
				getResources().getString(R.string.oilon))) {
			// The permission check runs only when the command-permission string is at least 10
			// characters and splits on "-" into at least 4 fields. Then field 1 must parse to 1,
			// or the method returns without a dialog. For example, "1-0-1-1-1-1" has field 1 equal
			// to "0" and returns. A string shorter than 10 characters skips the check and the
			// dialog opens.
			if (DebugConfig.getInstance(this).getCommandPermissions().length() >= 10) {
				if (DebugConfig.getInstance(this).getCommandPermissions().split("-").length >= 4) {
					if (Integer.parseInt(DebugConfig.getInstance(this).getCommandPermissions().split("-")[1]) != 1)
						return;
				}
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder
					.setTitle(settingItems.get(position))
					.setMessage(R.string.sure_send_command)
					.setNegativeButton(getString(R.string.cancel),
							(new SettingDialogCloseListener(this)))
					.setPositiveButton(getString(R.string.confirm),
							(new SettingHfyListener(this)));
			builder.create();
			builder.show();
		} else if (settingItems.get(position).equals(
				getResources().getString(R.string.oiloff))) {
			// Same gate as the one above, but reading field 0 of the permission string.
			if (DebugConfig.getInstance(this).getCommandPermissions().length() >= 10) {
				if (DebugConfig.getInstance(this).getCommandPermissions().split("-").length >= 4) {
					if (Integer.parseInt(DebugConfig.getInstance(this).getCommandPermissions().split("-")[0]) != 1)
						return;
				}
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder
					.setTitle(settingItems.get(position))
					.setMessage(R.string.sure_send_command)
					.setNegativeButton(getString(R.string.cancel),
							(new SettingDialogExitListener(this)))
					.setPositiveButton(getString(R.string.confirm),
							(new SettingDyListener(this)));
			builder.create();
			builder.show();
		} else if (settingItems.get(position).equals(
				getResources().getString(R.string.shock_alarm))) {
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			// Index 0 is open and index 1 is close. No cached value presets this spinner, so it
			// always starts on open.
			String[] shockStates = new String[] {
					getResources().getString(R.string.open),
					getResources().getString(R.string.close) };
			ArrayAdapter<String> shockAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, shockStates);
			Spinner shockSpinner = new Spinner(this);
			shockSpinner.setAdapter(shockAdapter);

			layout.addView(shockSpinner);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder
					.setTitle(settingItems.get(position))
					.setView(layout)
					.setNegativeButton(getString(R.string.cancel),
							(new SettingDialogIgnoreListener(this)))
					.setPositiveButton(getString(R.string.confirm),
							(new SfCfChoiceListener(this, shockSpinner)));
			builder.create();
			builder.show();
		} else if (settingItems.get(position).equals(
				getResources().getString(R.string.centernumber))) {

			// Same gate as above, but with at least nine fields, and field 8 must parse to 1.
			if (DebugConfig.getInstance(this).getCommandPermissions().length() >= 10) {
				if (DebugConfig.getInstance(this).getCommandPermissions().split("-").length > 8) {
					if (Integer.parseInt(DebugConfig.getInstance(this).getCommandPermissions().split("-")[8]) != 1)
						return;
				}
			}

			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);

			// Prefilled with the cached centerPhone. Confirming passes this field and the row
			// position to SendS7101Listener.
			EditText centerNumberEditText = new EditText(this);
			centerNumberEditText.setHint(getResources().getString(
					R.string.centernumber));
			centerNumberEditText.setFocusable(true);

			centerNumberEditText.setText(centerNumber);
			// Phone input class, so the soft keyboard shows a dial pad.
			centerNumberEditText.setInputType(InputType.TYPE_CLASS_PHONE);

			layout.addView(centerNumberEditText);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder
					.setTitle(settingItems.get(position))
					.setView(layout)
					.setNegativeButton(getString(R.string.cancel),
							new DismissDialogListener(this))
					.setPositiveButton(
							getString(R.string.confirm),
							new SendS7101Listener(this, centerNumberEditText,
									position));
			builder.create();
			builder.show();
		} else if (settingItems.get(position).equals(
				getResources().getString(R.string.sosnumber))
				|| settingItems.get(position).equals(
						getResources().getString(R.string.centernumber1))) {
			// Same gate as above, but with at least ten fields, and field 9 must parse to 1.
			if (DebugConfig.getInstance(this).getCommandPermissions().length() >= 10) {
				if (DebugConfig.getInstance(this).getCommandPermissions().split("-").length > 9) {
					if (Integer.parseInt(DebugConfig.getInstance(this).getCommandPermissions().split("-")[9]) != 1)
						return;
				}
			}
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);

			// Both SOS fields share one hint resource, with "1" or "2" appended. They are
			// prefilled from the cached "sos1" and "sos2" values.
			EditText sos1EditText = new EditText(this);
			sos1EditText.setHint(getResources().getString(
					R.string.centernumber1) + "1");
			sos1EditText.setFocusable(true);
			sos1EditText.setText(sosNumber1);
			sos1EditText.setInputType(InputType.TYPE_CLASS_PHONE);
			layout.addView(sos1EditText);

			EditText sos2EditText = new EditText(this);
			sos2EditText.setHint(getResources().getString(
					R.string.centernumber1) + "2");
			sos2EditText.setFocusable(true);
			sos2EditText.setText(sosNumber2);
			sos2EditText.setInputType(InputType.TYPE_CLASS_PHONE);
			layout.addView(sos2EditText);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder
					.setTitle(settingItems.get(position))
					.setView(layout)
					.setNegativeButton(getString(R.string.cancel),
							new CloseDialogListener(this))
					.setPositiveButton(
							getString(R.string.confirm),
							new SendS7102Listener(this, sos1EditText,
									sos2EditText, position));
			builder.create();
			builder.show();
		}

		else if (settingItems.get(position).equals(
				getResources().getString(R.string.penetrate))) {

			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);

			EditText penetrateEditText = new EditText(this);
			penetrateEditText.setHint(getResources().getString(
					R.string.penetrate));
			penetrateEditText.setFocusable(true);
			penetrateEditText.setInputType(InputType.TYPE_CLASS_TEXT);
			layout.addView(penetrateEditText);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder
					.setTitle(settingItems.get(position))
					.setView(layout)
					.setNegativeButton(getString(R.string.cancel),
							new HideDialogListener(this))
					.setPositiveButton(
							getString(R.string.confirm),
							new SendTouchuanListener(this, penetrateEditText,
									position));
			builder.create();
			builder.show();
		} else if (settingItems.get(position).equals(
				getResources().getString(R.string.single_job_setting))) {

			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);

			// Number-only input. The white description text below the field comes from a string
			// resource.
			EditText singleJobEditText = new EditText(this);
			singleJobEditText.setHint(getResources().getString(
					R.string.single_job_setting_hint));
			singleJobEditText.setFocusable(true);
			singleJobEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
			layout.addView(singleJobEditText);
			TextView textView = new TextView(this);
			textView.setText(R.string.single_job_setting_desc);
			textView.setTextColor(Color.WHITE);
			layout.addView(textView);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder
					.setTitle(settingItems.get(position))
					.setView(layout)
					.setNegativeButton(getString(R.string.cancel),
							new ExitDialogListener(this))
					.setPositiveButton(
							getString(R.string.confirm),
							new SendTouchuan1Listener(this, singleJobEditText,
									position));
			builder.create();
			builder.show();
		} else if (settingItems.get(position).equals(
				getResources().getString(R.string.boot_interval_setting))) {

			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);

			// Number-only input with a white description below it, and no prefill from a cached
			// value.
			EditText bootIntervalEditText = new EditText(this);
			bootIntervalEditText.setHint(getResources().getString(
					R.string.boot_interval_setting_hint));
			bootIntervalEditText.setFocusable(true);
			bootIntervalEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
			layout.addView(bootIntervalEditText);
			TextView textView = new TextView(this);
			textView.setText(R.string.boot_interval_setting_desc);
			textView.setTextColor(Color.WHITE);
			layout.addView(textView);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder
					.setTitle(settingItems.get(position))
					.setView(layout)
					.setNegativeButton(getString(R.string.cancel),
							new ConfirmCloseListener(this))
					.setPositiveButton(
							getString(R.string.confirm),
							new SendTouchuan2Listener(this, bootIntervalEditText,
									position));
			builder.create();
			builder.show();
		} else if (settingItems.get(position).equals(
				getResources().getString(R.string.slope_angel_setting))) {

			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);

			// Number-only input with no prefill, passed to SendAngleListener with the row
			// position.
			EditText slopeAngleEditText = new EditText(this);
			slopeAngleEditText.setHint(getResources().getString(
					R.string.slope_angel_setting_hint));
			slopeAngleEditText.setFocusable(true);
			slopeAngleEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
			layout.addView(slopeAngleEditText);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder
					.setTitle(settingItems.get(position))
					.setView(layout)
					.setNegativeButton(getString(R.string.cancel),
							new DismissListener(this))
					.setPositiveButton(
							getString(R.string.confirm),
							new SendAngleListener(this, slopeAngleEditText,
									position));
			builder.create();
			builder.show();
		} else if (settingItems.get(position).equals(
				getResources().getString(R.string.SpeedSet))) {

			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);

			// Index 0 is close and index 1 is open. The threshold field is shown only for open.
			String[] discMode = new String[] {
					getResources().getString(R.string.close),
					getResources().getString(R.string.open) };
			ArrayAdapter<String> discAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, discMode);
			Spinner discSpinner = new Spinner(this);
			discSpinner.setAdapter(discAdapter);
			layout.addView(discSpinner);

			final EditText discThresholdEditText = new EditText(this);
			discThresholdEditText.setHint(R.string.SpeedSet_Note);
			discThresholdEditText.setFocusable(true);
			discThresholdEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
			discThresholdEditText.setText(speedSetting);
			layout.addView(discThresholdEditText);

			// The visibility listener receives both widgets. The block below still sets the
			// starting selection and visibility itself, based on the cached "SPD" value.
			discSpinner
					.setOnItemSelectedListener(new SpinnerVisibilityListener(
							this, discSpinner, discThresholdEditText));
			// "0" selects close and hides the field. A nonzero number such as "80" selects open
			// and shows 80 in the field. A null or empty value falls back to close and hides the
			// field.
			if (speedSetting != null && speedSetting.length() > 0) {
				if (Integer.parseInt(speedSetting) == 0) {
					discSpinner.setSelection(0);
					discThresholdEditText.setVisibility(TextView.GONE);
				} else {
					discSpinner.setSelection(1);
					discThresholdEditText.setVisibility(TextView.VISIBLE);
				}
			} else {
				discSpinner.setSelection(0);
				discThresholdEditText.setVisibility(TextView.GONE);
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder
					.setTitle(settingItems.get(position))
					.setView(layout)
					.setNegativeButton(getString(R.string.cancel),
							new CancelListener(this))
					.setPositiveButton(
							getString(R.string.confirm),
							new SendSpeedListener(this, discSpinner,
									discThresholdEditText, position));
			builder.create();
			builder.show();
		} else if (settingItems.get(position).equals(
				getResources().getString(R.string.work_model))) {
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			layoutParam.setMargins(dpToPx(10), 0, dpToPx(10), 0);
			// Black text view that is handed to ModelSelectListener along with the spinner and the
			// number field.
			final TextView comment = new TextView(this);
			comment.setTextColor(Color.BLACK);

			final EditText intelligentModeEditText = new EditText(this);
			intelligentModeEditText.setHint(R.string.intelligent_mode_hint);
			intelligentModeEditText.setFocusable(true);
			intelligentModeEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
			intelligentModeEditText.setText(intelligentModeValue);

			// Entry order is normal, power saving, intelligent. The "WorkMode" mapping below
			// depends on it.
			String[] discMode = new String[] {
					getResources().getString(R.string.normal_mode),
					getResources().getString(R.string.power_saving_mode),
					getResources().getString(R.string.intelligent_mode) };
			ArrayAdapter<String> discAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, discMode);
			Spinner discSpinner = new Spinner(this);
			discSpinner.setAdapter(discAdapter);
			discSpinner
					.setOnItemSelectedListener(new ModelSelectListener(this,
							discSpinner, intelligentModeEditText, comment));
			// "A" selects index 0 and "B" selects index 1. Any other non-null value selects index
			// 2. A null value leaves the spinner's default first entry.
			if (workMode != null) {
				if (workMode.equals("A"))
					discSpinner.setSelection(0);
				else if (workMode.equals("B"))
					discSpinner.setSelection(1);
				else
					discSpinner.setSelection(2);
			}
			layout.addView(discSpinner);
			layout.addView(intelligentModeEditText);
			layout.addView(comment, layoutParam);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder
					.setTitle(settingItems.get(position))
					.setView(layout)
					.setNegativeButton(getString(R.string.cancel),
							new CloseListener(this))
					.setPositiveButton(
							getString(R.string.confirm),
							new SendTimerModeListener(this, discSpinner,
									intelligentModeEditText, position));
			builder.create();
			builder.show();
		} else if (settingItems.get(position).equals(
				getResources().getString(R.string.device_restart))) {
			// Confirmation-only dialog with no input. ResetListener receives just this activity.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder
					.setTitle(settingItems.get(position))
					.setMessage(getString(R.string.sure_send_command))
					.setNegativeButton(getString(R.string.cancel),
							new CancelDialogListener(this))
					.setPositiveButton(getString(R.string.confirm),
							new ResetListener(this));
			builder.create();
			builder.show();

		} else if (settingItems.get(position).equals(
				getResources().getString(R.string.restore_Factory))) {
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);

			// Setting.this is the same instance as this here. The two spellings are
			// interchangeable in this method.
			EditText equipPasswordEditText = new EditText(
					Setting.this);
			equipPasswordEditText.setHint(R.string.password);
			equipPasswordEditText.setFocusable(true);
			// The password variation masks the typed characters. The listener receives the field
			// and the row position.
			equipPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			layout.addView(equipPasswordEditText);

			LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			layoutParam.setMargins(dpToPx(10), 0, dpToPx(10), 0);
			TextView noteTextView = new TextView(this);
			noteTextView.setText(R.string.restore_Factory_Note);
			layout.addView(noteTextView, layoutParam);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder
					.setTitle(settingItems.get(position))
					.setView(layout)
					.setNegativeButton(getString(R.string.cancel),
							new DismissOkListener(this))
					.setPositiveButton(
							getString(R.string.confirm),
							new PasswordCheckListener(this,
									equipPasswordEditText, position));
			builder.create();
			builder.show();

		} else if (settingItems.get(position).equals(
				getResources().getString(R.string.VOX))) {
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			// The four entries line up with the cached "VOX" values "0", "60", "70" and "80".
			String[] voxStates = new String[] {
					getResources().getString(R.string.close_VOX),
					getResources().getString(R.string.vox_60),
					getResources().getString(R.string.vox_70),
					getResources().getString(R.string.vox_80) };
			ArrayAdapter<String> voxAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, voxStates);
			Spinner voxSpinner = new Spinner(this);
			voxSpinner.setAdapter(voxAdapter);
			// An empty or null cached value, or any value other than the four listed, leaves the
			// spinner on index 0.
			if (!TextUtils.isEmpty(voxLevel)) {
				if (voxLevel.equals("0")) {
					voxSpinner.setSelection(0);
				} else if (voxLevel.equals("60")) {
					voxSpinner.setSelection(1);
				} else if (voxLevel.equals("70")) {
					voxSpinner.setSelection(2);
				} else if (voxLevel.equals("80")) {
					voxSpinner.setSelection(3);
				}
			}
			layout.addView(voxSpinner);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder
					.setTitle(settingItems.get(position))
					.setView(layout)
					.setNegativeButton(getString(R.string.cancel),
							new DismissOneListener(this))
					.setPositiveButton(getString(R.string.confirm),
							new VoxLevelListener(this, voxSpinner));
			builder.create();
			builder.show();
		} else if (settingItems.get(position).equals(
				getResources().getString(R.string.voxAlarmSet))) {

			// Three fixed entries, indexed 0 to 2.
			String[] voxAlarmStates = new String[3];
			voxAlarmStates[0] = getResources().getString(
					R.string.close_voxAlarmSet);
			voxAlarmStates[1] = getResources().getString(R.string.voxAlarm10s);
			voxAlarmStates[2] = getResources().getString(
					R.string.voxAlarmToCenterNum);
			ArrayAdapter<String> voxAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, voxAlarmStates);
			Spinner voxSpinner = new Spinner(this);
			voxSpinner.setAdapter(voxAdapter);
			// The cached "VAM" value is used directly as the spinner index, so it must be 0, 1 or
			// 2. For example, "2" selects the third entry.
			if (!TextUtils.isEmpty(voxAlarmSetting))
				voxSpinner.setSelection(Integer.parseInt(voxAlarmSetting));
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// The spinner is the dialog's whole view, without a wrapping layout as the other
			// dialogs use.
			builder
					.setTitle(settingItems.get(position))
					.setView(voxSpinner)
					.setNegativeButton(getString(R.string.cancel),
							new ClosePanelListener(this))
					.setPositiveButton(getString(R.string.confirm),
							new VoxAlarmListener(this, voxSpinner));
			builder.create();
			builder.show();
		} else if (settingItems.get(position).equals(
				getResources().getString(R.string.name_upload))) {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder
					.setTitle(settingItems.get(position))
					.setMessage(R.string.sure_send_command)
					.setNegativeButton(getString(R.string.cancel),
							new DismissPanelListener(this))
					.setPositiveButton(getString(R.string.confirm),
							new DmscListener(this));
			builder.create();
			builder.show();
		} else if (settingItems.get(position).equals(
				getResources().getString(R.string.upload_interval))) {
			LinearLayout intervalLayout = new LinearLayout(this);
			intervalLayout.setOrientation(LinearLayout.VERTICAL);

			EditText intervalEditText = new EditText(this);
			intervalEditText.setHint(R.string.unit_second);
			intervalEditText.setFocusable(true);
			// Shows the int as text, which is 30 until a reply supplies "uploadTime".
			intervalEditText.setText(String.valueOf(uploadInterval));
			intervalEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
			intervalLayout.addView(intervalEditText);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(settingItems.get(position))
					.setView(intervalLayout)
					.setNegativeButton(getString(R.string.cancel),
							new DismissOptionListener(this))
					.setPositiveButton(
							getString(R.string.confirm),
							new SendD1Listener(this, intervalEditText,
									position));
			builder.create();
			builder.show();
		} else if (settingItems.get(position).equals(
				getResources().getString(R.string.remote_restart))) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder
					.setTitle(settingItems.get(position))
					.setMessage(R.string.sure_send_command)
					.setNegativeButton(getString(R.string.cancel),
							new DismissTextListener(this))
					.setPositiveButton(getString(R.string.confirm),
							new SendCqListener(this));
			builder.create();
			builder.show();

		} else if (settingItems.get(position).equals(
				getResources().getString(R.string.Idle_alarm_setting))) {
			// Each of the following settings is a single number field prefilled from its cached
			// OBD value. Its confirm listener receives only the field, not the position.
			LinearLayout idleAlarmSettingLayout = new LinearLayout(this);
			idleAlarmSettingLayout.setOrientation(LinearLayout.VERTICAL);

			EditText idleAlarmSettingEditText = new EditText(this);
			idleAlarmSettingEditText.setHint(R.string.obd_pls_input_1);
			idleAlarmSettingEditText.setFocusable(true);
			idleAlarmSettingEditText.setText(idleAlarmValue);
			idleAlarmSettingEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
			idleAlarmSettingLayout.addView(idleAlarmSettingEditText);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(settingItems.get(position))
					.setView(idleAlarmSettingLayout)
					.setNegativeButton(getString(R.string.cancel),
							new ReleaseDialogListener(this))
					.setPositiveButton(
							getString(R.string.confirm),
							new SendObd0033Listener(this,
									idleAlarmSettingEditText));
			builder.create();
			builder.show();
		} else if (settingItems.get(position).equals(
				getResources().getString(R.string.Water_temperature_setting))) {
			LinearLayout waterTempSettingLayout = new LinearLayout(this);
			waterTempSettingLayout.setOrientation(LinearLayout.VERTICAL);

			EditText waterTempSettingEditText = new EditText(this);
			waterTempSettingEditText.setHint(R.string.obd_pls_input_2);
			waterTempSettingEditText.setFocusable(true);
			waterTempSettingEditText.setText(waterTempValue);
			waterTempSettingEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
			waterTempSettingLayout.addView(waterTempSettingEditText);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(settingItems.get(position))
					.setView(waterTempSettingLayout)
					.setNegativeButton(getString(R.string.cancel), null)
					.setPositiveButton(
							getString(R.string.confirm),
							new SendObd0031Listener(this,
									waterTempSettingEditText));
			builder.create();
			builder.show();
		} else if (settingItems.get(position).equals(
				getResources()
						.getString(R.string.Low_voltage_alarm_setting))) {
			LinearLayout lowVoltageSettingLayout = new LinearLayout(this);
			lowVoltageSettingLayout.setOrientation(LinearLayout.VERTICAL);

			EditText lowVoltageSettingEditText = new EditText(this);
			lowVoltageSettingEditText.setHint(R.string.obd_pls_input_3);
			lowVoltageSettingEditText.setFocusable(true);
			lowVoltageSettingEditText.setText(lowVoltageValue);
			lowVoltageSettingEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
			lowVoltageSettingLayout.addView(lowVoltageSettingEditText);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(settingItems.get(position))
					.setView(lowVoltageSettingLayout)
					.setNegativeButton(getString(R.string.cancel), null)
					.setPositiveButton(
							getString(R.string.confirm),
							new SendObd0032Listener(this,
									lowVoltageSettingEditText));
			builder.create();
			builder.show();
		} else if (settingItems.get(position).equals(
				getResources().getString(R.string.Speed_alarm_setting))) {
			LinearLayout speedAlarmSettingLayout = new LinearLayout(this);
			speedAlarmSettingLayout.setOrientation(LinearLayout.VERTICAL);

			EditText speedAlarmSettingEditText = new EditText(this);
			speedAlarmSettingEditText.setHint(R.string.obd_pls_input_1);
			speedAlarmSettingEditText.setFocusable(true);
			speedAlarmSettingEditText.setText(speedAlarmValue);
			speedAlarmSettingEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
			speedAlarmSettingLayout.addView(speedAlarmSettingEditText);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(settingItems.get(position))
					.setView(speedAlarmSettingLayout)
					.setNegativeButton(getString(R.string.cancel), null)
					.setPositiveButton(
							getString(R.string.confirm),
							new SendObd0055Listener(this,
									speedAlarmSettingEditText));
			builder.create();
			builder.show();
		} else if (settingItems.get(position).equals(
				getResources().getString(R.string.Continuous_driving_time))) {
			LinearLayout continuousDrivingSettingLayout = new LinearLayout(
					this);
			continuousDrivingSettingLayout.setOrientation(LinearLayout.VERTICAL);

			EditText continuousDrivingSettingEditText = new EditText(this);
			continuousDrivingSettingEditText.setHint(R.string.obd_pls_input_4);
			continuousDrivingSettingEditText.setFocusable(true);
			continuousDrivingSettingEditText.setText(continuousDrivingValue);
			continuousDrivingSettingEditText
					.setInputType(InputType.TYPE_CLASS_NUMBER);
			continuousDrivingSettingLayout
					.addView(continuousDrivingSettingEditText);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(settingItems.get(position))
					.setView(continuousDrivingSettingLayout)
					.setNegativeButton(getString(R.string.cancel), null)
					.setPositiveButton(
							getString(R.string.confirm),
							new SendObd0057Listener(this,
									continuousDrivingSettingEditText));
			builder.create();
			builder.show();
		} else if (settingItems.get(position).equals(
				getResources().getString(R.string.Minimum_break_time))) {
			LinearLayout minBreakTimeSettingLayout = new LinearLayout(this);
			minBreakTimeSettingLayout.setOrientation(LinearLayout.VERTICAL);

			EditText minBreakTimeSettingEditText = new EditText(this);
			minBreakTimeSettingEditText.setHint(R.string.obd_pls_input_4);
			minBreakTimeSettingEditText.setFocusable(true);
			minBreakTimeSettingEditText.setText(minBreakTimeValue);
			minBreakTimeSettingEditText
					.setInputType(InputType.TYPE_CLASS_NUMBER);
			minBreakTimeSettingLayout.addView(minBreakTimeSettingEditText);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(settingItems.get(position))
					.setView(minBreakTimeSettingLayout)
					.setNegativeButton(getString(R.string.cancel), null)
					.setPositiveButton(
							getString(R.string.confirm),
							new SendObd0059Listener(this,
									minBreakTimeSettingEditText));
			builder.create();
			builder.show();
		} else if (settingItems.get(position).equals(
				getResources().getString(R.string.Inflection_point))) {
			LinearLayout inflectionPointSettingLayout = new LinearLayout(this);
			inflectionPointSettingLayout.setOrientation(LinearLayout.VERTICAL);

			EditText inflectionPointSettingEditText = new EditText(this);
			inflectionPointSettingEditText.setHint(R.string.obd_pls_input_5);
			inflectionPointSettingEditText.setFocusable(true);
			inflectionPointSettingEditText.setText(inflectionPointValue);
			inflectionPointSettingEditText
					.setInputType(InputType.TYPE_CLASS_NUMBER);
			inflectionPointSettingLayout.addView(inflectionPointSettingEditText);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(settingItems.get(position))
					.setView(inflectionPointSettingLayout)
					.setNegativeButton(getString(R.string.cancel), null)
					.setPositiveButton(
							getString(R.string.confirm),
							new SendObd0030Listener(this,
									inflectionPointSettingEditText));
			builder.create();
			builder.show();
		} else if (settingItems.get(position).equals(
				getResources().getString(R.string.ACC_closed_interval))) {
			// Same pattern as the open-interval dialog below. Both use the same hint resource but
			// different cached values and listeners.
			LinearLayout ACCClosedSettingLayout = new LinearLayout(this);
			ACCClosedSettingLayout.setOrientation(LinearLayout.VERTICAL);

			EditText ACCClosedSettingEditText = new EditText(this);
			ACCClosedSettingEditText.setHint(R.string.obd_pls_input_6);
			ACCClosedSettingEditText.setFocusable(true);
			ACCClosedSettingEditText.setText(accClosedInterval);
			ACCClosedSettingEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
			ACCClosedSettingLayout.addView(ACCClosedSettingEditText);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(settingItems.get(position))
					.setView(ACCClosedSettingLayout)
					.setNegativeButton(getString(R.string.cancel), null)
					.setPositiveButton(
							getString(R.string.confirm),
							new SendObd0027Listener(this,
									ACCClosedSettingEditText));
			builder.create();
			builder.show();
		} else if (settingItems.get(position).equals(
				getResources().getString(R.string.ACC_open_interval))) {
			LinearLayout accOpenIntervalSettingLayout = new LinearLayout(this);
			accOpenIntervalSettingLayout.setOrientation(LinearLayout.VERTICAL);

			EditText accOpenIntervalSettingEditText = new EditText(this);
			accOpenIntervalSettingEditText.setHint(R.string.obd_pls_input_6);
			accOpenIntervalSettingEditText.setFocusable(true);
			accOpenIntervalSettingEditText.setText(accOpenInterval);
			accOpenIntervalSettingEditText
					.setInputType(InputType.TYPE_CLASS_NUMBER);
			accOpenIntervalSettingLayout.addView(accOpenIntervalSettingEditText);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(settingItems.get(position))
					.setView(accOpenIntervalSettingLayout)
					.setNegativeButton(getString(R.string.cancel), null)
					.setPositiveButton(
							getString(R.string.confirm),
							new SendObd0022Listener(this,
									accOpenIntervalSettingEditText));
			builder.create();
			builder.show();
		} else if (settingItems.get(position).equals(
				getResources().getString(R.string.change_password))) {
			// This row opens the Password activity instead of a dialog.
			Intent intent = new Intent(this, Password.class);
			startActivity(intent);
		}

	}

	/**
	 * Scales by display density and adds 0.5 before truncating, which rounds to the nearest pixel.
	 * For example, 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, so 28.
	 */
	public int dpToPx(float dpValue) {
		float scale = getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Request id 1 routes the reply to the send branch of onResult. SN is sent empty and Model as
	 * 0. The device is identified only by the selected device id, and the key names are the ones
	 * the service expects.
	 */
	final void sendCommand(final String commandType, final String parameter) {
		SoapRequest sr = new SoapRequest(this, 1, true, "SendCommandByAPP");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("SN", "");
		params.put("DeviceID", DebugConfig.getInstance(this).getSelectedDeviceId());
		params.put("CommandType", commandType);
		params.put("Model", 0);
		params.put("Paramter", parameter);
		sr.addListener(this);
		sr.executeAsync(params);
	}

	/**
	 * Each handler is given this activity. All of these field initializers run before onCreate, so
	 * they are ready before any reply can arrive.
	 */
	private Handler commandResultHandler = new SettingCommandResultHandler(this);
	private Handler progressHandler = new ShowWaitDialogHandler(this);
	Handler finishHandler = new HideWaitDialogHandler(this);

	@Override
	public void onResult(String method, int id, String result) {
		// Id 0 is the settings load. Only state 0 updates anything, and each key is optional, so a
		// missing key keeps the field's previous value.
		if (id == 0) {
			try {
				JSONObject json = new JSONObject(result);

				int state = json.getInt("state");
				if (state == 0) {

					if (json.has("sos1"))
						sosNumber1 = json.getString("sos1");
					if (json.has("sos2"))
						sosNumber2 = json.getString("sos2");
					if (json.has("centerPhone")) {
						centerNumber = json.getString("centerPhone");
					}
					if (json.has("uploadTime")
							&& json.getString("uploadTime").length() > 0) {
						// An empty "uploadTime" is skipped by the length check, so uploadInterval
						// keeps its last value.
						uploadInterval = Integer.parseInt(json
								.getString("uploadTime"));
					}
					if (json.has("TIM")) {
						intelligentModeValue = json.getString("TIM");
					}
					if (json.has("VOX")) {
						voxLevel = json.getString("VOX");
					}
					if (json.has("VAM")) {
						voxAlarmSetting = json.getString("VAM");
					}
					if (json.has("SPD")) {
						speedSetting = json.getString("SPD");
					}
					if (json.has("POW")) {
						remoteShutdownState = json.getString("POW");
					}
					if (json.has("WorkMode")) {
						workMode = json.getString("WorkMode");
					}
					if (json.has("SPOF")) {
						timerSwitchValue = json.getString("SPOF");
					}

					if (json.has("OBD0033")) {
						idleAlarmValue = json.getString("OBD0033");
					}
					if (json.has("OBD0031")) {
						waterTempValue = json.getString("OBD0031");
					}
					if (json.has("OBD0032")) {
						lowVoltageValue = json.getString("OBD0032");
					}
					if (json.has("OBD0055")) {
						speedAlarmValue = json.getString("OBD0055");
					}
					if (json.has("OBD0057")) {
						continuousDrivingValue = json.getString("OBD0057");
					}
					if (json.has("OBD0059")) {
						minBreakTimeValue = json.getString("OBD0059");
					}
					if (json.has("OBD0030")) {
						inflectionPointValue = json.getString("OBD0030");
					}
					if (json.has("OBD0027")) {
						accClosedInterval = json.getString("OBD0027");
					}
					if (json.has("OBD0022")) {
						accOpenInterval = json.getString("OBD0022");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (id == 1) {
			// Only "-1" to "-5" are treated as send failures, each with its own toast. Any other
			// reply is parsed as an int into commandId, so a non-numeric reply throws
			// NumberFormatException, which nothing here catches.
			if (result.equals("-1")) {
				Toast.makeText(this, R.string.device_notexist, Toast.LENGTH_LONG).show();
			} else if (result.equals("-2")) {
				Toast.makeText(this, R.string.device_offline, Toast.LENGTH_LONG).show();
			} else if (result.equals("-3")) {
				Toast.makeText(this, R.string.command_send_failed, Toast.LENGTH_LONG).show();
			} else if (result.equals("-4")) {
				Toast.makeText(this, R.string.command_invalid, Toast.LENGTH_LONG).show();
			} else if (result.equals("-5")) {
				Toast.makeText(this, R.string.commandsave, Toast.LENGTH_LONG).show();
			} else {
					// Message 0 to progressHandler is sent first, before the timer or query is set
					// up.
					progressHandler.sendEmptyMessage(0);
				// Only the newest command keeps a timeout. A cancelled java.util.Timer cannot
				// schedule again, so a new Timer is created each time.
				if (timer != null) {
					timer.cancel();
					timer.purge();
				}
				timer = new Timer();
				// The timeout task receives this activity and runs 50,000 ms, or 50 seconds, after
				// the send is accepted.
				timer.schedule(new SettingCommandTimeoutTask(this), 50000);

				// Starts at 1 because the delayed query below is the first of at most three.
				retryCount = 1;
				commandId = Integer.parseInt(result);
				// The first response query goes 5 seconds later, so the device has time to answer
				// and the screen is not held up.
				queryHandler.sendEmptyMessageDelayed(0, 5000);
			}

		} else if (id == 2) {
			// Id 2 reads a query reply. State 0 checks isResponse, 2002 shows no_result, and any
			// other state shows getdataerror.
			try {
				JSONObject json = new JSONObject(result);

				int state = json.getInt("state");
				if (state == 0) {

					int isresponse = json.getInt("isResponse");
					// With a zero isResponse and retryCount below 3, the count goes up, this
					// thread sleeps 5 seconds, and another query is posted. Trace: 1 becomes 2, 2
					// becomes 3, and at 3 message 0 goes to commandResultHandler. So there are
					// three queries at most.
					if (isresponse == 0) {
						if (retryCount < 3) {
							retryCount++;
							try {
								Thread.sleep(5000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							queryHandler.sendEmptyMessage(0);
						} else {
							commandResultHandler.sendEmptyMessage(0);
						}
					} else {
						// A nonzero isResponse sends message 1 to commandResultHandler at once,
						// whatever the retry count.
						commandResultHandler.sendEmptyMessage(1);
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
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	private Handler refreshHandler = new RefreshHandler(this);
	/**
	 * Declared after onResult but still set up at construction, because field initializers run in
	 * source order before any method can be called.
	 */
	private Handler queryHandler = new GetResponseHandler(this);

	@Override
	protected void onDestroy() {
		// A pending command's timeout and queries end with the screen.
		if (timer != null) timer.cancel();
		// Passing null removes every pending message and callback, including the 5-second delayed
		// first query.
		queryHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}

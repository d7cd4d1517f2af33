/*
 * Signs the user in: it picks the map type from saved settings or the device language, restores
 * remembered credentials, and on a login click chooses a map provider, checks the fields and sends
 * a "Login" request with the local GMT offset. The login reply goes to LoginResponseListener.
 * loadDeviceList sends "GetDeviceList" to LoginDeviceListListener. Back opens an exit confirmation
 * dialog.
 */
package com.zenrilio.tracker.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.fw.gps.util.DebugConfig;
import com.fw.gps.util.NotificationHelper;
import com.fw.gps.util.SoapRequest;
import com.fw.map.FMapFragment;
import com.fw.ztx.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class Login extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		userNameEdit = (EditText) findViewById(R.id.editText_UserName);
		passwordEdit = (EditText) findViewById(R.id.editText_Password);
		mapTypeSpinner = (Spinner) findViewById(R.id.spinner_mapType);

		// The spinner order sets the mapping: index 0 is map type 1 and index 1 is map type 2.
		String[] types = new String[] {
				getResources().getString(R.string.googleMap),
				getResources().getString(R.string.baiduMap) };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.simple_spinner_item, types);
		adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		mapTypeSpinner.setAdapter(adapter);

		// A saved type above 0 selects spinner index type - 1. Otherwise a language containing
		// "zh" stores type 2, and any other language stores type 1.
		if (DebugConfig.getInstance(this).getMapType() > 0
				&& mapTypeSpinner.getCount() > 1) {
			mapTypeSpinner.setSelection(DebugConfig
					.getInstance(this).getMapType() - 1);
		} else {
			if ((getResources().getConfiguration().locale.getLanguage())
					.indexOf("zh") > -1) {
				DebugConfig.getInstance(this).setMapType(2);
				mapTypeSpinner.setSelection(1);
			} else {
				DebugConfig.getInstance(this).setMapType(1);
				mapTypeSpinner.setSelection(0);
			}
		}

		mapTypeSpinner.setOnItemSelectedListener(new LoginItemSelectedListener(this));

		rememberCheck = (CheckBox) findViewById(R.id.checkBox_Remember);
		rememberCheck.setChecked(DebugConfig.getInstance(this).isRememberPassword());

		loginButton = (Button) findViewById(R.id.button_login);
		loginButton.setOnClickListener(this);

		// Saved credentials are filled in only when the remember flag is set.
		if (DebugConfig.getInstance(this).isRememberPassword()) {
			userNameEdit.setText(DebugConfig.getInstance(this).getUserName());
			passwordEdit.setText(DebugConfig.getInstance(this).getPassword());
		}

		NotificationHelper.init(this);

		findViewById(R.id.textView_Reg).setOnClickListener(new LoginRegisterClickListener(this));

		findViewById(R.id.textView_ResetPassword).setOnClickListener(new LoginResetPasswordClickListener(this));

	}

	EditText userNameEdit;
	EditText passwordEdit;
	private CheckBox rememberCheck;
	private Spinner mapTypeSpinner;
	private Button loginButton;
	private long lastClickTime = 0l;

	@Override
	public void onClick(View v) {

		// Clicks within 1000 ms of the last accepted one are ignored. The time is recorded before
		// validation, so a rejected click also starts a new 1000 ms window.
		if (System.currentTimeMillis() - lastClickTime < 1000l) {
			return;
		}

		lastClickTime = System.currentTimeMillis();

		switch (DebugConfig.getInstance(this).getMapType()) {
		case 1:// google map
			// && binds tighter than ||, so provider 4 is chosen when the locale has both "zh" and
			// "cn", or when Play services are unavailable.
			if (Locale.getDefault().toString().toLowerCase().contains("zh")
					&& Locale.getDefault().toString().toLowerCase()
							.contains("cn") || !isGooglePlayAvailable()) {

				FMapFragment.setMapProvider(4,
						1);

			} else {

				FMapFragment.setMapProvider(2,
						1);
			}
			break;

		case 2:
			FMapFragment.setMapProvider(1,
					1);

			break;

		case 3:

			FMapFragment.setMapProvider(3,
					1);

			break;
		default:
			break;
		}

		// Type 1 without Play services stops here even though a provider was already set.
		if (DebugConfig.getInstance(this).getMapType() == 1 && !isGooglePlayAvailable()) {
			Toast.makeText(this, R.string.not_support_google_map, 3000)
					.show();
			return;
		}

			// The remember choice is saved before the fields are checked, so it is kept even if
			// validation fails.
			DebugConfig.getInstance(this).setRememberPassword(
					rememberCheck.isChecked());

			if (userNameEdit.getText().toString().trim() != null
					&& userNameEdit.getText().toString().trim().length() != 0) {
			} else {
				Toast.makeText(this, R.string.username_cannot_be_null,
						3000).show();
				return;
			}

			if (passwordEdit.getText().toString().trim() != null
					&& passwordEdit.getText().toString().trim().length() != 0) {
			} else {
				Toast.makeText(this, R.string.password_cannot_be_null,
						3000).show();
				return;
			}

			login();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back key-down, not its repeats, opens the dialog. Every key-down returns
		// true, so other keys are consumed as well.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			showExitDialog();

		}

		return true;
	}

	protected void showExitDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.sure_to_exit);
		builder.setTitle(R.string.notice);
		builder.setPositiveButton(R.string.confirm,
				new LoginExitConfirmListener(this));
		builder.setNegativeButton(R.string.cancel,
				new LoginDialogDismissListener(this));
		builder.create().show();
	}

	private void login() {

		// 设置上传的参数
		int zone = Calendar.getInstance().get(Calendar.ZONE_OFFSET);
		int dayLight = Calendar.getInstance().get(Calendar.DST_OFFSET);
		// Zone and daylight offsets are summed in milliseconds and turned into minutes: UTC+5:30
		// gives 19800000 ms, then 330 minutes, then hour 5 and minute 30.
		int offsetMinutes = (dayLight + zone) / (60 * 1000);
		int hour = offsetMinutes / 60;
		int minute = offsetMinutes - hour * 60;

		// Action 0 marks the login reply for LoginResponseListener.
		SoapRequest request = new SoapRequest(
				this, 0, (String) getResources().getText(R.string.loging),
				"Login");

		HashMap<String, Object> params = new HashMap<String, Object>();

		params.put("Name", userNameEdit.getText().toString().trim());
		// The password is trimmed, so leading and trailing spaces are never sent.
		params.put("Pass", passwordEdit.getText().toString().trim());
		params.put("LoginType", 0);
		// The time zone hour:minute format
		params.put(
				"GMT",
				new StringBuilder(String.valueOf(hour)).append(":")
						.append(String.format("%02d", Math.abs(minute))).toString());
		params.put("LoginAPP", DebugConfig.APP_NAME);

		request.addListener(new LoginResponseListener(this));
		request.executeAsync(params);
	}

	/**
	 * 获取设备列表
	 */
	final void loadDeviceList() {

		// Reads the user id from DebugConfig, so that id must already be stored when this runs.
		SoapRequest request = new SoapRequest(this, 1,
				(String) (getResources().getText(R.string.loading)),
				"GetDeviceList");

		HashMap<String, Object> params = new HashMap<String, Object>();

		params.put("ID", DebugConfig.getInstance(this).getUserId());
		// Page 1 with a page size of 10000 asks for the whole list in a single page.
		params.put("PageNo", 1);
		params.put("PageCount", 10000);
		params.put("TypeID", 0);
		params.put("IsAll", true);
		params.put("Language", getResources().getConfiguration().locale
				.getLanguage());
		request.addListener(new LoginDeviceListListener(this));
		request.executeAsync(params);
	}

	/**
	 * True only for ConnectionResult.SUCCESS; every other status counts as unavailable.
	 */
	public boolean isGooglePlayAvailable() {
		return GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS;
	}
}

/*
 * Collects a device name and serial number and sends them to the server in an "AddDevice" request,
 * whose reply goes to AddDeviceCallback rather than to this activity. The serial can be typed or
 * filled in from a QR scan: the scan button starts CaptureActivity with request code 1, and
 * onActivityResult copies the scanned text into the serial field. loadDeviceList issues a separate
 * "GetDeviceList" request, with replies going to DeviceLoadCallback.
 */
package com.zenrilio.tracker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fw.gps.util.DebugConfig;
import com.fw.gps.util.SoapRequest;
import com.fw.ztx.R;
import com.zxing.activity.CaptureActivity;

import java.util.HashMap;
import java.util.Locale;

/**
 * 设备添加页面
 */
public class AddDevice extends Activity implements View.OnClickListener {
	private EditText nameEdit;
	private EditText serialNumberEdit;
	private Button confirmButton;

	/**
	 * Read from the "fromList" extra in onCreate; false when the starting intent does not carry
	 * it.
	 */
	boolean fromDeviceList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.adddevice);

		fromDeviceList = this.getIntent().getBooleanExtra("fromList", false);

		nameEdit = (EditText) findViewById(R.id.editText_Name);
		serialNumberEdit = (EditText) findViewById(R.id.editText_SerialNumber);
		confirmButton = (Button) findViewById(R.id.button_Confirm);
		confirmButton.setOnClickListener(this);
		findViewById(R.id.button_back).setOnClickListener(this);
		findViewById(R.id.button_SerialNumber).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back reports RESULT_CANCELED to whichever screen started this one for a result.
		case R.id.button_back:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.button_SerialNumber:
			// 打开二维码扫描界面
            Intent openCameraIntent = new Intent(this, CaptureActivity.class);
            // Request code 1 must match the case in onActivityResult, or the scanned serial is
            // dropped.
            startActivityForResult(openCameraIntent, 1);
			break;
		case R.id.button_Confirm:
			// Name is checked before serial, so only one error toast shows even when both are
			// empty; nothing is trimmed, so a single space passes.
			if (nameEdit.getText().toString().length() == 0) {
				Toast.makeText(this, R.string.intput_device_name_empty, Toast.LENGTH_LONG).show();
			} else if (serialNumberEdit.getText().toString().length() == 0) {
				Toast.makeText(this, R.string.intput_device_sn_empty, Toast.LENGTH_LONG).show();
			} else {
				// Request id 0 labels this call; the reply is handled by AddDeviceCallback, not by
				// this class.
				SoapRequest request = new SoapRequest(this, 0, true, "AddDevice");
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("UserID", DebugConfig.getInstance(this).getUserId());
				params.put("IMEI", serialNumberEdit.getText().toString());
				params.put("DeviceName", nameEdit.getText().toString());
				request.addListener(new AddDeviceCallback(this));
				request.executeAsync(params);
			}
			break;
		}
	}

	// 加载设备列表
	final void loadDeviceList() {
		// Id 1 labels this request; a page size of 10000 on page 1 asks for the whole list in a
		// single reply.
		SoapRequest request = new SoapRequest(this, 1, true,
				"GetDeviceList");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("ID", DebugConfig.getInstance(this).getUserId());
		params.put("PageNo", 1);
		params.put("PageCount", 10000);
		params.put("TypeID", 0);
		params.put("IsAll", true);
		// 获取设备的当前语言
		Locale locale = getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		params.put("Language", language);
		request.addListener(new DeviceLoadCallback(this));
		request.executeAsync(params);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// Only a successful scan changes the field; data and its extras are read without a
			// null check, and a "result" string is expected.
			if (resultCode == RESULT_OK) { 
                Bundle bundle = data.getExtras(); 
                String scanResult = bundle.getString("result"); 
                serialNumberEdit.setText(scanResult);
			} 
			break;
		}
	}

}

/*
 * Shows the selected device's vehicle readings: a needle image rotated by car speed, text readouts
 * for engine and car speed, and four CircleBar rings. onCreate sets each ring's color and unit and
 * sends one "GetOBDIndex" request. onResult fills the gauges from that reply, or resets them to
 * zero when the reply has a "state" field. Three buttons open TravelReport, OBD and DataFlow.
 */
package com.zenrilio.tracker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fw.gps.util.CircleBar;
import com.fw.gps.util.DebugConfig;
import com.fw.gps.util.SoapRequest;
import com.fw.ztx.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class InstrumentDisplay extends Activity implements View.OnClickListener,
		SoapRequest.ResultListener {

	ImageView dotImage;
	TextView engineSpeedText;
	TextView carSpeedText;
	CircleBar batteryBar;
	CircleBar engineLoadBar;
	CircleBar coolantBar;
	CircleBar fuelBar;
	String engineSpeedValue;
	String carSpeedValue;
	String batteryVoltage;
	String engineLoadValue;
	String coolantTemperature;
	String instantFuel;

	/**
	 * Used both as the action when sending and as the filter in onResult, so replies from other
	 * actions are ignored.
	 */
	final int requestType = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.instrument_display);

		findViewById(R.id.button_back).setOnClickListener(this);
		findViewById(R.id.btn_right).setOnClickListener(this);
		findViewById(R.id.btn_vehicle_detection).setOnClickListener(this);
		findViewById(R.id.btn_data_flow).setOnClickListener(this);

		dotImage = (ImageView) findViewById(R.id.iv_dot);
		engineSpeedText = (TextView) findViewById(R.id.tv_engine_speed);
		carSpeedText = (TextView) findViewById(R.id.tv_carSpeed);
		batteryBar = (CircleBar) findViewById(R.id.cBar_battery_voltage);
		engineLoadBar = (CircleBar) findViewById(R.id.cBar_engine_load);
		coolantBar = (CircleBar) findViewById(R.id.cBar_coolant_temperature);
		fuelBar = (CircleBar) findViewById(R.id.cBar_instant_fuel);

		batteryBar.setColor(232, 133, 58);
		batteryBar.setUnitA("V");
		engineLoadBar.setColor(182, 253, 239);
		engineLoadBar.setUnitA("%");
		coolantBar.setColor(120, 163, 225);
		// U+2103 is the degree Celsius sign.
		coolantBar.setUnitA("\u2103");
		fuelBar.setColor(250, 102, 102);
		fuelBar.setUnitB("ML/H");

		// The gauges show their layout defaults until this reply arrives.
		requestOBDIndex();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			finish();
			break;

		case R.id.btn_right:

			Intent intent = new Intent(this, TravelReport.class);

			startActivity(intent);

			break;

		case R.id.btn_vehicle_detection:
			startActivity(new Intent(this, OBD.class));
			break;

		case R.id.btn_data_flow:

			Intent dataFlowIntent = new Intent(this, DataFlow.class);

			startActivity(dataFlowIntent);

			break;

		default:
			break;
		}
	}

	void requestOBDIndex() {

		SoapRequest request = new SoapRequest(this, requestType, false, false,
				"GetOBDIndex");

		HashMap<String, Object> params = new HashMap<String, Object>();

		params.put("DeviceID", DebugConfig.getInstance(this).getSelectedDeviceId());

		request.addListener(this);
		request.executeAsync(params);
	}

	@Override
	public void onResult(String method, int action, String result) {

		try {

			if (action == requestType) {

				// A result that isn't a JSON object throws here and is only logged, as is a gauge value that
				// isn't a number.
				new JSONObject(result);

				if (!result.equals("waring_internet_error")) {
					JSONObject json = new JSONObject(result);
					// A "state" field marks a reply with no readings; only replies without it
					// carry the gauge values.
					if (!json.has("state")) {

						engineSpeedValue = json.getString("fdjzs");
						carSpeedValue = json.getString("cs");
						batteryVoltage = json.getString("dpdy");
						engineLoadValue = json.getString("fdjfh");
						coolantTemperature = json.getString("lqywd");
						instantFuel = json.getString("sjyh");

						// Speed 0 to 200 turns the needle from -122° up to 0°, and 200 to 400
						// turns it from 0° to 122°: 100 gives (200 - 100) × 0.61 × -1 = -61°.
						// Speeds outside 0 to 400 are held at ±122°, and exactly 200 matches no
						// branch and keeps 0°.
						float rotation = 0f;
						if (!TextUtils.isEmpty(carSpeedValue)) {
							float speed = Float.valueOf(carSpeedValue);
							if (speed < 200 && speed >= 0) {
								rotation = (float) ((200 - speed) * 0.61 * -1);
							} else if (speed > 200 && speed <= 400) {
								rotation = (float) ((speed - 200) * 0.61);
							} else if (speed < 0) {
								rotation = -122f;
							} else if (speed > 400) {
								rotation = 122f;
							}
							// An empty speed skips this, so the needle stays where it is.
							dotImage.animate().rotation(rotation);
						}
						engineSpeedText.setText(engineSpeedValue);
						carSpeedText.setText(carSpeedValue);
						// Each maximum is set above its value, so a ring never fills: a voltage of
						// 12.5 gives a maximum of 112.5. The fuel ring uses 10 as its margin
						// instead of 100.
						batteryBar.setMaxNum(100 + Float.valueOf(batteryVoltage));
						batteryBar.setProgress(Float.valueOf(batteryVoltage), 1500);
						engineLoadBar
								.setMaxNum(100 + Float.valueOf(engineLoadValue));
						engineLoadBar.setProgress(Float.valueOf(engineLoadValue), 1500);
						coolantBar
								.setMaxNum(100 + Float.valueOf(coolantTemperature));
						coolantBar.setProgress(Float.valueOf(coolantTemperature), 1500);
						fuelBar.setMaxNum(10 + Float.valueOf(instantFuel));
						fuelBar.setProgress(Float.valueOf(instantFuel), 1500);
					} else {
						Toast.makeText(this, R.string.no_results,
								Toast.LENGTH_LONG).show();

						// -122° is the same needle position as a speed of 0.
						float rotation = -122f;
						dotImage.animate().rotation(rotation);
						engineSpeedText.setText("0");
						carSpeedText.setText("0");
						batteryBar.setMaxNum(100);
						batteryBar.setProgress(0, 1500);
						engineLoadBar.setMaxNum(100);
						engineLoadBar.setProgress(0, 1500);
						coolantBar.setMaxNum(100);
						coolantBar.setProgress(0, 1500);
						fuelBar.setMaxNum(5);
						fuelBar.setProgress(0, 1500);
					}

				}

			}

		} catch (JSONException | NumberFormatException e) {
			// Malformed JSON and non-numeric gauge values both end here, leaving whatever the
			// gauges were already showing.
			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}

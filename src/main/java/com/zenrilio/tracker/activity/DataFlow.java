/*
 * Shows one device's live vehicle readings. onCreate binds two CircleBar gauges and thirteen text
 * views, sets up the gauges, then sends a single GetOBDData SOAP request for the selected device.
 * onResult parses the JSON reply, keeps each reading as a string field and writes it to its view
 * with a unit appended. A reply that carries a state key is treated as having no data: a toast is
 * shown and the readings are reset to zero. The back button finishes the activity, and data is
 * fetched once per creation, not on resume.
 */
package com.zenrilio.tracker.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.fw.gps.util.CircleBar;
import com.fw.gps.util.DebugConfig;
import com.fw.gps.util.SoapRequest;
import com.fw.ztx.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is both the back button's click listener and the listener for its own SOAP request,
 * so both callbacks arrive here.
 */
public class DataFlow extends Activity implements View.OnClickListener,SoapRequest.ResultListener{
	CircleBar revBar;
	CircleBar speedBar;
	TextView batteryVoltageView;
	TextView engineLoadView;
	TextView coolantTempView;
	TextView instantFuelView;
	TextView intakeTempView;
	TextView airFlowView;
	TextView manifoldPressureView;
	TextView throttlePositionView;
	TextView fuelPressureView;
	TextView vinView;
	TextView totalMileageView;
	TextView extensionMileageView;
	TextView oilPercentageView;
	
	/**
	 * Readings are kept as the raw strings from the reply; only rpm and speed are converted to
	 * floats, for the gauges.
	 */
	String rpm,speed,batteryVoltage,engineLoad,coolantTemperature,instantFuel,intakeTemperature;
	String airFlow,manifoldPressure,throttlePosition,fuelPressure,vin,totalMileage,extensionMileage,oilPercentage;
	 final int requestTypeData = 1;//自定义标识符 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.data_flow);
		
		findViewById(R.id.button_back).setOnClickListener(this);
		 
		revBar = (CircleBar)findViewById(R.id.circleBar_rev);
		speedBar = (CircleBar)findViewById(R.id.circleBar_speed);
		
		batteryVoltageView = (TextView)findViewById(R.id.tv_battery_voltage);
		engineLoadView = (TextView)findViewById(R.id.tv_engine_load);
		coolantTempView= 	(TextView)findViewById(R.id.tv_coolant_temperature);
		instantFuelView= 	(TextView)findViewById(R.id.tv_instant_fuel);
		intakeTempView= 	(TextView)findViewById(R.id.tv_intake_temperature);
		airFlowView= 	(TextView)findViewById(R.id.tv_air_flow);
		manifoldPressureView= 	(TextView)findViewById(R.id.tv_manifold_absolute_pressure);
		throttlePositionView= 	(TextView)findViewById(R.id.tv_throttle_position);
		fuelPressureView= 	(TextView)findViewById(R.id.tv_fuel_pressure_measurement);
		vinView= 	(TextView)findViewById(R.id.tv_VIN_code);
		totalMileageView= 	(TextView)findViewById(R.id.tv_total_mileage);
		extensionMileageView= 	(TextView)findViewById(R.id.tv_extension_mileage);
		oilPercentageView= 	(TextView)findViewById(R.id.tv_oil_percentage);
		 
	    
		 // The rev gauge gets 8000 as its max number and the speed gauge 400, each with its own
		 // colour and unit label.
		 revBar.setMaxNum(8000);
		 revBar.setColor(61, 185, 216);
		 revBar.setUnitB("RPM");

		 speedBar.setMaxNum(400);
		 speedBar.setColor(248, 112, 26);
		 speedBar.setUnitB("Km/h");
		
		 // Runs only from onCreate; onResume does not fetch again, so the screen keeps these
		 // values until the activity is recreated.
		 requestData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			finish();
			break;
		default:
		}
	}
	
	/**
	 * Sends the selected device's ID as DeviceID, tags the request with requestTypeData and
	 * registers this activity as listener, so the reply reaches onResult and passes its type
	 * check.
	 */
	void requestData(){
		 SoapRequest request = new SoapRequest(this, requestTypeData, false, false, "GetOBDData");
		 HashMap<String, Object> param = new HashMap<String, Object>();
		 param.put("DeviceID", DebugConfig.getInstance(this).getSelectedDeviceId());
		 request.addListener(this);
		 request.executeAsync(param);
	}

	@Override
	public void onResult(String method, int requestType, String message) {
		try {
			// Any other request type leaves the views as laid out.
			if (requestType == requestTypeData) {
				// The message is parsed once only to check it: text that is not JSON throws here,
				// and the catch below leaves the screen unchanged.
				new JSONObject(message);
				if(!message.equals("waring_internet_error")){
					JSONObject jsonMsg = new JSONObject(message);
					// Without a state key the reply counts as data. If any of the fifteen keys is
					// missing, getString throws partway through; the fields read so far keep their
					// new values, but no view is updated because every setText comes after the
					// reads.
					if (!jsonMsg.has("state")) {
					    rpm = jsonMsg.getString("fdjzs");
					    speed = jsonMsg.getString("cs");
					    batteryVoltage = jsonMsg.getString("dpdy");
					    engineLoad = jsonMsg.getString("fdjfh");
					    coolantTemperature= 	jsonMsg.getString("lqywd");
					    instantFuel= 	jsonMsg.getString("sjyh");
					    intakeTemperature= 	jsonMsg.getString("jqwd");
					    airFlow= 	jsonMsg.getString("kqll");
					    manifoldPressure= 	jsonMsg.getString("jqgjdyl");
					    throttlePosition= 	jsonMsg.getString("jqmwz");
					    fuelPressure= 	jsonMsg.getString("ryyljl");
					    vin= 	jsonMsg.getString("vin");
					    totalMileage=jsonMsg.getString("zlc");
					    extensionMileage=jsonMsg.getString("xhlc");
					    oilPercentage= 	jsonMsg.getString("yl");
					    
							 // Only rpm and speed go to the gauges, as floats; the other readings
							 // are shown as text with their unit added, e.g. a batteryVoltage of
							 // 12.6 shows as 12.6V.
							 revBar.setProgress(Float.valueOf(rpm), 1500);
							 speedBar.setProgress(Float.valueOf(speed), 1500);
							 batteryVoltageView.setText(batteryVoltage+"V");
						    engineLoadView.setText(engineLoad+"%");
						    coolantTempView.setText(coolantTemperature+"\u2103");
						    instantFuelView.setText(instantFuel+"L/H");
						    intakeTempView.setText(intakeTemperature+"\u2103");
						    airFlowView.setText(airFlow+"g/s");
						    manifoldPressureView.setText(manifoldPressure+"kpa");
						    throttlePositionView.setText(throttlePosition+"%");
						    fuelPressureView.setText(fuelPressure+"kpa");
						    vinView.setText(vin);
						    totalMileageView.setText(totalMileage+"km");
						    extensionMileageView.setText(extensionMileage+"km");
						    oilPercentageView.setText(oilPercentage+"%");
					}else{
						 // A reply with a state key shows the no-results toast and writes zero
						 // into each gauge and reading, so values from an earlier reply are not
						 // left on screen.
						 Toast.makeText(this, R.string.no_results, Toast.LENGTH_LONG)
					      		.show();
						 revBar.setProgress(0, 1500); 
						 speedBar.setProgress(0, 1500); 
						 batteryVoltageView.setText("0V");
						    engineLoadView.setText("0%");
						    coolantTempView.setText("0\u2103");
						    instantFuelView.setText("0L/H");
						    intakeTempView.setText("0\u2103");
						    airFlowView.setText("0g/s");
						    manifoldPressureView.setText("0kpa");
						    throttlePositionView.setText("0%");
						    fuelPressureView.setText("0kpa");
						    // The VIN is not zeroed; it shows whatever the last data reply stored
						    // in vin.
						    vinView.setText(vin);
						    totalMileageView.setText("0km");
						    extensionMileageView.setText("0km");
						    oilPercentageView.setText("0%");
					}
				}
			}
		} catch (JSONException e) {
			// Parse errors and missing keys are only logged; the views keep what they showed
			// before.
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

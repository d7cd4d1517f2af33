/*
 * Lock screen for the selected device. On creation it asks the server for the device status,
 * parses the battery level and lock flag from "dataContext", and updates the icons and texts. The
 * lock button's label is the only record of lock state that later actions use. Pressing the button
 * sends LOCK1 or LOCK0 according to that label, and a successful reply flips the display. Both
 * request kinds share onResult and are told apart by the request type.
 */
package com.zenrilio.tracker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fw.gps.util.DebugConfig;
import com.fw.gps.util.SoapRequest;
import com.fw.ztx.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WLLock extends Activity implements View.OnClickListener ,SoapRequest.ResultListener {
	private ImageView lockIcon,batteryIcon;
	private TextView stateText ,batteryText;
	private Button lockButton;

	/**
	 * These two codes are given to SoapRequest and come back as requestType in onResult, which
	 * picks the parsing path from them.
	 */
	final int requestTypeStatus = 0;//设备状态请求
	final int requestTypeCommand = 1;//发送指令请求
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wl_lock);
		//返回，我的记录，锁车 点击监听
		findViewById(R.id.button_back).setOnClickListener(this);
		findViewById(R.id.btn_lock).setOnClickListener(this);
		findViewById(R.id.ll_record).setOnClickListener(this);
			
		//控件
		lockIcon = (ImageView)findViewById(R.id.iv_lock);
		batteryIcon = (ImageView)findViewById(R.id.iv_bat);
		stateText = (TextView)findViewById(R.id.tv_state);
		batteryText = (TextView)findViewById(R.id.tv_bat);
        // This is the same btn_lock view that already has the click listener; its text is read
        // later to decide which command to send.
        lockButton = (Button)findViewById(R.id.btn_lock);
        
        
       //获取设备状态
	   requestDeviceStatus();
		
	}
	

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id, since this activity is the single listener for
		// back, record and lock.
		switch (v.getId()) {
		case R.id.button_back:
			//back
			finish();
			break;
			
		case R.id.ll_record:
			startActivity(new Intent(this, SettingRecord.class));
			break;
			
		case R.id.btn_lock:
			sendLockCommand();	
		break;
		}
	}
	
	//发送获取设备状态的请求
	private void requestDeviceStatus() {
	
		SoapRequest s = new SoapRequest(this, requestTypeStatus, false, "GetDeviceStatus");
		HashMap<String, Object> content = new HashMap<String, Object>();
		
		content.put("DeviceID", DebugConfig.getInstance(this).getSelectedDeviceId());
		content.put("TimeZones", DebugConfig.getInstance(this).getTimeZone());
		content.put("FilterWarn", DebugConfig.getInstance(this).getFilterWarn());
		// The device locale's language code, e.g. "en", is sent along with the status request.
		content.put("Language", getResources().getConfiguration().locale.getLanguage());		
		
		s.addListener(this);
		s.executeAsync(content);
	}
	
	//发送锁车指令请求
	private void sendLockCommand() {
		
		// The label names the action the button will take, so a label of "lock" means the device
		// is unlocked and LOCK1 is sent; any other label sends LOCK0.
		String commandType = "LOCK0";
		if(lockButton.getText().toString().equals(getString(R.string.lock))){
			commandType = "LOCK1";
		}else{
			commandType = "LOCK0";
		}
		
		SoapRequest s = new SoapRequest(this, requestTypeCommand,true, "SendCommandByAPP");
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("SN", "");
		parameters.put("DeviceID", DebugConfig.getInstance(this).getSelectedDeviceId());
		parameters.put("CommandType", commandType);
		parameters.put("Model", 0);
		parameters.put("Paramter", "");
		s.addListener(this);
		s.executeAsync(parameters);
		
	}
	
	@Override
	public void onResult(String methodName, int requestType, String result) {
		JSONObject response;
		try {
			 // The status reply is parsed as JSON, while the command reply below is compared as a
			 // plain string.
			 if(requestType == requestTypeStatus){
				 response = new JSONObject(result);
				 int state = response.getInt("state");
				 if(state == 0){
					// Example: a dataContext of "a-85-1" gives battery 85 (bat_a, "85%") and
					// locked. Fewer than three parts or a non-numeric battery throws an exception
					// that the JSONException catch does not handle.
					String dataContext = response.getString("dataContext");
					String[] contents = dataContext.split("-");
					
					//电池
					int battery = Integer.valueOf(contents[1]);
					// The ranges are 71 and above for bat_a, 31 to 70 for bat_b, and 30 or below
					// for bat_c; e.g. exactly 30 shows bat_c.
					if(battery > 70){
						batteryIcon.setImageResource(R.drawable.bat_a);
					}else if(battery > 30){
						batteryIcon.setImageResource(R.drawable.bat_b);
					}else{
						batteryIcon.setImageResource(R.drawable.bat_c);
					}
					batteryText.setText(String.valueOf(battery)+"%");
					
					//锁车状态
					boolean isLock = contents[2].equals("1");
					// When locked the button offers unlock, and when unlocked it offers lock,
					// keeping the label rule that sendLockCommand depends on.
					if(isLock){
						   lockIcon.setImageResource(R.drawable.ic_lock);
						   stateText.setText(R.string.has_lock);
						   lockButton.setText(R.string.unlock);
					}else if(isLock==false){
						   lockIcon.setImageResource(R.drawable.ic_unlock);
						   stateText.setText(R.string.has_unlock);
						   lockButton.setText(R.string.lock);	
					}
				}
			}else if(requestType == requestTypeCommand){
				
				// Codes -1 to -5 only show a message and leave the display as it was.
				if(result.equals("-1")){
					Toast.makeText(this, R.string.device_notexist, 3000).show();
				}else if(result.equals("-2")){					
					Toast.makeText(this, R.string.device_offline, 3000).show();
				}else if(result.equals("-3")){					
					Toast.makeText(this, R.string.command_send_failed, 3000).show();
				}else if(result.equals("-4")){
					Toast.makeText(this, R.string.command_invalid, 3000).show();
				}else if(result.equals("-5")){
					Toast.makeText(this, R.string.commandsave, 3000).show();
				}else{
					// Any other reply counts as success, and the display flips based on the
					// current label. If it read "lock", a lock was just sent, so the screen
					// switches to locked.
					if(lockButton.getText().toString().equals(getString(R.string.lock))){
						   lockIcon.setImageResource(R.drawable.ic_lock);
						   stateText.setText(R.string.has_lock);
						   lockButton.setText(R.string.unlock);
					}else{
						   lockIcon.setImageResource(R.drawable.ic_unlock);
						   stateText.setText(R.string.has_unlock);
						   lockButton.setText(R.string.lock);
					}
					
				}
				
			}
		} catch (JSONException e) {
			// JSON errors only log, leaving the previous display in place.
			e.printStackTrace();
		}
	}

}

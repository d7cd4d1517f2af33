/*
 * Shows the signed-in user's profile and lets each field be edited in a dialog. onCreate loads the
 * profile through GetUserInfo with request id 1. onResult fills the text views from that answer
 * and also stores the name as the nickname in DebugConfig. Tapping a row opens a dialog prefilled
 * with that row's current text. Its confirm listener receives the tapped view and the input.
 * onResult also treats request id 2 as a save reply: exactly "1" shows success and reloads the
 * profile, and anything else shows failure.
 */
package com.zenrilio.tracker.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fw.gps.util.DebugConfig;
import com.fw.gps.util.SoapRequest;
import com.fw.ztx.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description : 用户信息类
 */
public class UserInfo extends Activity implements View.OnClickListener, SoapRequest.ResultListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.userinfo);
		
		findViewById(R.id.button_back).setOnClickListener(new UserInfoFinishClickListener(this));
		
		findViewById(R.id.rl_customername).setOnClickListener(this);
		findViewById(R.id.rl_contact).setOnClickListener(this);
		findViewById(R.id.rl_contactphone).setOnClickListener(this);
		findViewById(R.id.rl_email).setOnClickListener(this);
		findViewById(R.id.rl_address).setOnClickListener(this);
		
		loadUserInfo();
	}
	
	/** 
     * @Description 取得用户信息
     */
	private void loadUserInfo() {
		// Id 1 sends the answer to the profile branch of onResult; the user id and the stored time
		// zone go as UserID and TimeZones.
		SoapRequest request = new SoapRequest(this, 1, (String)getResources().getText(R.string.loading),
				"GetUserInfo");
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		
		params.put("UserID", DebugConfig.getInstance(this).getUserId());
		
		String tzStr = DebugConfig.getInstance(this).getTimeZone();
		
		params.put("TimeZones", tzStr);
		
		request.addListener(this);
		request.executeAsync(params);
	}

	/** 
     * @Description 设置、选项被点击
     */
	@Override
	public void onClick(View v) {
		// A new layout and EditText are built on each tap, so no text carries over between edits.
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		EditText inputNew = new EditText(this);
		inputNew.setFocusable(true);
		layout.addView(inputNew);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		switch(v.getId()) { 
	       case R.id.rl_customername:
	    	    inputNew.setText(((TextView) findViewById(R.id.textView_customername)).getText().toString());
	    	    builder.setTitle(R.string.customername); 
	    	    break;
	       case R.id.rl_contact:
	    	    inputNew.setText(((TextView) findViewById(R.id.textView_contact)).getText().toString());
	    	    builder.setTitle(R.string.contact); 
	    	    break;
	       case R.id.rl_contactphone:
	    	    inputNew.setText(((TextView) findViewById(R.id.textView_contactphone)).getText().toString());
	    	    builder.setTitle(R.string.contactphone); 
	    	    // Only the phone row switches the keyboard to phone input.
	    	    inputNew.setInputType(InputType.TYPE_CLASS_PHONE);
	    	    break;
	       case R.id.rl_email:
	    	    inputNew.setText(((TextView) findViewById(R.id.textView_email)).getText().toString());
	    	    builder.setTitle(R.string.email); 
	    	    break;
	       case R.id.rl_address:
	    	    inputNew.setText(((TextView) findViewById(R.id.textView_address)).getText().toString());
	    	    builder.setTitle(R.string.address); 
	    	    break;
		}
		
		// The confirm listener gets the tapped row and the input field, which tells it which field
		// was edited and what was typed.
		builder.setView(layout).setNegativeButton(getString(R.string.cancel), new UserInfoDismissClickListener(this))
		.setPositiveButton(getString(R.string.confirm), new UserInfoUpdateClickListener(this, v, inputNew));

		builder.create();
		builder.show();
	}

	/** 
     * @Description 处理取得和保存用户信息的返回结果
     */
	@Override
	public void onResult(String methodName, int requestId, String data) {
		JSONObject json;
		try {
			if (requestId == 1) {
				json = new JSONObject(data);				

				// state 0 means the profile came back. A missing key throws JSONException, which
				// is only printed, and the fields set before it keep their new text.
				if (json.getInt("state") == 0) {
					((TextView) findViewById(R.id.textView_customername)).setText(json.getString("name"));
					DebugConfig.getInstance(this).setNickName(json.getString("name"));
					((TextView) findViewById(R.id.textView_username)).setText(json.getString("loginName"));
					((TextView) findViewById(R.id.textView_contact)).setText(json.getString("contact"));
					((TextView) findViewById(R.id.textView_contactphone)).setText(json.getString("phone"));
					((TextView) findViewById(R.id.textView_email)).setText(json.getString("email"));
					((TextView) findViewById(R.id.textView_address)).setText(json.getString("address"));
				} else {
					Toast.makeText(this, R.string.getdataerror, 3000).show();
				}
			} else if (requestId == 2) {
				// The save reply is compared as raw text and is never parsed as JSON.
				if (data.equals("1")) {
					Toast.makeText(this, R.string.saveSucess,Toast.LENGTH_LONG).show();
					loadUserInfo();
				} else {
					Toast.makeText(this, R.string.savefailed,Toast.LENGTH_LONG).show();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}

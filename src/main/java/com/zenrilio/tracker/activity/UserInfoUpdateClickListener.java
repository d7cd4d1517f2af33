/*
 * Applies an edit from the user-info input dialog. The trimmed input goes into the on-screen field
 * that matches the tapped row. Then an UpdateUserInfo2 request is sent with all five fields read
 * back from the screen. UserInfo receives the reply.
 */
package com.zenrilio.tracker.activity;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fw.gps.util.DebugConfig;
import com.fw.gps.util.SoapRequest;
import com.fw.ztx.R;

import java.util.HashMap;

class UserInfoUpdateClickListener implements DialogInterface.OnClickListener {
	final UserInfo userInfo;
	private final View view;
	private final EditText input;
	
	UserInfoUpdateClickListener (UserInfo userInfo,View view,EditText input) {
		this.userInfo = userInfo;
		this.view = view;
		this.input = input;
	}

	@Override
	public void onClick(DialogInterface dialog, int arg1) {
		// A view id matching no case changes no field, but the request below is still sent with
		// the current values.
		switch(view.getId())//分别填入不同的内容
		{
		case R.id.rl_customername:
			((TextView)userInfo.findViewById(R.id.textView_customername)).setText(input.getText().toString().trim());
			break;
		case R.id.rl_contact:
			((TextView)userInfo.findViewById(R.id.textView_contact)).setText(input.getText().toString().trim());
			break;
		case R.id.rl_contactphone:
			((TextView)userInfo.findViewById(R.id.textView_contactphone)).setText(input.getText().toString().trim());
			break;
		case R.id.rl_email:
			((TextView)userInfo.findViewById(R.id.textView_email)).setText(input.getText().toString().trim());
			break;
		case R.id.rl_address:
			((TextView)userInfo.findViewById(R.id.textView_address)).setText(input.getText().toString().trim());
			break;
		}
		SoapRequest request = new SoapRequest(userInfo, 2, (String)userInfo.getResources().getText(R.string.loading),"UpdateUserInfo2");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("UserID", DebugConfig.getInstance(userInfo).getUserId());
		// Every field is read from its TextView, not from input, so the request carries the full
		// profile including the value just set.
		params.put("UserName", ((TextView)userInfo.findViewById(R.id.textView_customername)).getText().toString().trim());
		params.put("Contact",  ((TextView)userInfo.findViewById(R.id.textView_contact)).getText().toString().trim());
		params.put("CellPhone",  ((TextView)userInfo.findViewById(R.id.textView_contactphone)).getText().toString().trim());
		params.put("Email",  ((TextView)userInfo.findViewById(R.id.textView_email)).getText().toString().trim());
		params.put("Address",  ((TextView)userInfo.findViewById(R.id.textView_address)).getText().toString().trim());
		// UserInfo is registered as listener before the request starts, so it handles the reply.
		request.addListener(userInfo);
		request.executeAsync(params);
	}

}

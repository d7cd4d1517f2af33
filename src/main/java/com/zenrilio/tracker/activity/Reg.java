/*
 * Registers a new account from a phone number, a verification code and a password, and can then
 * sign in with it. The code button sends RegisterCheck for the entered number. The confirm button
 * sends Register once the field checks pass, and each reply goes to a callback object built with
 * this activity. login() sends Login with the trimmed name and password, the device's current GMT
 * offset and the app name. Fields and the handler are package-visible, so helper classes given
 * this activity can reach them.
 */
package com.zenrilio.tracker.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.fw.ztx.R;
import com.fw.gps.util.DebugConfig;
import com.fw.gps.util.SoapRequest;

import java.util.Calendar;
import java.util.HashMap;

/**
 * Registration activity
 */
public class Reg extends Activity implements View.OnClickListener
{
	EditText userNameInput;
	private EditText codeInput;
	EditText passwordInput;
	EditText confirmInput;
	private CheckBox showPasswordCheck;
	private CheckBox showConfirmCheck;
	private Button confirmButton;
	Button codeButton;
	Thread countdownThread = null;
	/**
	 * The handler is built with this activity during field initialisation, before onCreate runs.
	 */
	Handler handler = new RegCodeHandler(Reg.this);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reg);

		// 控件初始化
		userNameInput=(EditText)findViewById(R.id.editText_UserName);
		codeInput=(EditText)findViewById(R.id.editText_Code);
		passwordInput=(EditText)findViewById(R.id.editText_Password);
		confirmInput=(EditText)findViewById(R.id.editText_Confirm);
		showPasswordCheck=(CheckBox)findViewById(R.id.checkBox_Password);
		showConfirmCheck=(CheckBox)findViewById(R.id.checkBox_Confirm);
		confirmButton=(Button)findViewById(R.id.button_Confirm);
		codeButton=(Button)findViewById(R.id.button_Code);
		confirmButton.setOnClickListener(this);
		codeButton.setOnClickListener(this);
		findViewById(R.id.button_back).setOnClickListener(this);
		this.showPasswordCheck.setOnCheckedChangeListener(new RegPasswordToggleListener(this));
		this.showConfirmCheck.setOnCheckedChangeListener(new RegConfirmToggleListener(this));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		case R.id.button_back:
			finish();
			break;
			// 确定
		case R.id.button_Confirm:
			// Checks run in order and only the first failure is shown; an empty code with a
			// five-character password reports the empty code.
			if (this.userNameInput.getText().toString().length() == 0)
			{
				Toast.makeText(Reg.this, R.string.phoneFormatError, Toast.LENGTH_LONG).show();
			}else if (this.codeInput.getText().toString().length() == 0){
				Toast.makeText(Reg.this, R.string.intput_code_empty, Toast.LENGTH_LONG).show();
			}else if (this.passwordInput.getText().toString().length() == 0){
				Toast.makeText(Reg.this, R.string.intput_password_empty, Toast.LENGTH_LONG).show();
			}else if (this.passwordInput.getText().toString().length() < 6){
				Toast.makeText(Reg.this, R.string.intput_password_length_error, Toast.LENGTH_LONG).show();
			}else if (this.confirmInput.getText().toString().length() == 0 || !this.confirmInput.getText().toString().equals(this.passwordInput.getText().toString())){
				Toast.makeText(Reg.this, R.string.intput_confirm_password_error, Toast.LENGTH_LONG).show();
			}else
			{
				// 注册
				SoapRequest request = new SoapRequest(this, 0, true, "Register");
				// Values go as typed, but the password trimmed, as the login after it sends it.
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("phoneNumber", this.userNameInput.getText().toString());
				params.put("checkNumber", this.codeInput.getText().toString());
				params.put("password", this.passwordInput.getText().toString().trim());
				request.addListener(new RegResultCallback(this));
				request.executeAsync(params);
			}
			break;
			//发送验证码
		case R.id.button_Code:
			// Asking for a code needs only a non-empty phone field; the number's format is not
			// checked here.
			if (this.userNameInput.getText().toString().length() == 0)
			{
				Toast.makeText(Reg.this, R.string.phoneFormatError, Toast.LENGTH_LONG).show();
			}else
			{
				// 检测
				SoapRequest request = new SoapRequest(this, 0, true, "RegisterCheck");
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("phoneNumber", this.userNameInput.getText().toString());
				request.addListener(new RegSendCodeCallback(this));
				request.executeAsync(params);
			}
			break;
		}
		
	}
	/**
	 * 用注册的账号登录
	 */
	final void login()
	{
		Calendar cal = Calendar.getInstance();
		// The offset is standard plus daylight-saving time in milliseconds. For example, 19800000
		// gives zoneHour 5 and zoneMinute 30, sent as "5:30"; -12600000 gives -3 and -30, sent as
		// "-3:30".
		int zoneOffset = cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);
		int zoneHour = zoneOffset / (60 * 60 * 1000);
		int zoneMinute = (zoneOffset / (60 * 1000) - (zoneHour * 60));

		// 登陆
		SoapRequest request = new SoapRequest(this, 0, (String) getResources().getText(R.string.loging), "Login");
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Name and password are trimmed here; of the values sent at registration, only the password is.
		params.put("Name", this.userNameInput.getText().toString().trim());
		params.put("Pass", this.passwordInput.getText().toString().trim());
		// LoginType 0 is sent as a fixed value with each login from this screen.
		params.put("LoginType", 0);
		params.put("GMT", zoneHour + ":" + String.format("%02d", Math.abs(zoneMinute)));
		params.put("LoginAPP", DebugConfig.APP_NAME);
		request.addListener(new RegLoginResultCallback(this));
		request.executeAsync(params);
	}

}

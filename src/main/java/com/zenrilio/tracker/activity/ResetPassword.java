/*
 * Resets the password of an account named by its phone number, using a verification code. The code
 * button sends ForgotCheck for the number. The confirm button runs the same ordered field checks
 * as registration and then sends Forgot with the phone number, the code and the new password.
 * Replies go to callback objects built with this activity, and its package-visible fields and
 * handler can be reached from classes in the same package.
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
import com.fw.gps.util.SoapRequest;

import java.util.HashMap;

/**
 * Password reset activity
 */
public class ResetPassword extends Activity implements View.OnClickListener
{
	private EditText phoneInput;
	private EditText codeInput;
	EditText passwordInput;
	EditText confirmInput;
	private CheckBox showPasswordCheck;
	private CheckBox showConfirmCheck;
	private Button confirmButton;
	Button codeButton;
	Thread countdownThread = null;
	/**
	 * The handler is created with this activity during field initialisation, before onCreate runs.
	 */
	Handler handler = new ResetCodeHandler(ResetPassword.this);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.resetpassword);
		


		phoneInput=(EditText)findViewById(R.id.editText_UserName);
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
		this.showPasswordCheck.setOnCheckedChangeListener(new ResetPasswordToggleListener(this));
		this.showConfirmCheck.setOnCheckedChangeListener(new ResetConfirmToggleListener(this));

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
			// Checks stop at the first failure, and each failure shows its own toast; the request
			// is sent only when all of them pass.
			if (this.phoneInput.getText().toString().length() == 0)
			{
				Toast.makeText(ResetPassword.this, R.string.phoneFormatError, Toast.LENGTH_LONG).show();
			}else if (this.codeInput.getText().toString().length() == 0){
				Toast.makeText(ResetPassword.this, R.string.intput_code_empty, Toast.LENGTH_LONG).show();
			}else if (this.passwordInput.getText().toString().length() == 0){
				Toast.makeText(ResetPassword.this, R.string.intput_password_empty, Toast.LENGTH_LONG).show();
			}else if (this.passwordInput.getText().toString().length() < 6){
				Toast.makeText(ResetPassword.this, R.string.intput_password_length_error, Toast.LENGTH_LONG).show();
			}else if (this.confirmInput.getText().toString().length() == 0 || !this.confirmInput.getText().toString().equals(this.passwordInput.getText().toString())){
				Toast.makeText(ResetPassword.this, R.string.intput_confirm_password_error, Toast.LENGTH_LONG).show();
			}else
			{
				// 重置密码
				SoapRequest request = new SoapRequest(this, 0, true, "Forgot");
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("phoneNumber", this.phoneInput.getText().toString());
				params.put("checkNumber", this.codeInput.getText().toString());
				// The new password is sent as typed, not trimmed, under the key passWord.
				params.put("passWord", this.passwordInput.getText().toString());
				request.addListener(new ResetPasswordResultCallback(this));
				request.executeAsync(params);
			}
			break;
			//发送验证码
		case R.id.button_Code:
			// Only the phone field is needed to request a code; its format is not checked here.
			if (this.phoneInput.getText().toString().length() == 0)
			{
				Toast.makeText(ResetPassword.this, R.string.phoneFormatError, Toast.LENGTH_LONG).show();
			}else
			{
				// 检测
				SoapRequest request = new SoapRequest(this, 0, true, "ForgotCheck");
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("phoneNumber", this.phoneInput.getText().toString());
				request.addListener(new ResetSendCodeCallback(this));
				request.executeAsync(params);
			}
			break;
		}
		
	}

}

/*
 * Collects the old, new and confirm passwords in three fields and reports the server's verdict.
 * The submit listener receives this activity and reads its fields to build the request. onResult
 * saves the new password in DebugConfig on success, so the stored login stays in step, and closes
 * the screen. Otherwise it leaves the screen open with a message so the user can retry.
 */
package com.zenrilio.tracker.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.fw.gps.util.DebugConfig;
import com.fw.gps.util.SoapRequest;
import com.fw.ztx.R;

/**
 * Changes the login password. PasswordSubmitListener checks the fields and sends UpdateUserPass
 * (user login) or UpdateDevicePass (device login); the reply comes back here as request id 0.
 */
public class Password extends Activity implements View.OnClickListener, SoapRequest.ResultListener {

	/**
	 * Package-visible fields; PasswordSubmitListener, given this activity, checks them.
	 */
	EditText oldPasswordInput;
	EditText newPasswordInput;
	EditText confirmPasswordInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.password);

		findViewById(R.id.button_back).setOnClickListener(this);

		oldPasswordInput = (EditText) findViewById(R.id.editText_OldPassword);
		newPasswordInput = (EditText) findViewById(R.id.editText_NewPassword);
		confirmPasswordInput = (EditText) findViewById(R.id.editText_ConfirmPassword);

		findViewById(R.id.button_Submit).setOnClickListener(new PasswordSubmitListener(this));
	}

	@Override
	public void onClick(View v) {
		// Only the back button uses this listener.
		finish();
	}

	@Override
	public void onResult(String method, int id, String result) {
		// The server answers a bare "1" when the password was changed; anything else means the
		// old password did not match. A network failure never reaches here: it gets the error
		// toast.
		if (result.equals("1")) {
			// The new password is read again from its field when the reply arrives, trimmed, and
			// becomes the stored password.
			DebugConfig.getInstance(this).setPassword(newPasswordInput.getText().toString().trim());
			Toast.makeText(this, R.string.screens_password_changed, 3000).show();
			finish();
		} else {
			Toast.makeText(this, R.string.screens_old_password_wrong, 3000).show();
		}
	}

}

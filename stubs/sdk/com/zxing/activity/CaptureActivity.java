/*
 * Stand-in for the QR-code scanner activity of the zxing-based scanner library
 * (com.zxing.activity.CaptureActivity). There is no camera here: the screen opens, says so in a
 * line of text, and returns no scan (RESULT_CANCELED, no "result" extra) when the user goes back.
 */
package com.zxing.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TextView text = new TextView(this);
		text.setGravity(Gravity.CENTER);
		text.setPadding(32, 32, 32, 32);
		text.setText("No camera is available to scan a QR code. Go back and type the number.");
		setContentView(text);

		// Leaving by Back reports that nothing was scanned.
		setResult(RESULT_CANCELED);
	}

}

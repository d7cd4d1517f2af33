/*
 * Shows a fixed layout with a back button and no data; the activity is its own click listener and
 * finishes on any click it receives.
 */
package com.zenrilio.tracker.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.fw.ztx.R;

/**
 * Street view of the Google map (DeviceTracking's btn_panoview). The panorama renderer belongs to
 * the map SDK, which is a stand-in here, so the page only says that street view is unavailable.
 */
public class PanoViewG extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.panoviewg);

		findViewById(R.id.button_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back button uses this listener.
		finish();
	}

}

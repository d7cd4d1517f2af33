/*
 * Shows the offline map layout with a back button whose listener is given this activity; nothing
 * is loaded or requested here, and the screen holds no state of its own.
 */
package com.zenrilio.tracker.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.fw.ztx.R;

/**
 * Offline map page. Downloading map packages belongs to the map SDK, which is a stand-in here,
 * so the page only says so.
 */
public class OfflineMap extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.offlinemap);

		findViewById(R.id.button_back).setOnClickListener(new OfflineMapCloseClickListener(this));
	}

}

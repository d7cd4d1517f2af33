/*
 * Turns a tapped category into a map search around the tracked device and hands it to
 * NavigationView. onCreate gives each of nine category buttons its own listener, built with this
 * activity, and a separate listener closes the screen. search URL-encodes the keyword and appends
 * the device position only when both coordinates arrived as extras. It then starts NavigationView
 * with the finished address and the raw keyword as its title.
 */
package com.zenrilio.tracker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.fw.ztx.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Nearby search around the tracked device: each category button searches its label on a web map
 * centred on the device position that DeviceTracking hands over as "lat"/"lng" extras.
 */
public class Navigation extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView adds content, or Android
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.navigation);

		findViewById(R.id.button_back).setOnClickListener(new NavigationFinishClickListener(this));

		findViewById(R.id.button_bank).setOnClickListener(new BankClickListener(this));
		findViewById(R.id.button_bus).setOnClickListener(new BusClickListener(this));
		findViewById(R.id.button_food).setOnClickListener(new FoodClickListener(this));
		findViewById(R.id.button_hospital).setOnClickListener(new HospitalClickListener(this));
		findViewById(R.id.button_hotel).setOnClickListener(new HotelClickListener(this));
		findViewById(R.id.button_parkinglot).setOnClickListener(new ParkinglotClickListener(this));
		findViewById(R.id.button_resort).setOnClickListener(new ResortClickListener(this));
		findViewById(R.id.button_stations).setOnClickListener(new StationsClickListener(this));
		findViewById(R.id.button_supermarket).setOnClickListener(new SupermarketClickListener(this));
	}

	/**
	 * Opens NavigationView on a map search for the keyword. Without a device position the search
	 * is not centred anywhere.
	 */
	void search(String keyword) {
		String query;
		try {
			// Encoding keeps spaces and non-ASCII labels valid in the path, e.g. "Gas station"
			// becomes "Gas+station"; UTF-8 is always supported in Java, so the fallback is not
			// expected to run.
			query = URLEncoder.encode(keyword, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			query = keyword;
		}
		String url = "https://www.google.com/maps/search/" + query;
		// Both coordinates must be present; with only one, the plain uncentred search is used.
		if (getIntent().hasExtra("lat") && getIntent().hasExtra("lng")) {
			// e.g. .../maps/search/Bank/@22.54,114.05,15z: results around the device at zoom 15.
			url += "/@" + getIntent().getDoubleExtra("lat", 0) + ","
					+ getIntent().getDoubleExtra("lng", 0) + ",15z";
		}

		Intent intent = new Intent(this, NavigationView.class);
		intent.putExtra("url", url);
		// The title gets the unencoded keyword so the heading reads like the button label.
		intent.putExtra("title", keyword);
		startActivity(intent);
	}

}

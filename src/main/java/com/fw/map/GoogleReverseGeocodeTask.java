/*
 * Looks up an address for the Google view with Android's Geocoder on a worker thread. The first
 * address line is passed through owner.geocodeHandler, which delivers it to the view's geocode
 * listener.
 */
package com.fw.map;

import android.location.Address;
import android.location.Geocoder;
import android.os.Message;

import java.io.IOException;
import java.util.List;

class GoogleReverseGeocodeTask implements Runnable {
	final GoogleMapFragment owner;
	private final GeoPoint point;

	GoogleReverseGeocodeTask(GoogleMapFragment fragment, GeoPoint point) {
		this.owner = fragment;
		this.point = point;
	}

	@Override
	public void run() {
		// Runs off the main thread because Geocoder blocks. Up to five results are requested, and
		// only the first line of the first is used. Nothing is sent when no address is found or an
		// IOException occurs.
		Geocoder gc = new Geocoder(owner.context);
		try {
			// The point is read in the active map's system, which for this view is GCJ-02.
			List<Address> myAddressList = gc.getFromLocation(point.getLatitude(),
					point.getLongitude(), 5);
			if (myAddressList != null && myAddressList.size() > 0) {
				Message msg = new Message();
				msg.obj = myAddressList.get(0).getAddressLine(0);
				// Posting through the handler returns the result from this worker thread to the
				// handler's own thread.
				owner.geocodeHandler.sendMessage(msg);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

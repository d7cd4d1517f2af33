/*
 * Looks up an address for the Gaode view off the calling thread with Android's Geocoder. It then
 * hands the first address line to mapView.geocodeHandler, which is the only route by which the
 * result reaches the view's geocode listener.
 */
package com.fw.map;

import android.location.Address;
import android.location.Geocoder;
import android.os.Message;

import java.io.IOException;
import java.util.List;

class GaodeReverseGeocodeTask implements Runnable {
	final GaodeMapView mapView;
	private final GeoPoint place;

	GaodeReverseGeocodeTask(final GaodeMapView mapView,
			final GeoPoint place) {
		this.mapView = mapView;
		this.place = place;
	}

	@Override
	public void run() {

		// 创建Geocoder对象
		final Geocoder geocoder = new Geocoder(mapView.context);
		// 根据经纬度获取地址
		try {
			// Up to 5 results are requested, but only the first address line of the first result
			// is delivered.
			final List<Address> addresses = geocoder.getFromLocation(
					place.getLatitude(), place.getLongitude(),
					5);
			// No message is sent when there is no result or an IOException occurs, so the listener
			// is never called.
			if (addresses != null && addresses.size() > 0) {
				final Message msg = new Message();
				msg.obj = addresses.get(0).getAddressLine(0);
				// The result travels through the handler, so the listener runs on the handler's
				// thread rather than this one.
				mapView.geocodeHandler.sendMessage(msg);
			}
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}
}

// Stand-in for Baidu's GeoCoder. A reverse lookup runs on its own thread: the BD-09 position is
// turned back into WGS-84 and looked up with Android's Geocoder; the result (address or null)
// reaches the listener on the main looper.
package com.baidu.mapapi.search.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;

import mapstub.CoordinateShift;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GeoCoder {
	private static final double X_PI = Math.PI * 3000.0 / 180.0;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		final Context context = SDKInitializer.getContext();
		final LatLng location = option.location;
		if (context == null || location == null)
			return false;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String address = lookUp(context, location);
				final ReverseGeoCodeResult result = new ReverseGeoCodeResult(address, location);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null)
							listener.onGetReverseGeoCodeResult(result);
					}
				});
			}
		}).start();
		return true;
	}

	private static String lookUp(Context context, LatLng bd) {
		// The published BD-09 to GCJ-02 step, then GCJ-02 back to WGS-84.
		double x = bd.longitude - 0.0065;
		double y = bd.latitude - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
		double[] wgs = CoordinateShift.gcjToWgs(z * Math.sin(theta), z * Math.cos(theta));
		try {
			List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(wgs[0], wgs[1], 1);
			if (addresses != null && addresses.size() > 0)
				return addresses.get(0).getAddressLine(0);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A failed or empty lookup still reaches the listener, as a result with a null address,
		// where Baidu's result would report an error code instead.
		return null;
	}
}

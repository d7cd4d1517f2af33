// Stand-in helper shared by the location stand-ins (AMap's AMapLocationClient, Baidu's LocationClient,
// Google's map location layer): while on it follows Android's GPS provider and hands each position to
// the listener on the main looper, the last known one first. Without the location permission or a GPS
// provider nothing arrives, as on a phone.
package mapstub;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public final class GpsFeed {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final LocationListener listener;
	private LocationManager locationManager;

	public GpsFeed(LocationListener listener) {
		this.listener = listener;
	}

	public void start(Context context, long interval) {
		if (locationManager != null)
			return;
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null)
			return;
		try {
			// Only the GPS provider is asked, so indoors no fix arrives here; the AMap, Baidu and
			// Google location sources also use Wi-Fi and cell positioning by default.
			manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, interval, 0f, listener, Looper.getMainLooper());
			locationManager = manager;
			final Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (last != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onLocationChanged(last);
					}
				});
			}
		} catch (SecurityException e) {
			// No permission: no fix arrives.
		} catch (IllegalArgumentException e) {
			// No GPS provider on this phone.
		}
	}

	public void stop() {
		if (locationManager != null) {
			locationManager.removeUpdates(listener);
			locationManager = null;
		}
	}

	public boolean isOn() {
		return locationManager != null;
	}
}

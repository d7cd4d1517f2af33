// Stand-in for AMap's LocationSource: the map activates it while its location layer is on and
// draws the positions handed to the listener.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
	void activate(OnLocationChangedListener listener);

	void deactivate();

	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}
}

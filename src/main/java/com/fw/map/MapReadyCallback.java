/*
 * Finishes setup once the asynchronous map arrives: stores it on the fragment, installs the popup
 * adapter and the fragment's listeners, hides the built-in location and zoom buttons, then replays
 * saved settings.
 */
package com.fw.map;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

class MapReadyCallback implements OnMapReadyCallback {
	final GoogleMapFragment owner;

	MapReadyCallback(GoogleMapFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		owner.map = googleMap;
		owner.mapWrapper.setMap(googleMap);
		googleMap.setInfoWindowAdapter(owner.new PopInfoWindowAdapter());
		googleMap.setOnMyLocationChangeListener(owner);
		googleMap.setOnCameraChangeListener(owner);
		googleMap.getUiSettings().setMyLocationButtonEnabled(false);
		googleMap.getUiSettings().setZoomControlsEnabled(false);
		googleMap.setOnMarkerClickListener(owner);
		googleMap.setOnInfoWindowClickListener(owner);
		googleMap.setOnMapLoadedCallback(owner);
		// Both replays need owner.map set above; before it, these setters only stored their
		// values.
		owner.setMyLocationEnabled(owner.myLocationEnabled);
		if (owner.mapStatus != null) {
			owner.setMapStatus(owner.mapStatus);
		}
	}
}

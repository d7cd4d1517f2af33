/*
 * The contract shared by the facade and the three views. FMapFragment implements it too, so it can
 * hold calls and forward them unchanged once loaded. Each view reports back through listeners that
 * FMapFragment hung on it as relays.
 */
package com.fw.map;

import java.util.List;

/**
 * What every map view offers (GaodeMapView, GoogleMapFragment, BaiduMapFragment) and what the
 * FMapFragment facade passes on to them, with the five listeners a view reports to.
 * Positions are GeoPoints; zoom levels are on the Google/AMap scale for every view.
 */
public interface MapListeners {
	/**
	 * Google standard and satellite tiles for GaodeMapView type 4, in the UrlTileProvider format:
	 * {$s} is the server (0-3), then x, y and zoom. The .cn servers draw in GCJ-02, as AMap does.
	 */
	String STDSITEURL = "http://mt{$s}.google.cn/vt/lyrs=m&hl=zh-CN&gl=cn&x=%d&y=%d&z=%d";
	String SATSITEURL = "http://mt{$s}.google.cn/vt/lyrs=y&hl=zh-CN&gl=cn&x=%d&y=%d&z=%d";

	/** Told the camera (centre, zoom, corners) after it moved. */
	interface CameraChangeListener {
		/**
		 * The status passed in describes the camera after the move.
		 */
		void onMapStatusChanged(FMapStatus mapStatus);
	}

	/** Told once the map can draw. */
	interface MapLoadedListener {
		void onMapLoaded();
	}

	/** Told each position of the phone while the location layer is on. */
	interface MyLocationListener {
		void onMyLocationChanged(GeoPoint point);
	}

	/** Told which marker's popup was tapped (null for a marker the view does not know). */
	interface PopClickListener {
		void onPopClick(MapMarkerItem item);
	}

	/** Told the address found by reverseGeocode. */
	interface GeocodeListener {
		void onGeocodeResult(String address);
	}

	/**
	 * FMapFragment keeps one listener of each kind, and each setter replaces the previous one.
	 */
	void setOnFMapStatusChangedListener(CameraChangeListener listener);

	void setOnFMapLoadedListener(MapLoadedListener listener);

	void setOnFMyLocationListener(MyLocationListener listener);

	void setOnPopClickListener(PopClickListener listener);

	void setOnGeocodeListener(GeocodeListener listener);

	/** Turns the phone's location layer on or off. */
	void setMyLocationEnabled(boolean enabled);

	/** Moves the camera: bounds first, then centre with zoom, then centre, then zoom. */
	void setMapStatus(FMapStatus mapStatus);

	/** mapType is the provider (GaodeMapView picks its tiles by it); layer 1 normal, 2 satellite. */
	void setMapType(int mapType, int layer);

	/**
	 * Before load, FMapFragment writes only the zoom into its held status.
	 */
	void setZoom(float zoom);

	/**
	 * From FMapFragment before load, this may be null.
	 */
	FMapStatus getMapStatus();

	float getMaxZoom();

	float getMinZoom();

	/** Draws the marker, or moves and refreshes the one drawn under the same uuid. */
	void updateMarker(MapMarkerItem item);

	/** Draws the line, replacing the one drawn under the same uuid. */
	void updatePolyline(MapItem item);

	/**
	 * FMapFragment also drops the markers, lines and popup it is holding.
	 */
	void clearAll();

	/** Fits the camera to two or more points. */
	void zoomToPoints(List<GeoPoint> points);

	/** Opens the popup of a drawn marker; at most one is open. */
	void showItemInfoWindow(MapMarkerItem item);

	/**
	 * Before load, FMapFragment only forgets the held popup.
	 */
	void hideItemInfoWindow();

	/** Looks the address of the point up; the answer goes to the geocode listener. */
	void reverseGeocode(GeoPoint point);
}

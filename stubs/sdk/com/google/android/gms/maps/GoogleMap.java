/*
 * Stand-in for Google Maps' GoogleMap (Play services maps). It draws nothing. Markers, polylines,
 * the info window and the camera are kept by MapState (shared with AMap); this class adds the map
 * type, the loaded callback, which follows onMapReady, and the location layer: while it is on,
 * positions of Android's GPS provider (see GpsFeed) reach the location listener in GCJ-02.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import mapstub.CoordinateShift;
import mapstub.GpsFeed;
import mapstub.MapState;

public class GoogleMap extends MapState<Marker, Polyline, LatLng, CameraPosition> {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_HYBRID = 4;

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface OnMyLocationChangeListener {
		void onMyLocationChange(Location location);
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface OnMarkerClickListener extends MapState.MarkerClicks<Marker> {
	}

	public interface OnInfoWindowClickListener extends MapState.InfoWindowClicks<Marker> {
	}

	public interface InfoWindowAdapter extends MapState.InfoWindows<Marker> {
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final UiSettings uiSettings = new UiSettings();
	private int mapType = MAP_TYPE_NORMAL;

	private OnCameraChangeListener cameraChangeListener;
	private OnMyLocationChangeListener myLocationChangeListener;
	private OnMapLoadedCallback mapLoadedCallback;

	private boolean loaded;
	private boolean loadedReported;

	private boolean myLocationEnabled;
	private Location myLocation;
	private final GpsFeed feed = new GpsFeed(new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			deliverLocation(location);
		}
	});

	GoogleMap() {
		super(2f, 21f, new CameraPosition(new LatLng(0, 0), 2f, 0f));
	}

	/** Called by MapFragment once its view exists. */
	void attach(View viewport, Context context) {
		this.viewport = viewport;
		this.context = context;
		updateLocating();
	}

	/** Called by MapFragment when its view goes. */
	void detach() {
		this.viewport = null;
		this.context = null;
		updateLocating();
	}

	/** Called by MapFragment after the ready callbacks: the map has been drawn. */
	void markLoaded() {
		loaded = true;
		reportLoaded();
	}

	private void reportLoaded() {
		if (loaded && !loadedReported && mapLoadedCallback != null) {
			loadedReported = true;
			final OnMapLoadedCallback callback = mapLoadedCallback;
			handler.post(new Runnable() {
				@Override
				public void run() {
					callback.onMapLoaded();
				}
			});
		}
	}

	@Override
	protected Context initializedContext() {
		return MapsInitializer.applicationContext;
	}

	@Override
	protected CameraPosition newCamera(LatLng target, float zoom, float bearing) {
		return new CameraPosition(target, zoom, bearing);
	}

	@Override
	protected void cameraChanged() {
		if (cameraChangeListener != null)
			cameraChangeListener.onCameraChange(camera);
	}

	public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		mapLoadedCallback = callback;
		loadedReported = false;
		reportLoaded();
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
		myLocationChangeListener = listener;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMapType(int type) {
		mapType = type;
	}

	public Projection getProjection() {
		return new Projection(camera, viewWidth(), viewHeight());
	}

	/**
	 * No thread check here; Google's map throws IllegalStateException when it is called off the
	 * main thread.
	 */
	public void moveCamera(CameraUpdate update) {
		moveTo(update.apply(camera, viewWidth(), viewHeight()));
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		return marker;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline(this, options);
		polylines.add(polyline);
		return polyline;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		updateLocating();
	}

	private void updateLocating() {
		if (myLocationEnabled && context != null)
			feed.start(context, 1000L);
		else
			feed.stop();
	}

	private void deliverLocation(Location location) {
		if (!myLocationEnabled || location == null)
			return;
		// Google's map in China is drawn in GCJ-02 and the app reads its fixes as GCJ-02, so shift them as the map does.
		location = new Location(location);
		double[] gcj = CoordinateShift.wgsToGcj(location.getLatitude(), location.getLongitude());
		location.setLatitude(gcj[0]);
		location.setLongitude(gcj[1]);
		myLocation = location;
		if (myLocationChangeListener != null)
			myLocationChangeListener.onMyLocationChange(location);
	}

	/** Stand-in: the map type last set. */
	public int getMapType() {
		return mapType;
	}
}

/*
 * Stand-in for Google Maps' GoogleMap (Play services maps). It draws nothing. It keeps the camera,
 * markers, polylines and map type, answers reads from them and calls the listeners as the map
 * does: a camera move calls the camera listener, the loaded callback follows onMapReady, and
 * with the location layer on, positions of Android's GPS provider reach the location listener in GCJ-02
 * (the last known one first). The methods marked "stand-in" let a run tap a marker or its info
 * window and read what the map holds.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amap.api.location.CoordinateShift;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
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

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	private static final float MIN_ZOOM = 2f;
	private static final float MAX_ZOOM = 21f;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Polyline> polylines = new ArrayList<Polyline>();
	private final UiSettings uiSettings = new UiSettings();
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0f);
	private int mapType = MAP_TYPE_NORMAL;
	private View viewport;
	private Context context;

	private OnCameraChangeListener cameraChangeListener;
	private OnMyLocationChangeListener myLocationChangeListener;
	private OnMapLoadedCallback mapLoadedCallback;
	private OnMarkerClickListener markerClickListener;
	private OnInfoWindowClickListener infoWindowClickListener;
	private InfoWindowAdapter infoWindowAdapter;

	private Marker infoWindowMarker;
	private View infoWindowView;
	private boolean loaded;
	private boolean loadedReported;

	private boolean myLocationEnabled;
	private LocationManager locationManager;
	private Location myLocation;
	private final LocationListener gpsListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			deliverLocation(location);
		}
	};

	GoogleMap() {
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

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMapType(int type) {
		mapType = type;
	}

	public float getMaxZoomLevel() {
		return MAX_ZOOM;
	}

	public float getMinZoomLevel() {
		return MIN_ZOOM;
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public Projection getProjection() {
		return new Projection(camera, viewWidth(), viewHeight());
	}

	public void moveCamera(CameraUpdate update) {
		CameraPosition next = update.apply(camera, viewWidth(), viewHeight());
		float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom));
		// A move that leaves the camera where it is reports nothing, as on the map.
		if (next.target.equals(camera.target) && zoom == camera.zoom && next.bearing == camera.bearing)
			return;
		camera = new CameraPosition(next.target, zoom, next.bearing);
		if (cameraChangeListener != null)
			cameraChangeListener.onCameraChange(camera);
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

	public void clear() {
		markers.clear();
		polylines.clear();
		infoWindowMarker = null;
		infoWindowView = null;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		updateLocating();
	}

	private void updateLocating() {
		boolean wanted = myLocationEnabled && context != null;
		try {
			if (wanted && locationManager == null) {
				LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
				if (manager == null)
					return;
				manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0f, gpsListener, Looper.getMainLooper());
				locationManager = manager;
				final Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				if (last != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							deliverLocation(last);
						}
					});
				}
			} else if (!wanted && locationManager != null) {
				locationManager.removeUpdates(gpsListener);
				locationManager = null;
			}
		} catch (SecurityException e) {
			// Without the location permission the layer stays empty, as on a phone.
		} catch (IllegalArgumentException e) {
			// No GPS provider on this phone.
		}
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

	private int viewWidth() {
		if (viewport != null && viewport.getWidth() > 0)
			return viewport.getWidth();
		Context c = context != null ? context : MapsInitializer.applicationContext;
		return c != null ? c.getResources().getDisplayMetrics().widthPixels : 480;
	}

	private int viewHeight() {
		if (viewport != null && viewport.getHeight() > 0)
			return viewport.getHeight();
		Context c = context != null ? context : MapsInitializer.applicationContext;
		return c != null ? c.getResources().getDisplayMetrics().heightPixels : 800;
	}

	/** Stand-in: shows the marker's info window, built by the adapter as the map would render it. */
	public void showInfoWindow(Marker marker) {
		if (!markers.contains(marker))
			return;
		View view = null;
		if (infoWindowAdapter != null) {
			view = infoWindowAdapter.getInfoWindow(marker);
			if (view == null)
				view = infoWindowAdapter.getInfoContents(marker);
		}
		if (view == null && marker.getTitle() == null)
			return;
		if (view != null) {
			view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		}
		infoWindowMarker = marker;
		infoWindowView = view;
	}

	/** Stand-in: closes the marker's info window if it is the open one. */
	public void hideInfoWindow(Marker marker) {
		if (infoWindowMarker == marker) {
			infoWindowMarker = null;
			infoWindowView = null;
		}
	}

	/** Stand-in: the marker whose info window is open, or null. */
	public Marker getInfoWindowMarker() {
		return infoWindowMarker;
	}

	/** Stand-in: the view of the open info window, or null. */
	public View getInfoWindowView() {
		return infoWindowView;
	}

	/** Stand-in: takes a marker off the map. */
	public void removeMarker(Marker marker) {
		markers.remove(marker);
		hideInfoWindow(marker);
	}

	/** Stand-in: takes a polyline off the map. */
	public void removePolyline(Polyline polyline) {
		polylines.remove(polyline);
	}

	/**
	 * Stand-in: a tap on the marker. Unless the click listener consumes it, the map opens the
	 * info window and centres on the marker.
	 */
	public boolean clickMarker(Marker marker) {
		if (!markers.contains(marker))
			return false;
		boolean consumed = markerClickListener != null && markerClickListener.onMarkerClick(marker);
		if (!consumed) {
			marker.showInfoWindow();
			moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
		}
		return consumed;
	}

	/** Stand-in: a tap on the marker's open info window. */
	public void clickInfoWindow(Marker marker) {
		if (infoWindowMarker == marker && infoWindowClickListener != null)
			infoWindowClickListener.onInfoWindowClick(marker);
	}

	/** Stand-in: the markers on the map, oldest first. */
	public List<Marker> getMarkers() {
		return new ArrayList<Marker>(markers);
	}

	/** Stand-in: the polylines on the map, oldest first. */
	public List<Polyline> getPolylines() {
		return new ArrayList<Polyline>(polylines);
	}

	/** Stand-in: the map type last set. */
	public int getMapType() {
		return mapType;
	}

	/** Stand-in: whether the location layer is on. */
	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	/** Stand-in: the last position the location layer got, or null. */
	public Location getMyLocation() {
		return myLocation;
	}
}

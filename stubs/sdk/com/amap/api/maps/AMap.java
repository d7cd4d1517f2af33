/*
 * Stand-in for AMap's AMap (the Gaode map). It draws nothing. It keeps the camera, markers,
 * polylines, polygons, tile overlays, map type and layer switches, answers reads from them and
 * calls the listeners as the map does: a camera move calls onCameraChange and then
 * onCameraChangeFinish, and turning the location layer on activates the LocationSource, whose
 * positions the layer then shows. The methods marked "stand-in" let a run tap a marker or its
 * info window and read what the map holds.
 */
package com.amap.api.maps;

import android.content.Context;
import android.location.Location;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.TileOverlay;
import com.amap.api.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private static final float MIN_ZOOM = 3f;
	private static final float MAX_ZOOM = 19f;

	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Polyline> polylines = new ArrayList<Polyline>();
	private final List<Polygon> polygons = new ArrayList<Polygon>();
	private final List<TileOverlay> tileOverlays = new ArrayList<TileOverlay>();
	private final UiSettings uiSettings = new UiSettings();
	// The map opens on Beijing, as the real one does.
	private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f, 0f);
	private int mapType = 1;
	private int mapTextZIndex;
	private boolean buildingsShown = true;
	private boolean indoorMapShown;
	private boolean mapTextShown = true;
	private View viewport;

	private InfoWindowAdapter infoWindowAdapter;
	private OnCameraChangeListener cameraChangeListener;
	private OnMarkerClickListener markerClickListener;
	private OnInfoWindowClickListener infoWindowClickListener;
	private Marker infoWindowMarker;
	private View infoWindowView;

	private LocationSource locationSource;
	private MyLocationStyle myLocationStyle;
	private boolean myLocationEnabled;
	private boolean locationSourceActive;
	private Location myLocation;
	private final LocationSource.OnLocationChangedListener locationLayer = new LocationSource.OnLocationChangedListener() {
		@Override
		public void onLocationChanged(Location location) {
			if (locationSourceActive)
				myLocation = location;
		}
	};

	AMap() {
	}

	/** Called by MapFragment with its view. */
	void attach(View viewport) {
		this.viewport = viewport;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMapTextZIndex(int zIndex) {
		mapTextZIndex = zIndex;
	}

	public void showBuildings(boolean show) {
		buildingsShown = show;
	}

	public void showIndoorMap(boolean show) {
		indoorMapShown = show;
	}

	public void showMapText(boolean show) {
		mapTextShown = show;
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
		OnCameraChangeListener listener = cameraChangeListener;
		if (listener != null) {
			listener.onCameraChange(camera);
			listener.onCameraChangeFinish(camera);
		}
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

	public Polygon addPolygon(PolygonOptions options) {
		Polygon polygon = new Polygon(options);
		polygons.add(polygon);
		return polygon;
	}

	public TileOverlay addTileOverlay(TileOverlayOptions options) {
		TileOverlay overlay = new TileOverlay(options);
		tileOverlays.add(overlay);
		return overlay;
	}

	/** Removes the markers and polylines; the base layers (polygons, tile overlays) stay. */
	public void clear() {
		markers.clear();
		polylines.clear();
		infoWindowMarker = null;
		infoWindowView = null;
	}

	public void setLocationSource(LocationSource source) {
		if (locationSourceActive && locationSource != null) {
			locationSource.deactivate();
			locationSourceActive = false;
		}
		locationSource = source;
		updateLocationSource();
	}

	public void setMyLocationStyle(MyLocationStyle style) {
		myLocationStyle = style;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		updateLocationSource();
	}

	private void updateLocationSource() {
		if (myLocationEnabled && !locationSourceActive && locationSource != null) {
			locationSourceActive = true;
			locationSource.activate(locationLayer);
		} else if (!myLocationEnabled && locationSourceActive) {
			locationSourceActive = false;
			locationSource.deactivate();
		}
	}

	private int viewWidth() {
		if (viewport != null && viewport.getWidth() > 0)
			return viewport.getWidth();
		Context c = viewport != null ? viewport.getContext() : MapsInitializer.applicationContext;
		return c != null ? c.getResources().getDisplayMetrics().widthPixels : 480;
	}

	private int viewHeight() {
		if (viewport != null && viewport.getHeight() > 0)
			return viewport.getHeight();
		Context c = viewport != null ? viewport.getContext() : MapsInitializer.applicationContext;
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

	/** Stand-in: the polygons on the map. */
	public List<Polygon> getPolygons() {
		return new ArrayList<Polygon>(polygons);
	}

	/** Stand-in: the tile overlays on the map. */
	public List<TileOverlay> getTileOverlays() {
		return new ArrayList<TileOverlay>(tileOverlays);
	}

	/** Stand-in: the map type last set (1 normal, 2 satellite, 4 blank base for tile layers). */
	public int getMapType() {
		return mapType;
	}

	/** Stand-in: whether the built-in labels are shown. */
	public boolean isMapTextShown() {
		return mapTextShown;
	}

	/** Stand-in: whether the location layer is on. */
	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	/** Stand-in: the last position the location layer drew, or null. */
	public Location getMyLocation() {
		return myLocation;
	}
}

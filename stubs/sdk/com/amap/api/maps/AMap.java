/*
 * Stand-in for AMap's AMap (the Gaode map). It draws nothing. Markers, polylines, the info window and
 * the camera are kept by MapState (shared with GoogleMap); this class adds the polygons, tile
 * overlays (clear leaves them), map type and layer switches. A camera move calls onCameraChange and then
 * onCameraChangeFinish, and turning the location layer on activates the LocationSource, whose
 * positions the layer then shows.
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

import mapstub.MapState;

import java.util.ArrayList;
import java.util.List;

public class AMap extends MapState<Marker, Polyline, LatLng, CameraPosition> {
	public interface InfoWindowAdapter extends MapState.InfoWindows<Marker> {
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface OnInfoWindowClickListener extends MapState.InfoWindowClicks<Marker> {
	}

	public interface OnMarkerClickListener extends MapState.MarkerClicks<Marker> {
	}

	private final List<Polygon> polygons = new ArrayList<Polygon>();
	private final List<TileOverlay> tileOverlays = new ArrayList<TileOverlay>();
	private final UiSettings uiSettings = new UiSettings();
	private int mapType = 1;
	private int mapTextZIndex;
	private boolean buildingsShown = true;
	private boolean indoorMapShown;
	private boolean mapTextShown = true;

	private OnCameraChangeListener cameraChangeListener;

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
		// The map opens on Beijing, as the real one does.
		super(3f, 19f, new CameraPosition(new LatLng(39.90923, 116.397428), 10f, 0f));
	}

	/** Called by MapFragment with its view. */
	void attach(View viewport) {
		this.viewport = viewport;
		this.context = viewport.getContext();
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
		OnCameraChangeListener listener = cameraChangeListener;
		if (listener != null) {
			listener.onCameraChange(camera);
			listener.onCameraChangeFinish(camera);
		}
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/**
	 * This and the switches below are only recorded; nothing in this class reads them back or
	 * redraws, as the Gaode map would.
	 */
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

	public Projection getProjection() {
		return new Projection(camera, viewWidth(), viewHeight());
	}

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

	public void setLocationSource(LocationSource source) {
		if (locationSourceActive && locationSource != null) {
			locationSource.deactivate();
			locationSourceActive = false;
		}
		locationSource = source;
		updateLocationSource();
	}

	/**
	 * The style is only stored and read nowhere here, while the Gaode map draws the location
	 * marker with it.
	 */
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
}

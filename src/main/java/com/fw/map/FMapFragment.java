/*
 * Keeps a map screen's settings in two places: static provider fields and held calls on each
 * instance. setMapProvider writes fields for the whole process, and GeoPoint reads them on every
 * getLatitude. Each facade copies the provider into mapType when it is built, so its view type
 * never changes afterwards. The loaded flag becomes true only in refresh and never goes back, so
 * every operation has a hold branch and a forward branch. Held markers and lines share one map
 * keyed by uuid, while the camera, points and popup each keep only their latest value.
 */
package com.fw.map;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The map a screen puts into R.id.mapView, and the map provider chosen at login.
 *
 * Provider 1 shows the Baidu map (BD-09), 2 the Google map, 3 the Gaode map with its own tiles
 * and 4 the Gaode map with Google tiles (all three in GCJ-02). The view is made when this
 * fragment's activity has been created and is put into this fragment's own container. Screens
 * call this fragment at once, before the view exists, so until the view reports loaded the
 * camera, layer, location switch, markers, lines and the open popup are held here; the loaded
 * relay replays them (refresh) and then tells the screen's loaded listener. Afterwards every
 * call goes straight to the view. The listeners set here are reached through relays hung on the
 * view.
 */
public class FMapFragment extends Fragment implements MapListeners {
	/**
	 * Shared by every facade and by every GeoPoint conversion, so changing it also changes the
	 * numbers that existing points return.
	 */
	private static int mapProvider = 2;
	private static int defaultLayer = 1;
	/** True while the Google choice (provider 2 or 4) is active. */
	public static boolean isGoogle = true;

	/** Stores the provider (1-4) and the layer new maps start with (1 normal, 2 satellite). */
	public static void setMapProvider(int provider, int layer) {
		mapProvider = provider;
		defaultLayer = layer;
		// Example: setMapProvider(4, 2) makes isGoogle true and new maps start on satellite;
		// setMapProvider(3, 1) makes it false.
		isGoogle = provider == 2 || provider == 4;
	}

	/** The active provider; 2 is the Google map. */
	public static int getMapType() {
		return mapProvider;
	}

	/** The active provider by name, as the server's MapType parameter takes it. */
	public static String getMapTypeName() {
		// Providers 2 and 4, and any value outside 1-4, all answer "Google".
		switch (mapProvider) {
		case 1:
			return "Baidu";
		case 3:
			return "Gaode";
		default:
			return "Google";
		}
	}

	/** A new facade; a fragment can be added only once. */
	public static FMapFragment newInstance() {
		return new FMapFragment();
	}

	/**
	 * Wraps a position from the server. The server answers in the system of the MapType sent with
	 * the request, which is the active map's: BD-09 for Baidu, GCJ-02 otherwise.
	 */
	public static GeoPoint toGeoPoint(double latitude, double longitude) {
		// Example: with provider 1, toGeoPoint(39.9, 116.4) is a type 3 point, so getLatitude
		// returns 39.9 as given; with provider 3 it is type 2, and gcj() also keeps the numbers as
		// given.
		return new GeoPoint(mapProvider == 1 ? 3 : 2, latitude, longitude);
	}

	/**
	 * Whether the loaded relay has a selected marker with its popup to show again. Once the view
	 * had already loaded (loaded true) nothing is held back.
	 */
	static boolean hasHeldPopup(FMapFragment mapFragment, boolean loaded) {
		// Example: showItemInfoWindow(item) before load sets both fields, so this answers true; a
		// later hideItemInfoWindow clears both, so it answers false.
		return !loaded && mapFragment.markerItem != null && mapFragment.popupItem != null;
	}

	/**
	 * Fixed at construction, so a later setMapProvider does not change which view
	 * onActivityCreated makes for this facade.
	 */
	private final int mapType = mapProvider;
	/**
	 * A process-unique id, so the child view's replace targets this facade's own frame even when
	 * several map facades share a screen.
	 */
	private final int containerId = View.generateViewId();

	/** The view: GoogleMapFragment (2) or GaodeMapView (3, 4). */
	BaseMapFragment googleMapFragment;
	/** The view for provider 1. */
	BaiduMapFragment baiduMapFragment;

	FMapStatus mapStatus;
	/**
	 * Taken from defaultLayer when the facade is built, then overwritten by setMapType.
	 */
	int layerType = defaultLayer;
	/** The marker to draw and the item whose popup to open once the view has loaded. */
	MapMarkerItem markerItem;
	MapMarkerItem popupItem;
	/** Set when the location switch waits for the view; locationFix applies it. */
	boolean pendingLocationSwitch;
	final LocationFix locationFix = new LocationFix();

	CameraChangeListener mapStatusListener;
	MapLoadedListener mapLoadedListener;
	MyLocationListener myLocationListener;
	PopClickListener popClickListener;
	GeocodeListener geocodeListener;

	private boolean loaded;
	private boolean myLocationEnabled;
	private List<GeoPoint> pendingPoints;
	/**
	 * Keyed by uuid, so updating the same item twice before load keeps one entry, holding the
	 * latest item in its first position. Markers and lines share these keys, so a line with a
	 * marker's uuid replaces it. Entries are drawn in insertion order.
	 */
	private final Map<String, MapItemBase> heldItems = new LinkedHashMap<String, MapItemBase>();

	/** The location switch made before the view loaded. */
	final class LocationFix {
		void update() {
			// myLocationEnabled holds only the last value set, so several switches before load
			// collapse into one.
			view().setMyLocationEnabled(myLocationEnabled);
		}
	}

	private BaseMapFragment view() {
		// The Baidu view wins when set; both are null until onActivityCreated has run.
		return baiduMapFragment != null ? baiduMapFragment : googleMapFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only a container; the map itself arrives as a child fragment in onActivityCreated.
		FrameLayout frame = new FrameLayout(inflater.getContext());
		frame.setId(containerId);
		return frame;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A repeated call keeps the existing view and its relays instead of making a second set.
		if (view() != null)
			return;
		// The Baidu view reports through the Relay set, the others through the Notifier set.
		if (mapType == 1) {
			baiduMapFragment = BaiduMapFragment.newInstance();
			baiduMapFragment.setOnFMapStatusChangedListener(new MapStatusRelay(this));
			baiduMapFragment.setOnFMyLocationListener(new MyLocationRelay(this));
			baiduMapFragment.setOnFMapLoadedListener(new MapLoadedRelay(this, mapType));
		} else {
			if (mapType == 3 || mapType == 4)
				googleMapFragment = GaodeMapView.create();
			else
				googleMapFragment = GoogleMapFragment.newInstance();
			googleMapFragment.setOnFMapStatusChangedListener(new MapStatusNotifier(this));
			googleMapFragment.setOnFMyLocationListener(new MyLocationNotifier(this));
			googleMapFragment.setOnFMapLoadedListener(new MapLoadedNotifier(this, mapType));
		}
		// The geocode and popup relays are the same for every provider.
		view().setOnGeocodeListener(new GeocodeRelay(this));
		view().setOnPopClickListener(new PopClickRelay(this));
		// commit is asynchronous, so the view is not yet attached when this returns; the loaded
		// relay's call to refresh is what marks it ready.
		getChildFragmentManager().beginTransaction().replace(containerId, view()).commit();
	}

	/**
	 * Called by the loaded relay after it replayed camera, layer and popup: draws the items held
	 * so far, fits the held points and tells the screen the map has loaded.
	 */
	void refresh() {
		// Set first so that calls made from the loaded listener at the end go straight to the
		// view.
		loaded = true;
		BaseMapFragment view = view();
		for (MapItemBase item : heldItems.values()) {
			if (item instanceof MapMarkerItem)
				view.updateMarker((MapMarkerItem) item);
			else if (item instanceof MapItem)
				view.updatePolyline((MapItem) item);
		}
		// Cleared after drawing so held items are not drawn again; the popup fields are dropped
		// because the relay has already reopened it.
		heldItems.clear();
		markerItem = null;
		popupItem = null;
		// Fitted after the relay applied the held camera, so held points take the last word over a
		// held status.
		if (pendingPoints != null) {
			view.zoomToPoints(pendingPoints);
			pendingPoints = null;
		}
		if (mapLoadedListener != null)
			mapLoadedListener.onMapLoaded();
	}

	@Override
	public void setOnFMapStatusChangedListener(CameraChangeListener listener) {
		mapStatusListener = listener;
	}

	@Override
	public void setOnFMapLoadedListener(MapLoadedListener listener) {
		mapLoadedListener = listener;
	}

	@Override
	public void setOnFMyLocationListener(MyLocationListener listener) {
		myLocationListener = listener;
	}

	@Override
	public void setOnPopClickListener(PopClickListener listener) {
		popClickListener = listener;
	}

	@Override
	public void setOnGeocodeListener(GeocodeListener listener) {
		geocodeListener = listener;
	}

	@Override
	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		// Before load only the value and the flag are kept.
		if (loaded) {
			view().setMyLocationEnabled(enabled);
		} else {
			pendingLocationSwitch = true;
		}
	}

	@Override
	public void setMapStatus(FMapStatus status) {
		mapStatus = status;
		// A camera set after zoomToPoints drops the pending fit; zoomToPoints does not drop a held
		// status, so both apply in that order.
		pendingPoints = null;
		if (loaded)
			view().setMapStatus(status);
	}

	@Override
	public void setMapType(int type, int layer) {
		// Before load the type argument is not kept; the view's kind comes from mapType.
		layerType = layer;
		if (loaded)
			view().setMapType(type, layer);
	}

	@Override
	public void setZoom(float zoom) {
		if (loaded) {
			view().setZoom(zoom);
		} else {
			// Starts an empty status whose centre stays null, so only the zoom is replayed.
			if (mapStatus == null)
				mapStatus = new FMapStatus();
			mapStatus.setZoom(zoom);
		}
	}

	@Override
	public FMapStatus getMapStatus() {
		// Before load this is the held instance, or null if no camera or zoom was set.
		return loaded ? view().getMapStatus() : mapStatus;
	}

	@Override
	public float getMaxZoom() {
		// Needs the view, so it may only be called after onActivityCreated has made it.
		return view().getMaxZoom();
	}

	@Override
	public float getMinZoom() {
		return view().getMinZoom();
	}

	@Override
	public void updateMarker(MapMarkerItem item) {
		// Held under the item's uuid, so a later update of the same marker replaces the held one.
		if (loaded)
			view().updateMarker(item);
		else
			heldItems.put(item.getUuid(), item);
	}

	/** Gives each marker the click listener and draws it. */
	public void addMarkers(HashMap<Integer, MapMarkerItem> markers, MapMarkerItem.OnMarkerClickListener listener) {
		// The listener is attached before drawing, so held and drawn markers both carry it.
		for (MapMarkerItem item : markers.values()) {
			item.setOnMarkerClickListener(listener);
			updateMarker(item);
		}
	}

	@Override
	public void updatePolyline(MapItem item) {
		if (loaded)
			view().updatePolyline(item);
		else
			heldItems.put(item.getUuid(), item);
	}

	@Override
	public void clearAll() {
		// Held items and the popup are dropped whether or not the view has loaded; the held camera
		// and pending points are kept.
		if (loaded)
			view().clearAll();
		heldItems.clear();
		markerItem = null;
		popupItem = null;
	}

	@Override
	public void zoomToPoints(List<GeoPoint> points) {
		// Only the last list is held.
		if (loaded)
			view().zoomToPoints(points);
		else
			pendingPoints = points;
	}

	@Override
	public void showItemInfoWindow(MapMarkerItem item) {
		if (loaded) {
			view().showItemInfoWindow(item);
		} else {
			// Both fields get the same item, because hasHeldPopup requires both to be set.
			markerItem = item;
			popupItem = item;
		}
	}

	@Override
	public void hideItemInfoWindow() {
		if (loaded) {
			view().hideItemInfoWindow();
		} else {
			markerItem = null;
			popupItem = null;
		}
	}

	@Override
	public void reverseGeocode(GeoPoint point) {
		// Lookups need no drawn map, only the view's geocoder.
		if (view() != null)
			view().reverseGeocode(point);
	}
}

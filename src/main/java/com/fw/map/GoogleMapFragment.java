/*
 * Shows device markers, polylines, a compass marker and the camera state on a Google map.
 * onActivityCreated places a MapFragment and requests the map asynchronously; MapReadyCallback
 * then stores it in map, wires this class's listeners and replays saved settings. updateMarker and
 * updatePolyline draw items and keep two lookups: overlaysById by item uuid, and itemsByMarker
 * from a drawn Marker back to its item, which clicks and the popup adapter read. onCameraChange
 * copies the camera and visible bounds into mapStatus and notifies statusListener. setMapStatus
 * moves the camera with that listener detached and has a timer task restore it 100 ms later.
 */
package com.fw.map;

import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fw.gps.util.Application;
import com.fw.gps.util.DebugConfig;
import com.fw.ztx.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.List;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Google Maps implementation of MapListeners. The map arrives later through MapReadyCallback, so
 * several calls check map for null, and a MapStatus set before then is replayed once the map is
 * ready. setMapType, setZoom, getMaxZoom and getMinZoom assume the map is already ready.
 */
public class GoogleMapFragment extends BaseMapFragment implements MapListeners, GoogleMap.OnCameraChangeListener,GoogleMap.OnMyLocationChangeListener,GoogleMap.OnMapLoadedCallback ,
		GoogleMap.OnMarkerClickListener ,GoogleMap.OnInfoWindowClickListener{
	/**
	 * Null until MapReadyCallback assigns it; setMapType, setZoom, getMaxZoom, getMinZoom,
	 * onCameraChange and onMyLocationChange use it without a null check.
	 */
	GoogleMap map;
	/**
	 * Requested my-location state, kept so onResume and MapReadyCallback can reapply it; onPause
	 * turns the layer off without changing it.
	 */
	boolean myLocationEnabled;

	/**
	 * After setMapStatus this is the caller's own object, so onCameraChange, getMapStatus and
	 * setZoom overwrite the caller's fields in place.
	 */
	FMapStatus mapStatus = new FMapStatus();
	private boolean sensorEnabled;

	private MapLoadedListener loadedListener;
	private MyLocationListener locationListener;
	private CameraChangeListener statusListener;
	private PopClickListener popClickListener;
	GeocodeListener geocodeListener;
	/**
	 * Written by SensorHeadingListener: lastHeading on every orientation reading, headingStep only
	 * when a reading jumps by more than 1 degree.
	 */
	Double lastHeading = 0D;
	int headingStep=0;
	GGMapWrapperLayout mapWrapper;
	/**
	 * Taken from the first primary or secondary icon drawn and from every tertiary icon, then
	 * handed to mapWrapper.setInfoWindow with the popup.
	 */
	private int markerIconHeight;// marker icon height

	/**
	 * Created on the first usable location fix while the compass is enabled, turned with the
	 * camera bearing, and removed when the compass is disabled.
	 */
	private Marker compassMarker;

	private SensorManager sensorManager;
	private SensorEventListener sensorListener = new SensorHeadingListener(this);

	public static GoogleMapFragment newInstance() {
		return new GoogleMapFragment();
	}
	/**
	 * Field initializers run before the constructor body, so context is already set when
	 * MapsInitializer and getSystemService use it.
	 */
	Context context = Application.getContext();

	public GoogleMapFragment() {
		MapsInitializer.initialize(context);
		// overlaysById maps an item uuid to the last item drawn for it. itemsByMarker maps a map
		// Marker back to its item for clicks and info windows. clearAll empties both.
		overlaysById = new ConcurrentHashMap<String, MapItemBase>();
		itemsByMarker = new ConcurrentHashMap<Marker, MapMarkerItem>();
		sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
	}

	private ConcurrentMap<String, MapItemBase> overlaysById;
	private ConcurrentMap<Marker, MapMarkerItem> itemsByMarker;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fmapview_google, container, false);
		mapWrapper=(GGMapWrapperLayout) root.findViewById(R.id.map_linearlayout_layout);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The MapFragment replaces the ggMapView container's content; the map itself reaches this
		// class later, through MapReadyCallback.
		MapFragment fragment = new MapFragment();
		 FragmentTransaction transaction =
		 this.getFragmentManager().beginTransaction();
		 transaction.replace(R.id.ggMapView, fragment);
		 transaction.commit();
		 fragment.getMapAsync(new MapReadyCallback(this));
	}
	
	@Override
	public void setMyLocationEnabled(boolean enable) {
		this.myLocationEnabled = enable;
		if (map != null) {
			map.setMyLocationEnabled(myLocationEnabled);
		}
	}

	/**
	 * Enabling registers the orientation sensor at game rate; disabling also removes the compass
	 * marker. The stored flag also drives onPause and onResume.
	 */
	public void setCompassEnabled(boolean enable) {
		sensorEnabled = enable;
		if (sensorEnabled) {
			sensorManager.registerListener(sensorListener, sensorManager
					.getDefaultSensor(Sensor.TYPE_ORIENTATION),
					SensorManager.SENSOR_DELAY_GAME);
		} else {
			if (compassMarker != null) {
				compassMarker.remove();
				compassMarker = null;
			}
			sensorManager.unregisterListener(sensorListener);
		}
	}
	
	@Override
	public void setOnFMapStatusChangedListener(
			CameraChangeListener listener) {
		statusListener = listener;
	}
	
	@Override
	public void setOnFMapLoadedListener(
			MapLoadedListener listener) {
		loadedListener = listener;
	}
	
	@Override
	public void setOnFMyLocationListener(
			MyLocationListener listener) {
		locationListener = listener;
	}
	
	@Override
	public void setOnPopClickListener(
			PopClickListener listener) {
		popClickListener = listener;
	}

	@Override
	public void setOnGeocodeListener(
			GeocodeListener listener) {
		this.geocodeListener = listener;
	}
	
	
	/**
	 * Stores st even before the map exists; MapReadyCallback later calls this again with the
	 * stored status, so the camera move happens then.
	 */
	@Override
	public void setMapStatus(FMapStatus st) {
		if (DebugConfig.getInstance(context).logEnabled) {
			Log.i("MapView", "GGMapView.setMapStatus:" + st.toString());
		}
		mapStatus = st;
		if (map != null) {
			// detached while moving the camera; CameraRefreshTask attaches it again
			map.setOnCameraChangeListener(null);
			// Picks one camera move, in this order: both corners fit the bounds with no padding;
			// center with positive zoom; center alone keeping the current zoom; positive zoom
			// alone around the current target. With none set the camera stays put. Example: a
			// center with zoom 0 takes the third branch.
			if (mapStatus.getNortheast() != null
					&& mapStatus.getSouthwest() != null) {
				LatLngBounds.Builder b = new LatLngBounds.Builder();
				b.include(new LatLng(mapStatus.getNortheast().getLatitude(), mapStatus
						.getNortheast().getLongitude()));
				b.include(new LatLng(mapStatus.getSouthwest().getLatitude(), mapStatus
						.getSouthwest().getLongitude()));
				map.moveCamera(CameraUpdateFactory.newLatLngBounds(
						b.build(), 0));
			} else if (mapStatus.getCenter() != null
					&& mapStatus.getZoom() > 0) {
				map.moveCamera(CameraUpdateFactory
						.newLatLngZoom(
								new LatLng(mapStatus.getCenter().getLatitude(),
										mapStatus.getCenter().getLongitude()),
								mapStatus.getZoom()));
			} else if (mapStatus.getCenter() != null) {
				map.moveCamera(CameraUpdateFactory
						.newLatLng(new LatLng(
								mapStatus.getCenter().getLatitude(), mapStatus
										.getCenter().getLongitude())));
			} else if (mapStatus.getZoom() > 0) {
				map.moveCamera(CameraUpdateFactory
						.newLatLngZoom(map
								.getCameraPosition().target,
								mapStatus.getZoom()));
			}
			// Cancelling the earlier timer means a quick series of calls restores the camera
			// listener 100 ms after the last call, not the first.
			if (refreshTimer != null)
				refreshTimer.cancel();
			refreshTimer = new Timer();
			refreshTimer.schedule(new CameraRefreshTask(this), 100);
		}
	}
	
	Timer refreshTimer;

	

	@Override
	public void setMapType(int mapType, int layer) {
		// A layer of 2 selects hybrid tiles. Any other value selects normal tiles.
		if (layer == 2) {
			map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
		} else {
			map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		}

	}

	/**
	 * Clamps to the map's zoom range, e.g. 25 with a maximum of 21 becomes 21, then moves around
	 * the current target and records the zoom only if it differs from the current zoom.
	 */
	@Override
	public void setZoom(float zoomFactor) {
		if (zoomFactor > map.getMaxZoomLevel()) {
			zoomFactor = map.getMaxZoomLevel();
		} else if (zoomFactor < map.getMinZoomLevel()) {
			zoomFactor = map.getMinZoomLevel();
		}
		if (zoomFactor != map.getCameraPosition().zoom) {
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(
					map.getCameraPosition().target, zoomFactor));
			mapStatus.setZoom( zoomFactor);
		}

	}

	@Override
	public FMapStatus getMapStatus() {
		// Refills mapStatus from the live camera when it lacks a center or a corner, or when both
		// corners have a latitude of 0. Otherwise the stored status is returned unchanged.
		if (map != null
				&& (mapStatus == null
						|| mapStatus.getCenter() == null
						|| mapStatus.getNortheast() == null
						|| mapStatus.getSouthwest() == null
						|| (mapStatus.getNortheast().getOriginalLatitude() == 0 && mapStatus
								.getSouthwest().getOriginalLatitude() == 0))) {
			// Corners come from the visible region's bounding box and the center from the camera
			// target, the same derivation onCameraChange uses.
			GeoPoint nPoint = new GeoPoint(
					2, map
							.getProjection().getVisibleRegion().latLngBounds.northeast.latitude,
					map.getProjection().getVisibleRegion().latLngBounds.northeast.longitude);
			GeoPoint sPoint = new GeoPoint(
					2, map
							.getProjection().getVisibleRegion().latLngBounds.southwest.latitude,
					map.getProjection().getVisibleRegion().latLngBounds.southwest.longitude);
			GeoPoint cPoint = new GeoPoint(
					2, map
							.getCameraPosition().target.latitude, map
							.getCameraPosition().target.longitude);
			mapStatus.setZoom( map.getCameraPosition().zoom);
			mapStatus.setCenter( cPoint);
			mapStatus.setNortheast( nPoint);
			mapStatus.setSouthwest( sPoint);
		}
		return mapStatus;
	}

	@Override
	public float getMaxZoom() {
		return map.getMaxZoomLevel();
	}

	@Override
	public float getMinZoom() {
		return map.getMinZoomLevel();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Turns off the location layer and the sensor while paused but leaves myLocationEnabled and
	 * sensorEnabled untouched, so onResume restores both.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (map != null) {
			map.setMyLocationEnabled(false);
		}
		if (sensorEnabled) {
			sensorManager.unregisterListener(sensorListener);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (map != null) {
			map.setMyLocationEnabled(myLocationEnabled);
		}
		if (sensorEnabled) {
			sensorManager.registerListener(sensorListener, sensorManager
					.getDefaultSensor(Sensor.TYPE_ORIENTATION),
					SensorManager.SENSOR_DELAY_GAME);
		}
	}

	@Override
	public void onMapLoaded() {
		if (loadedListener != null) {
			loadedListener.onMapLoaded();
		}
	}

	/**
	 * Returning false lets the map run its default click behaviour, centering on the marker and
	 * opening its info window, after the item's listener runs.
	 */
	@Override
	 public boolean onMarkerClick(Marker marker) {
		MapMarkerItem item = itemsByMarker.get(marker);
		if(item!=null&&item.markerClickListener!=null)
			item.markerClickListener.onMarkerClick(item);
return false;
	}

	

	@Override
	public void onMyLocationChange(Location gpsLocation) {
		// Ignores null fixes and fixes whose latitude and longitude both lie within 1e-8 of zero;
		// e.g. (0.000000005, -0.000000003) is dropped while (0.00001, 0) passes.
		if (gpsLocation != null
				&& ((gpsLocation.getLongitude() != 0 || gpsLocation
						.getLatitude() != 0)
						&& !(gpsLocation.getLongitude() < 0.00000001
								&& gpsLocation.getLatitude() < 0.00000001
								&& gpsLocation.getLongitude() > -0.00000001 && gpsLocation
								.getLatitude() > -0.00000001))) {
			if (sensorEnabled) {
				if (compassMarker == null) {
					MarkerOptions marker = new MarkerOptions();
					marker.position(new LatLng(gpsLocation.getLatitude(),
							gpsLocation.getLongitude()));
					marker.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.map_compass));
					marker.anchor(0.5f, 0.5f);
					// The compass icon is rotated by minus the camera bearing, the same rule
					// onCameraChange applies when the camera turns.
					marker.rotation( -map.getCameraPosition().bearing);
					compassMarker = map.addMarker(marker);
				} else {
					compassMarker.setPosition(new LatLng(gpsLocation
							.getLatitude(), gpsLocation.getLongitude()));
					compassMarker.setRotation(-map.getCameraPosition().bearing);
				}
			}
			if (locationListener != null) {
				GeoPoint point = new GeoPoint(
						2, gpsLocation
								.getLatitude(), gpsLocation.getLongitude());
				locationListener.onMyLocationChanged(point);
			}
		}
	}



	/**
	 * Runs after each camera move while attached: re-rotates the compass, rewrites mapStatus from
	 * the new position and visible region, then hands that same object to statusListener.
	 */
	@Override
	public void onCameraChange(CameraPosition position) {
		if (compassMarker != null) {
			compassMarker.setRotation(-position.bearing);
		}

		GeoPoint nPoint = new GeoPoint(2,
				map.getProjection().getVisibleRegion().latLngBounds.northeast.latitude, map
						.getProjection().getVisibleRegion().latLngBounds.northeast.longitude);
		GeoPoint sPoint = new GeoPoint(2,
				map.getProjection().getVisibleRegion().latLngBounds.southwest.latitude, map
						.getProjection().getVisibleRegion().latLngBounds.southwest.longitude);
		GeoPoint cPoint = new GeoPoint(2,
				position.target.latitude, position.target.longitude);
		mapStatus.setZoom( position.zoom);
		mapStatus.setCenter( cPoint);
		mapStatus.setNortheast( nPoint);
		mapStatus.setSouthwest( sPoint);
		if (DebugConfig.getInstance(context).logEnabled) {
			Log.i("MapView", "GGMapView.OnFMapStatusChanged:" + mapStatus.toString());
		}
		if (statusListener != null){
			statusListener.onMapStatusChanged(mapStatus);}

	}

	/**
	 * Draws an item, or updates the marker already drawn for its uuid; a stored item without a
	 * payload counts as new. Both paths then record the icon resource, store the item by uuid and,
	 * if this marker's window was the last one shown, show it again with the new data.
	 */
	@Override
	public void updateMarker(MapMarkerItem item) {
		if (map != null) {
			MapMarkerItem overlay = (MapMarkerItem) overlaysById.get(item.getUuid());
			if (overlay == null || overlay.getPayload() == null) {
				MarkerOptions marker = new MarkerOptions();
				marker.position(new LatLng(item.getPosition().getLatitude(), item.getPosition().getLongitude()));
				// Primary icons are centered on the position; secondary icons sit with their
				// bottom middle on it. Both open the info window at the icon's top middle, and
				// markerIconHeight is read only while still 0.
				if (item.getPriority() == MapItemBase.TYPE_PRIMARY) {
							if (markerIconHeight == 0) {
								markerIconHeight = context.getResources()
										.getDrawable(item.getIconRes()).getIntrinsicHeight();
							}
							marker.icon(BitmapDescriptorFactory.fromResource(item.getIconRes())).anchor(0.5f, 0.5f).infoWindowAnchor(.5f, 0);
				} else if (item.getPriority() == MapItemBase.TYPE_SECONDARY) {
							if (markerIconHeight == 0) {
								markerIconHeight = context.getResources()
										.getDrawable(item.getIconRes()).getIntrinsicHeight();
							}
							marker.icon(BitmapDescriptorFactory.fromResource(item.getIconRes()))
							.anchor(0.5f, 1).infoWindowAnchor(.5f, 0);
				} else if (item.getPriority() == MapItemBase.TYPE_TERTIARY) {
							// Tertiary markers render an inflated icon-plus-label view to a
							// bitmap; the view is kept as the item's tag so later updates can swap
							// the icon and render again.
							View markerView = LayoutInflater.from(getActivity())
									.inflate(R.layout.fmapview_google_marker, null);
							TextView titleView = 
									(TextView) markerView.findViewById(R.id.textView_map_item);
							ImageView iconView = 
									(ImageView) markerView.findViewById(R.id.imageView_map_item);
							Drawable drawable = context.getResources()
									.getDrawable(item.getIconRes());
							markerIconHeight = drawable.getIntrinsicHeight();
							iconView.setImageDrawable(drawable);
							titleView.setText(item.getLabel());
							item.setTag(markerView);
							// Example: a 40 px wide icon in a 200 px wide bitmap gives an anchor x
							// of 20 / 200 = 0.1.
							Bitmap bitmap = captureView(markerView);
							// anchored at the horizontal middle of the icon, which sits at the left of the label
							marker.icon(BitmapDescriptorFactory.fromBitmap(bitmap))
							.anchor((float) (drawable.getIntrinsicWidth() / 2D
									/ bitmap.getWidth()), 0.5f)
									.infoWindowAnchor(
											(float) (drawable.getIntrinsicWidth() / 2D
											/ bitmap.getWidth()), 0f);
				}
				// Only a non-empty detail becomes the title, and getInfoWindow shows the popup
				// only for titled markers, so items without detail get no popup. Other priorities
				// keep the map's default icon.
				if (item.getDetail() != null
						&& item.getDetail().length() > 0) {
					marker.title(item.getDetail());
				}
				// The new Marker is indexed back to this item for clicks and stored on the item,
				// where the next update finds it.
				Marker payload = map.addMarker(marker);
				itemsByMarker.put(payload, item);
				item.setPayload(payload);
			} else {
				Marker marker = (Marker) overlay
						.getPayload();
				if (item.getPriority() == MapItemBase.TYPE_PRIMARY
						|| item.getPriority() == MapItemBase.TYPE_SECONDARY) {
					// Icons are rebuilt only when the resource id differs from the last one drawn;
					// the same id twice leaves the marker icon alone.
					if (item.getIconRes() != overlay
							.getLastIconRes()) {
						marker.setIcon(BitmapDescriptorFactory
								.fromResource(item
										.getIconRes()));
					}
				} else if (item.getPriority() == MapItemBase.TYPE_TERTIARY) {
					if (item.getIconRes() != overlay
							.getLastIconRes()) {
						View markerView = (View) overlay.getTag();
						ImageView iconView = 
								(ImageView) markerView.findViewById(R.id.imageView_map_item);
						iconView.setImageResource(item
								.getIconRes());
						marker.setIcon(BitmapDescriptorFactory
								.fromBitmap(captureView(markerView)));
					}
					// The rendered view is carried to the new item so the next update can find it
					// through overlay.getTag().
					item.setTag(overlay.getTag());

				}
				// An empty detail leaves the previous title on the marker.
				if (item.getDetail() != null
						&& item.getDetail().length() > 0) {
					marker.setTitle(item.getDetail());
				}
				marker.setPosition(new LatLng(item.getPosition().getLatitude(),
						item.getPosition().getLongitude()));
				item.setPayload(marker);
				// Re-points the marker at the newest item so clicks and the popup read current
				// data.
				itemsByMarker.put(marker, item);
			}
			item.setLastIconRes(item.getIconRes());
			overlaysById.put(item.getUuid(), item);
			if (infoMarker == item.getPayload()) {
				showItemInfoWindow(item);
			}
		}
	}

	/**
	 * Polylines are never edited in place: any drawn one for this uuid is removed and a new one
	 * built from all points. Without a map the item is still stored, with no payload, so a later
	 * call draws it fresh.
	 */
	@Override
	public void updatePolyline(MapItem item) {
		if (map != null) {
			MapItem overlay = (MapItem) overlaysById
					.get(item.getUuid());
			if (overlay != null && overlay.getPayload() != null) {
				((Polyline) overlay.getPayload()).remove();
			}
			PolylineOptions polyline = new PolylineOptions();
			for (int i = 0; i < item.getPoints().size(); i++) {
				polyline.add(new LatLng(item.getPoints().get(i).getLatitude(),
						item.getPoints().get(i).getLongitude()));
			}
			polyline.color(item.getColor());
			polyline.width(item.getWidth());
			item.setPayload(map.addPolyline(polyline));
		}
		overlaysById.put(item.getUuid(), item);
	}

	/**
	 * map.clear also removes the compass marker along with every other drawn object; both lookups
	 * are emptied to match.
	 */
	@Override
	public void clearAll() {
		if (map != null) {
			map.clear();
		}
		overlaysById.clear();
		itemsByMarker.clear();
	}

	/**
	 * Measures the view at its natural size with UNSPECIFIED specs, lays it out at that size and
	 * returns its drawing cache as the bitmap.
	 */
	public static Bitmap captureView(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
				.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		return view.getDrawingCache();
	}

	@Override
	public void zoomToPoints(List<GeoPoint> points) {
		// Fewer than two points are ignored; the camera fits all points with 100 px padding.
		if (map != null && points.size() >= 2) {
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			for (int i = 0; i < points.size(); i++) {
				builder.include(new LatLng(points.get(i).getLatitude(), points
						.get(i).getLongitude()));
			}
			map.moveCamera(CameraUpdateFactory.newLatLngBounds(
					builder.build(), 100));
		}

	}

	/**
	 * Marker whose info window was last opened through showItemInfoWindow; updateMarker reopens it
	 * and onInfoWindowClick clears it.
	 */
	private Marker infoMarker;

	@Override
	public void showItemInfoWindow(MapMarkerItem item) {
		MapItemBase mapOverlay = overlaysById.get(item.getUuid());
		// Acts only when the item's stored payload is a Marker, so uuids drawn as polylines are
		// ignored. Any other open window is hidden first.
		if (mapOverlay != null
				&& mapOverlay.getPayload() != null
				&& mapOverlay.getPayload()
				.getClass() == Marker.class) {
			Marker m = (Marker) mapOverlay
					.getPayload();
			if (infoMarker != null
					&& infoMarker != m) {
				infoMarker.hideInfoWindow();
			}
			infoMarker = m;
			infoMarker.showInfoWindow();

		}
	}

	@Override
	public void hideItemInfoWindow() {
		if (infoMarker != null)
			infoMarker.hideInfoWindow();
	}

	/**
	 * A Handler built with no Looper binds to the thread constructing the fragment, so the message
	 * CameraRefreshTask sends from its timer thread is handled there.
	 */
	Handler cameraListenerHandler = new CameraListenerHandler(this);

	Handler geocodeHandler = new GeocodeResultHandler(this);

	/**
	 * Each call starts a new thread running GoogleReverseGeocodeTask for the point and returns at
	 * once.
	 */
	@Override
	public void reverseGeocode(GeoPoint point) {
		Thread t = new Thread(new GoogleReverseGeocodeTask(this,
				point));
		t.start();

	}

	
	/**
	 * One popup view is inflated per adapter and reused for every marker, so each showing rebinds
	 * its fields.
	 */
	class PopInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
		private final View popView = LayoutInflater.from(getActivity())
				.inflate(R.layout.fmapview_pop_view, null);
		private TextView titleView;
		private TextView snippetView;
		private TextView addressView;
		TextView batteryText;
		ImageView batteryIcon;

		PopInfoWindowAdapter() {
			titleView = (TextView) popView.findViewById(R.id.popTitle);
			snippetView = (TextView) popView.findViewById(R.id.popText);
			addressView = (TextView) popView.findViewById(R.id.popAddress);
			batteryText = (TextView) popView.findViewById(R.id.textView_Battery);
			batteryIcon = (ImageView) popView.findViewById(R.id.imageView_Battery);

			// Each of the three buttons gets a touch listener tied to this adapter, the fragment
			// and the button's own view, which is also the area it checks touches against.
			View view = popView.findViewById(R.id.textView_Tracking);

			view.setOnTouchListener(new TrackingButtonTouchListener(this, GoogleMapFragment.this, view));

			popView.findViewById(R.id.textView_History)
			.setOnTouchListener(new HistoryButtonTouchListener(this, GoogleMapFragment.this, popView.findViewById(R.id.textView_History)));
			popView.findViewById(R.id.textView_More)
			.setOnTouchListener(new MoreButtonTouchListener(this, GoogleMapFragment.this, popView.findViewById(R.id.textView_More)));

			
		}

		/**
		 * Returns the shared popup only for markers with a non-empty title; returning null falls
		 * back to getInfoContents, which also returns null, leaving the map's default window.
		 */
		@Override
		public View getInfoWindow(Marker marker) {
			if (marker.getTitle() != null
					&& marker.getTitle().length() > 0) {
				bindMarkerInfo(marker, popView);
				mapWrapper.setInfoWindow(marker, popView, markerIconHeight);
				return popView;
			}
			return null;
		}

		@Override
		public View getInfoContents(Marker marker) {
			return null;
		}
		
		/**
		 * If the marker has no item, nothing is rebound and the popup keeps the previous marker's
		 * texts.
		 */
		private void bindMarkerInfo(Marker marker, View popView) {
			MapMarkerItem item = itemsByMarker.get(marker);
			if (item != null) {
				titleView.setText(item.getTitle());
				snippetView.setText(item.getDetail());

				if (item.getAddress() != null
						&& item.getAddress().length() > 0) {
					addressView.setText(item.getAddress());
					addressView.setVisibility(View.VISIBLE);
				} else {
					addressView.setVisibility(View.GONE);
				}

				// A battery below 0 hides the row. State 1 shows the charging text, red below 20,
				// else green. Otherwise the icon bands are above 80, 60, 40, at least 20, above
				// 10, above 5, and the rest; below 20 the alert text appears in red. Example: 15
				// not charging gives power2, alert text, red.
				if (item.getBattery() > -1) {
					if (item.getState() == 1) {
						batteryIcon.setImageResource(R.mipmap.ic_charging_normal);
						batteryText.setText(context.getResources()
								 .getString(R.string.charging)+" "+item.getBattery()+"%");
						if (item.getBattery() < 20) {
							batteryText.setTextColor(Color.RED);
						} else {
							batteryText.setTextColor(Color.GREEN);
						}
					} else {
						if (item.getBattery() > 80) {

							batteryIcon.setImageResource(R.mipmap.ic_power6_normal);
							batteryText.setText(item.getBattery()+"%");
							batteryText.setTextColor(Color.BLACK);
						} else if (item.getBattery() > 60) {

							batteryIcon.setImageResource(R.mipmap.ic_power5_normal);
							batteryText.setText(item.getBattery()+"%");
							batteryText.setTextColor(Color.BLACK);
						} else if (item.getBattery() > 40) {

							batteryIcon.setImageResource(R.mipmap.ic_power4_normal);
							batteryText.setText(item.getBattery()+"%");
							batteryText.setTextColor(Color.BLACK);
						} else if (item.getBattery() >= 20) {

							batteryIcon.setImageResource(R.mipmap.ic_power3_normal);
							batteryText.setText(item.getBattery()+"%");
							batteryText.setTextColor(Color.BLACK);
						} else if (item.getBattery() > 10) {

							batteryIcon.setImageResource(R.mipmap.ic_power2_normal);
							batteryText.setText(context.getResources()
									.getString(R.string.charge_alert)+" "+item.getBattery()+"%");
							batteryText.setTextColor(Color.RED);
						} else if (item.getBattery() > 5) {

							batteryIcon.setImageResource(R.mipmap.ic_power1_normal);
							batteryText.setText(context.getResources()
									.getString(R.string.charge_alert)+" "+item.getBattery()+"%");
							batteryText.setTextColor(Color.RED);
						} else {

							batteryIcon.setImageResource(R.mipmap.ic_power0_normal);
							batteryText.setText(context.getResources()
									.getString(R.string.charge_alert)+" "+item.getBattery()+"%");
							batteryText.setTextColor(Color.RED);
						}

					}
					popView.findViewById(R.id.linearLayout_Battery).setVisibility(View.VISIBLE);
				} else {
					popView.findViewById(R.id.linearLayout_Battery).setVisibility(View.GONE);

				}
				// The navigation row shows only for items being tracked.
				if (item.isTracking()) {
					popView.findViewById(R.id.linearLayout_Navi).setVisibility(View.VISIBLE);
				} else {
					popView.findViewById(R.id.linearLayout_Navi).setVisibility(View.GONE);
				}
			}
		}

	}
	
	/**
	 * Tracks a press only while the touch stays inside anchorView. Leaving the view or
	 * ACTION_CANCEL clears the press. ACTION_UP posts releaseRunnable after 150 ms. onTouch always
	 * returns false, so events keep propagating.
	 */
	public abstract class ButtonTouchListener implements
	View.OnTouchListener {
		private final Handler handler = new Handler();
		private boolean pressed = false;
		private final Runnable releaseRunnable = new ButtonReleaseRunnable(this);

		final View anchorView;
		/**
		 * When set, press and cancel call showInfoWindow again, because the map draws an info
		 * window as a static image that only redraws that way.
		 */
		Marker marker;

		public ButtonTouchListener(View anchorView) {
			this.anchorView = anchorView;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Event coordinates are relative to v, and the adapter attaches each listener to its
			// own anchorView, so this tests the touch against the button's bounds.
			if (0 <= event.getX() && event.getX() <= anchorView.getWidth()
					&& 0 <= event.getY()
					&& event.getY() <= anchorView.getHeight()) {
				switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					onPressDown();
					break;
				case MotionEvent.ACTION_UP:
					handler.postDelayed(releaseRunnable,
							150);
					break;
				case MotionEvent.ACTION_CANCEL:
					cancelPress();
					break;
				default:
					break;
				}
			} else {
				cancelPress();
			}
			return false;
		}

		protected abstract void onTouched(View view, Marker marker);

		/**
		 * A repeated ACTION_DOWN while pressed does nothing; a new press drops any release still
		 * pending from the last ACTION_UP.
		 */
		private void onPressDown() {
			if (pressed == false) {
				pressed = true;
				handler.removeCallbacks(releaseRunnable);
				if (marker != null)
					marker.showInfoWindow();
			}
		}

		/**
		 * Returns true only when a press was active, which it ends while dropping any pending
		 * release.
		 */
		final boolean cancelPress() {
			if (pressed) {
				pressed = false;
				handler.removeCallbacks(releaseRunnable);
				if (marker != null)
					marker.showInfoWindow();
				return true;
			}
			return false;
		}
	}

	/**
	 * Closes the clicked window and the tracked one, forgets infoMarker, then passes the clicked
	 * marker's item, null if the marker is not indexed, to popClickListener.
	 */
	@Override
	public void onInfoWindowClick(Marker marker) {
		marker.hideInfoWindow();
		if(infoMarker!=null)
			infoMarker.hideInfoWindow();				
		infoMarker=null;
		if (popClickListener != null) {
			popClickListener.onPopClick(itemsByMarker.get(marker));
		}
	}

}

/*
 * Shows a Baidu map in a child MapFragment and drives it through the package's map interface.
 * Markers and the single info popup are Android views laid onto mapView at coordinates, while
 * lines are map overlays. itemsById remembers each marker and line by uuid, so repeated update
 * calls reuse the same view or replace the same overlay, and clearAll drops all of them together.
 * Camera changes are copied into one shared FMapStatus, with zoom shifted between the app scale
 * and Baidu's, and passed to a single CameraChangeListener. Methods that check baiduMap do nothing
 * until it is set; setMapType, setZoom, getMaxZoom, getMinZoom and enabling setCompassTracking
 * need it already set.
 */
package com.fw.map;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapFragment;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.fw.gps.util.Application;
import com.fw.gps.util.DebugConfig;
import com.fw.ztx.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class BaiduMapFragment extends BaseMapFragment implements MapListeners {
	
	/**
	 * Created and started on the first enable, then kept; disabling or pausing only stops it.
	 */
	LocationClient locationClient;
	MapFragment mapFragment;
	BaiduMap baiduMap;
	MapView mapView;
	/**
	 * The one status object this fragment reports: notifyStatusChanged fills it in place,
	 * setMapStatus swaps in the caller's object, and setZoom and setMapStatus write back the
	 * clamped zoom in app scale.
	 */
	FMapStatus status = new FMapStatus();
	/**
	 * Replaced on each onActivityCreated and cancelled in onDestroy, so at most one timer runs per
	 * fragment.
	 */
	Timer timer;
	/**
	 * The item whose popup is open, set by showItemInfoWindow and cleared by hideItemInfoWindow;
	 * updateMarker compares against it by reference.
	 */
	private MapMarkerItem selectedItem;
	/**
	 * Removed and nulled when compass tracking is turned off.
	 */
	Marker compassMarker;
	/**
	 * Kept so onResume restarts the location client only while location is on.
	 */
	boolean locating;
	/**
	 * Decides whether onPause and onResume unregister and re-register the orientation listener.
	 */
	boolean compassEnabled;
	BDLocation lastLocation;
	Double lastSensorX = 0.0;
	int currentDirection = 0;
	private SensorEventListener orientationListener = new OrientationSensorListener(this);
	Handler handler = new MapHandler(this);
	/**
	 * Used only by the zoom conversions; together with pi it fixes the shift between the two zoom
	 * scales at about 1.744.
	 */
	private int earthRadius = 6378137;
	private double pi = 3.1415926536;
	OnGetGeoCoderResultListener geoCoderResultListener = new GeoCoderResultListener(this);
	Handler geocodeHandler = new GeocodeHandler(this);
	Context context = Application.getContext();
	/**
	 * Keyed by uuid; holds the MapMarkerItem records of updateMarker and the MapItem records of
	 * updatePolyline in one map, a marker record carrying its view in the tag and a line record
	 * its overlay in the payload.
	 */
	ConcurrentMap<String, MapItemBase> itemsById = new ConcurrentHashMap<String, MapItemBase>();
	/**
	 * Emptied by clearAll together with itemsById.
	 */
	ConcurrentMap<Marker, MapMarkerItem> markerItems = new ConcurrentHashMap<Marker, MapMarkerItem>();
	/**
	 * Obtained once from the application context when the fragment is constructed.
	 */
	private SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	
	public static BaiduMapFragment newInstance() {
        return new BaiduMapFragment();
    }
	
	/**
	 * The inflated layout must contain the bdMapView container that onActivityCreated fills.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fmapview_baidu, container, false);
	}

	/**
	 * Puts a fresh Baidu MapFragment into the bdMapView container on every call, so a recreated
	 * activity gets a new map fragment as well as a new timer.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mapFragment = new MapFragment();
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.bdMapView, mapFragment);
		ft.commit();
		
		// A recreated view replaces the timer of the one before.
		if (timer != null) timer.cancel();
		timer = new Timer();
		// First run after 100 ms, then every 100 ms, on the Timer's own background thread rather
		// than the UI thread.
		timer.schedule(new MapTimerTask(this), 100, 100);
	}

	/**
	 * Enabling builds and starts the location client only on first use, with GPS on, bd09ll
	 * coordinates and a 10 s scan span, and turns on the map's location layer if the map exists;
	 * disabling stops the client but keeps the object.
	 */
	@Override
	public void setMyLocationEnabled(boolean enabled) {
		locating = enabled;
		if(locating){			
			if(locationClient == null){
				locationClient = new LocationClient(context);
				// LocationReceiver is given this fragment and receives the fixes the client
				// reports.
				locationClient.registerLocationListener(new LocationReceiver(this));
				
				LocationClientOption option = new LocationClientOption();
				option.setOpenGps(true);
				option.setCoorType("bd09ll"); //设置坐标类型
				option.setScanSpan(10*1000); //多久扫描一次LocationType
				locationClient.setLocOption(option);
				locationClient.start();
			}
			if(baiduMap != null)baiduMap.setMyLocationEnabled(true);
		} else {
			if(locationClient != null)locationClient.stop();
			if(baiduMap != null)baiduMap.setMyLocationEnabled(false);
		}
	}

	/**
	 * Enabling configures the map's location layer directly, so baiduMap must be set; the
	 * orientation sensor is registered at the game rate and delivers to OrientationSensorListener.
	 */
	public void setCompassTracking(boolean enabled) {
		compassEnabled = enabled;
		if(compassEnabled){
			baiduMap.setMyLocationConfiguration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null)); // show base position icon
			sensorManager.registerListener(orientationListener, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_GAME);
		} else {
			// Disabling also drops the compass marker.
			if(compassMarker!=null){
				compassMarker.remove();
				compassMarker = null;
			}
			sensorManager.unregisterListener(orientationListener);
		}
	}

	// lets the other classes of this package report a changed map status
	static void onMapStatusChanged(BaiduMapFragment fragment, MapStatus mapStatus) {
		fragment.notifyStatusChanged(mapStatus);
	}

	/**
	 * Writes into the existing status object (there is one from the start). The listener receives
	 * that same object.
	 */
	private void notifyStatusChanged(MapStatus mapStatus) {
		GeoPoint northeast = new GeoPoint(3, mapStatus.bound.northeast.latitude, mapStatus.bound.northeast.longitude);
		GeoPoint southwest = new GeoPoint(3, mapStatus.bound.southwest.latitude, mapStatus.bound.southwest.longitude);
		// The centre is the camera target.
		GeoPoint center = new GeoPoint(3, mapStatus.target.latitude, mapStatus.target.longitude); 
		// Baidu's zoom is converted to the app scale before storing, e.g. a Baidu level of 16.744
		// is stored as about 15.
		status.setZoom(toAppZoom(mapStatus.zoom));
		status.setNortheast(northeast);
		status.setSouthwest(southwest);
		status.setCenter(center);
		
		if (DebugConfig.getInstance(context).logEnabled) {
			Log.i("MapView", "BDMapView.OnFMapStatusChanged:" + status.toString());
		}		
		if (mapStatusListener != null)mapStatusListener.onMapStatusChanged(status);
	}

	/**
	 * One listener at a time; a later call to the setter replaces it and null turns notification
	 * off.
	 */
	private CameraChangeListener mapStatusListener;
	@Override
	public void setOnFMapStatusChangedListener(CameraChangeListener listener) {
		mapStatusListener = listener;
	}

	MapLoadedListener mapLoadedListener;
	@Override
	public void setOnFMapLoadedListener(MapLoadedListener listener) {
		mapLoadedListener = listener;
	}
	
	MyLocationListener myLocationListener;	
	@Override
	public void setOnFMyLocationListener(MyLocationListener listener) {
		myLocationListener = listener;
	}
	
	PopClickListener popClickListener;
	@Override
	public void setOnPopClickListener(PopClickListener listener) {
		popClickListener = listener;
	}
	
	GeocodeListener geocodeListener;
	@Override
	public void setOnGeocodeListener(GeocodeListener listener) {
		geocodeListener = listener;
	}
	
	
	
	/**
	 * Adopts the caller's status object as the fragment's own even before the map exists; once the
	 * map is there it moves the camera to the given centre, and a positive zoom is converted to
	 * Baidu's scale, clamped to the map's range and written back to the object in app scale.
	 */
	@Override
	public void setMapStatus(FMapStatus mapStatus) {
		if (DebugConfig.getInstance(context).logEnabled) {
			Log.i("MapView", "BDMapView.setMapStatus:" + mapStatus.toString());
		}
		status = mapStatus;
		if (baiduMap != null) {
			MapStatus.Builder builder = new MapStatus.Builder();
			if(status.getCenter() != null)
				builder.target(new LatLng(status.getCenter().getLatitude(), status.getCenter().getLongitude()));
			
			// Example: with a maximum Baidu level of 21, an app zoom of 20 converts to 21.744, is
			// clamped to 21, and the status then holds about 19.256.
			if(status.getZoom() > 0){
				float level = toBaiduZoom(status.getZoom());
				if(level > baiduMap.getMaxZoomLevel())level = baiduMap.getMaxZoomLevel();
				else if(level < baiduMap.getMinZoomLevel())level = baiduMap.getMinZoomLevel();
				status.setZoom(toAppZoom(level));
				builder.zoom(level);
			}
			
			baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
		}
	}

	/**
	 * Layer 2 selects satellite imagery and any other layer the normal map; baiduMap must already
	 * be set.
	 */
	@Override
	public void setMapType(int mapType, int layer) {
		if (layer == 2) {
			baiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
		} else {
			baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		}
	}

	/**
	 * Converts the app zoom to Baidu's scale and clamps it to the map's range; when that equals
	 * the current Baidu zoom it returns without moving the camera or notifying. baiduMap must be
	 * set.
	 */
	@Override
	public void setZoom(float zoom) {
		float newZoom = toBaiduZoom(zoom);
		if(newZoom > baiduMap.getMaxZoomLevel()) 
			newZoom = baiduMap.getMaxZoomLevel();
		else if(newZoom < baiduMap.getMinZoomLevel()) 
			newZoom = baiduMap.getMinZoomLevel();
		if(newZoom == baiduMap.getMapStatus().zoom) return;
		
		baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(newZoom));
		// The status is written before the map status is re-read.
		status.setZoom(toAppZoom(newZoom));
		notifyStatusChanged(baiduMap.getMapStatus());
	}

	/**
	 * Algebraically this is zoom + 18 - log2(pi * earthRadius / 256), a fixed shift of about
	 * +1.744: app zoom 15 becomes Baidu level 16.744.
	 */
	private float toBaiduZoom(float zoom) {
		return (float) (20-1-Math.log(pi * earthRadius / (256*Math.pow(2.0,zoom-1)))/Math.log(2)); 
	}

	/**
	 * Exact inverse of toBaiduZoom, a shift of about -1.744: Baidu level 16.744 becomes app zoom
	 * 15.
	 */
	private float toAppZoom(float zoom) {
		return (float) (Math.log(pi * earthRadius/(256 * Math.pow(2,20-1-zoom)))/Math.log(2) + 1);
	}

	/**
	 * Fills the stored status from the live map only when its centre or either corner is missing;
	 * a complete status is returned as stored, and without a map it is returned unchanged.
	 */
	@Override
	public FMapStatus getMapStatus() {
		if (baiduMap != null){
			if (status == null || status.getCenter() == null || status.getNortheast() == null || status.getSouthwest() == null)
				notifyStatusChanged(baiduMap.getMapStatus());
		}
		return status;
	}

	/**
	 * Returns Baidu's own level, not the app scale used by setZoom and FMapStatus; baiduMap must
	 * be set.
	 */
	@Override
	public float getMaxZoom() {
		return baiduMap.getMaxZoomLevel();
	}

	@Override
	public float getMinZoom() {
		return baiduMap.getMinZoomLevel();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	
	/**
	 * Stops location and sensor updates while paused but keeps the locating and compassEnabled
	 * flags, so onResume can restore them.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if(locationClient != null)locationClient.stop();
		if(compassEnabled)sensorManager.unregisterListener(orientationListener);
	}
	
	/**
	 * Restarts only what was on: the client must exist with locating true, and the sensor only
	 * with compass tracking enabled.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if(locationClient != null && locating)locationClient.start();
		if(compassEnabled)sensorManager.registerListener(orientationListener, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_GAME);
	}

	/**
	 * Draws or moves the view for one marker, keyed by uuid: the first call for a uuid adds a new
	 * view to mapView, later calls update the view held in the saved item's tag and move it to the
	 * new position. The new item object then replaces the saved one and takes the view with it.
	 * Nothing happens before the map exists.
	 */
	@Override
	public void updateMarker(MapMarkerItem item) {
		if (baiduMap != null) {
			// The cast assumes this uuid was stored by updateMarker. updatePolyline stores other item
			// types under the same map.
			MapMarkerItem savedItem = (MapMarkerItem) itemsById.get(item.getUuid());

			// Null means the view keeps its current image: the icon is loaded only for a new uuid
			// or when the resource differs from the one last drawn.
			Drawable drawable = null;
			if (savedItem == null || item.getIconRes() != savedItem.getLastIconRes()){
				drawable = context.getResources().getDrawable(item.getIconRes());
			}
			
			MapViewLayoutParams.Builder builder = new MapViewLayoutParams.Builder();
			builder.position(new LatLng(item.getPosition().getLatitude(), item.getPosition().getLongitude()));
			// Primary items are centred on their point, secondary ones stand with their bottom
			// edge on it, and tertiary ones are centred in a 200 dp wide box with a label; any
			// other priority gets no alignment here.
			if(item.getPriority()==MapItemBase.TYPE_PRIMARY){
				builder.align(MapViewLayoutParams.ALIGN_CENTER_HORIZONTAL, MapViewLayoutParams.ALIGN_CENTER_VERTICAL);
			} else if(item.getPriority()==MapItemBase.TYPE_SECONDARY){
				builder.align(MapViewLayoutParams.ALIGN_CENTER_HORIZONTAL, MapViewLayoutParams.ALIGN_BOTTOM);
			} else if(item.getPriority()==MapItemBase.TYPE_TERTIARY){
				builder.width(dpToPx(200));
				builder.align(MapViewLayoutParams.ALIGN_CENTER_HORIZONTAL, MapViewLayoutParams.ALIGN_CENTER_VERTICAL);
			}
			// mapMode anchors the view to the LatLng, so it moves with the map.
			builder.layoutMode(MapViewLayoutParams.ELayoutMode.mapMode);
			
			if(savedItem == null || savedItem.getTag() == null){
				// One click handler per new view; the clickable ImageView's tag holds the item's
				// uuid.
				MarkerClickHandler handler = new MarkerClickHandler(this);
				if (item.getPriority() == MapItemBase.TYPE_TERTIARY) {
					// Inflated without a parent; its layout comes from the builder when it is
					// added.
					RelativeLayout markerView = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fmapview_baidu_marker, null);

					TextView txtLabel = (TextView) markerView.findViewById(R.id.textView_map_item);
					ImageView img = (ImageView) markerView.findViewById(R.id.imageView_map_item);
					if (drawable != null)img.setImageDrawable(drawable);
					img.setOnClickListener(handler);
					img.setTag(item.getUuid());
					
					txtLabel.setText(item.getLabel());
					item.setTag(markerView);
					
					mapView.addView(markerView, builder.build());
				} else {
					ImageView img = new ImageView(context);
					if (drawable != null)img.setImageDrawable(drawable);
					item.setTag(img);

					img.setTag(item.getUuid());
					img.setOnClickListener(handler);

					mapView.addView(img, builder.build());
				}
			} else {
				// The saved item's priority decided which kind of view its tag holds, so this cast
				// relies on the priority being the same as before.
				if(item.getPriority() == MapItemBase.TYPE_TERTIARY){
					RelativeLayout markerView = (RelativeLayout) savedItem.getTag();
					
					TextView txtLabel = (TextView) markerView.findViewById(R.id.textView_map_item);
					ImageView img = (ImageView) markerView.findViewById(R.id.imageView_map_item);
					if (drawable != null)img.setImageDrawable(drawable);

					markerView.setTag(item.getUuid());
					txtLabel.setText(item.getLabel());
					
					mapView.updateViewLayout(markerView, builder.build());
					item.setTag(markerView);
				} else {
					ImageView img = (ImageView)savedItem.getTag();
					
					if (drawable != null)img.setImageDrawable(drawable);
					
					mapView.updateViewLayout(img, builder.build());
					item.setTag(img);
				}
			}
			// Recorded so the next update with the same icon resource skips reloading the
			// drawable.
			item.setLastIconRes(item.getIconRes());
			itemsById.put(item.getUuid(), item);
			
			// Compared by reference: the popup is refreshed only when this is the same object last
			// passed to showItemInfoWindow, not merely one with the same uuid.
			if(selectedItem == item){
				showItemInfoWindow(item);	
			}
		}
	}

	@Override
	public void clearAll() {
		// The popup goes with the other views, so the next one is built anew.
		hideItemInfoWindow();
		if(mapView != null)mapView.removeAllViews();
		// Lines are overlays of the map, not views: each goes before its record is forgotten.
		for (MapItemBase saved : itemsById.values()) if (saved.getPayload() instanceof Overlay) ((Overlay) saved.getPayload()).remove();
		// With the items gone, the next updateMarker for any uuid builds a fresh view.
		itemsById.clear();
		markerItems.clear();
	}

	/**
	 * Redraws the line for a uuid: the previous overlay under that uuid is removed, a new one is
	 * added from the item's points, colour and width at z-index 100, and the item keeps it as its
	 * payload.
	 */
	@Override
	public void updatePolyline(MapItem item) {
		if(baiduMap != null) {
			MapItem savedItem = (MapItem) itemsById.get(item.getUuid());
			if(savedItem != null && savedItem.getPayload() != null) ((Overlay)savedItem.getPayload()).remove();
			List<LatLng> points = new ArrayList<LatLng>();
			for (int i=0; i < item.getPoints().size(); i++) 
				points.add(new LatLng(item.getPoints().get(i).getLatitude(), item.getPoints().get(i).getLongitude()));
			PolylineOptions options = new PolylineOptions().points(points).color(item.getColor()).width(item.getWidth()).zIndex(100); 
			item.setPayload(baiduMap.addOverlay(options));
		}
		// Recorded even when the map does not exist yet; no overlay is drawn for it then.
		itemsById.put(item.getUuid(), item);
	}

	/**
	 * Fits the camera to the bounding box of the points and reports the new status at once; fewer
	 * than two points or no map do nothing.
	 */
	@Override
	public void zoomToPoints(List<GeoPoint> points) {
		if(baiduMap != null && points.size() >= 2){
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			for(int i=0; i<points.size(); i++)
				builder.include(new LatLng(points.get(i).getLatitude(), points.get(i).getLongitude()));
			
			baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
			notifyStatusChanged(baiduMap.getMapStatus());
		}
	}

	/**
	 * One popup view shared by every item; the three text view fields are valid only while popView
	 * is not null.
	 */
	View popView = null;	
	private TextView popTitleView, popTextView, popAddressView;
	@Override
	public void showItemInfoWindow(MapMarkerItem item){
		MapItemBase orig = itemsById.get(item.getUuid());
		if(orig!=null && orig.getTag() != null){
			MapViewLayoutParams.Builder builder = new MapViewLayoutParams.Builder();
			builder.position(new LatLng(item.getPosition().getLatitude(), item.getPosition().getLongitude()));
			builder.yOffset(-dpToPx(20));
			builder.align(MapViewLayoutParams.ALIGN_CENTER_HORIZONTAL, MapViewLayoutParams.ALIGN_BOTTOM);		
			builder.layoutMode(MapViewLayoutParams.ELayoutMode.mapMode);

			if(popView == null){
				popView = LayoutInflater.from(getActivity()).inflate(R.layout.fmapview_pop_view, null);
				popTitleView = (TextView) popView.findViewById(R.id.popTitle);
				popTextView = (TextView) popView.findViewById(R.id.popText);
				popAddressView = (TextView) popView.findViewById(R.id.popAddress);
				popTitleView.setText(item.getTitle());
				popTextView.setText(item.getDetail());
				if (item.getAddress() != null && item.getAddress().length() > 0) {
					popAddressView.setText(item.getAddress());
					popAddressView.setVisibility(View.VISIBLE);
				} else {
					popAddressView.setVisibility(View.GONE);
				}
				
				// A battery of -1, the item's default, hides the row. Otherwise state 1 shows the
				// charging icon, and any other state picks one of seven icons by level, with red
				// text at 20 and below: 50 gives power4 in black, 15 gives power2 in red.
				if (item.getBattery() > -1) {
					TextView txtBattery = (TextView) popView.findViewById(R.id.textView_Battery);
					ImageView imgBattery = (ImageView) popView.findViewById(R.id.imageView_Battery);

					txtBattery.setText("" + item.getBattery() + "%");
					if (item.getState() == 1) {
						imgBattery.setImageResource(R.mipmap.ic_charging_normal);
					} else {
						if (item.getBattery() > 80) {
							imgBattery.setImageResource(R.mipmap.ic_power6_normal);
							txtBattery.setTextColor(Color.BLACK);
						} else if (item.getBattery() > 60) {
							imgBattery.setImageResource(R.mipmap.ic_power5_normal);
							txtBattery.setTextColor(Color.BLACK);
						} else if (item.getBattery() > 40) {
							imgBattery.setImageResource(R.mipmap.ic_power4_normal);
							txtBattery.setTextColor(Color.BLACK);
						} else if (item.getBattery() > 20) {
							imgBattery.setImageResource(R.mipmap.ic_power3_normal);
							txtBattery.setTextColor(Color.BLACK);
						} else if (item.getBattery() > 10) {
							imgBattery.setImageResource(R.mipmap.ic_power2_normal);
							txtBattery.setTextColor(Color.RED);
						} else if (item.getBattery() > 5) {
							imgBattery.setImageResource(R.mipmap.ic_power1_normal);
							txtBattery.setTextColor(Color.RED);
						} else {
							imgBattery.setImageResource(R.mipmap.ic_power0_normal);
							txtBattery.setTextColor(Color.RED);
						}
					}
					popView.findViewById(R.id.linearLayout_Battery).setVisibility(View.VISIBLE);
				} else {
					popView.findViewById(R.id.linearLayout_Battery).setVisibility(View.GONE);
				}
				
				// The navigation row and its three click listeners are set only here, when the
				// popup is built; the update branch leaves the row as built.
				if(item.isTracking()){
					popView.findViewById(R.id.linearLayout_Navi).setVisibility(View.VISIBLE);					

					popView.findViewById(R.id.textView_Tracking).setOnClickListener(new TrackingClickListener(this));
					popView.findViewById(R.id.textView_History).setOnClickListener(new HistoryClickListener(this));
					popView.findViewById(R.id.textView_More).setOnClickListener(new MoreClickListener(this));
				} else {
					popView.findViewById(R.id.linearLayout_Navi).setVisibility(View.GONE);
				}
				
				// The tag records which item's uuid the popup currently shows.
				popView.setTag(item.getUuid());
				mapView.addView(popView, builder.build());
				popView.setOnClickListener(new PopupClickListener(this));
			} else {
				popTitleView.setText(item.getTitle());
				popTextView.setText(item.getDetail());
				if (item.getAddress() != null && item.getAddress().length() > 0) {
					popAddressView.setText(item.getAddress());
					popAddressView.setVisibility(View.VISIBLE);
				} else {
					popAddressView.setVisibility(View.GONE);
				}
				
				if (item.getBattery() > -1) {
					TextView txtBattery = (TextView) popView.findViewById(R.id.textView_Battery);
					ImageView imgBattery = (ImageView) popView.findViewById(R.id.imageView_Battery);

					// Here charging also sets the text, red below 20 and green otherwise; when not
					// charging, levels under 20 get the charge_alert text before the percentage,
					// e.g. 15 shows power2 and the alert in red, while 20 shows power3 in black.
					if (item.getState() == 1) {
						imgBattery.setImageResource(R.mipmap.ic_charging_normal);
						txtBattery.setText(getResources().getString(R.string.charging) + " " + item.getBattery() + "%");
						if (item.getBattery() < 20) {
							txtBattery.setTextColor(Color.RED);
						} else {
							txtBattery.setTextColor(Color.GREEN);
						}
					} else {
						if (item.getBattery() > 80) {
							imgBattery.setImageResource(R.mipmap.ic_power6_normal);
							txtBattery.setText(item.getBattery() + "%");
							txtBattery.setTextColor(Color.BLACK);
						} else if (item.getBattery() > 60) {
							imgBattery.setImageResource(R.mipmap.ic_power5_normal);
							txtBattery.setText(item.getBattery() + "%");
							txtBattery.setTextColor(Color.BLACK);
						} else if (item.getBattery() > 40) {
							imgBattery.setImageResource(R.mipmap.ic_power4_normal);
							txtBattery.setText(item.getBattery() + "%");
							txtBattery.setTextColor(Color.BLACK);
						} else if (item.getBattery() >= 20) {
							imgBattery.setImageResource(R.mipmap.ic_power3_normal);
							txtBattery.setText(item.getBattery() + "%");
							txtBattery.setTextColor(Color.BLACK);
						} else if (item.getBattery() > 10) {
							imgBattery.setImageResource(R.mipmap.ic_power2_normal);
							txtBattery.setText(getResources().getString(R.string.charge_alert) + " " + item.getBattery() + "%");
							txtBattery.setTextColor(Color.RED);
						} else if (item.getBattery() > 5) {
							imgBattery.setImageResource(R.mipmap.ic_power1_normal);
							txtBattery.setText(getResources().getString(R.string.charge_alert) + " " + item.getBattery() + "%");
							txtBattery.setTextColor(Color.RED);
						} else {
							imgBattery.setImageResource(R.mipmap.ic_power0_normal);
							txtBattery.setText(getResources().getString(R.string.charge_alert) + " " + item.getBattery() + "%");
							txtBattery.setTextColor(Color.RED);
						}
					}					
					popView.findViewById(R.id.linearLayout_Battery).setVisibility(View.VISIBLE);
				} else {
					popView.findViewById(R.id.linearLayout_Battery).setVisibility(View.GONE);
				}

				popView.setTag(item.getUuid());
				mapView.updateViewLayout(popView, builder.build());
			}
			// Lets updateMarker refresh the popup when the same item is shown again.
			selectedItem = item;
		}
	}
	
	/**
	 * Removing the view and clearing the selection happen only when a popup exists; otherwise
	 * nothing changes.
	 */
	@Override
	public void hideItemInfoWindow(){
		if(popView != null){
			mapView.removeView(popView);
			// Dropped so the next showItemInfoWindow inflates a new view.
			popView = null;
			selectedItem = null;
		}
	}
	
	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating: 13 dp at density 1.5 is 19.5 +
	 * 0.5, giving 20 px.
	 */
	public int dpToPx(float dp){
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}
	
	/**
	 * Each call starts its own thread; BaiduReverseGeocodeTask is given this fragment and the
	 * point.
	 */
	@Override
	public void reverseGeocode(GeoPoint myPos){
		// The reverse geocoding runs off the UI thread.
		Thread thread = new Thread(new BaiduReverseGeocodeTask(this, myPos));
		thread.start();
	}
}

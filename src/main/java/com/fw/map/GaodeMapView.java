/*
 * Wraps an AMap map fragment behind the MapListeners interface, so callers can place markers and
 * polylines, switch tile layers, and read or set the camera using their own GeoPoint values. Every
 * position goes through coordType: when it is 1 the WGS getters of GeoPoint are read, otherwise
 * the GCJ getters, and setMapType chooses that value together with the visible layers. Items are
 * kept in markerItems by uuid, and markers are also indexed by their AMap Marker so that clicks
 * and info windows lead back to the item. Setters such as setMapStatus and setMyLocationEnabled
 * only store their value when called before onActivityCreated, and that method applies it once the
 * map exists. The fragment also feeds AMap's location layer from its own location client.
 */
package com.fw.map;

import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapFragment;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.TileOverlay;
import com.amap.api.maps.model.TileOverlayOptions;
import com.fw.gps.util.DebugConfig;
import com.fw.gps.util.Application;
import com.fw.ztx.R;

import java.util.List;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Registered with the map in onActivityCreated as its camera, marker click, info window click and
 * location source listener.
 */
public class GaodeMapView extends BaseMapFragment implements AMapLocationListener, AMap.OnCameraChangeListener,
		AMap.OnInfoWindowClickListener, AMap.OnMarkerClickListener, LocationSource, MapListeners {
	public static GaodeMapView create() {
		return new GaodeMapView();
	}

	private AMap map;
	/**
	 * Holds the last camera state passed to setMapStatus or recorded by onCameraChangeFinish, and
	 * is replayed when the map is created.
	 */
	FMapStatus mapStatus = new FMapStatus();
	private LocationSource.OnLocationChangedListener locationChangedListener;

	private int mapType;
	/**
	 * When 1, positions are built from the WGS getters of GeoPoint; any other value, including the
	 * initial 0, uses the GCJ getters.
	 */
	private int coordType;
	/**
	 * Marker whose info window is open, kept so camera moves and marker updates can show it again
	 * and so a new selection can close the old one.
	 */
	private Marker selectedMarker;
	/**
	 * Created at the first location fix while compassEnabled is set, and removed when the flag is
	 * cleared.
	 */
	private Marker compassMarker;

	private TileOverlay googleStandardLayer;
	private TileOverlay googleSatelliteLayer;
	private TileOverlay tdtStandardBaseLayer;
	private TileOverlay tdtStandardMarkLayer;
	private TileOverlay tdtSatelliteBaseLayer;
	private TileOverlay tdtSatelliteMarkLayer;

	private AMapLocationClientOption locationOption;
	private AMapLocationClient locationClient;
	private MyLocationStyle locationStyle;

	/**
	 * Opaque polygon covering the whole globe, created once for mapType 4 or 5 so the base map is
	 * hidden beneath the tile overlays.
	 */
	private Polygon mapMaskPolygon;

	/**
	 * Holds markers and polylines alike by uuid; each item's payload is its Marker or Polyline.
	 */
	private ConcurrentMap<String, MapItemBase> markerItems;
	/**
	 * Reverse index from a Marker to its newest item, read by click handling and by the info
	 * window adapter.
	 */
	private ConcurrentMap<Marker, MapMarkerItem> itemsByMarker;

	Context context;

	private boolean myLocationEnabled;
	private boolean compassEnabled;

	private MapListeners.MapLoadedListener fMapLoadedListener;
	private MapListeners.MyLocationListener myLocationListener;
	private MapListeners.PopClickListener popClickListener;

	MapListeners.CameraChangeListener fMapStatusListener;
	MapListeners.GeocodeListener geocodeListener;

	/**
	 * Debounce timer for camera settles; it is replaced on every onCameraChangeFinish.
	 */
	Timer cameraTimer;
	Handler geocodeHandler;
	Handler statusHandler;

	/**
	 * Only prepares state: handlers, SDK initialization with the application context, and both
	 * empty indexes. The map itself is null until onActivityCreated.
	 */
	public GaodeMapView() {
		statusHandler = new StatusHandler(this);
		geocodeHandler = new GaodeGeocodeHandler(this);
		this.context = Application.getContext();
		try {
			// A RemoteException is printed and construction goes on.
			MapsInitializer.initialize(this.context);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		this.markerItems = new ConcurrentHashMap<String, MapItemBase>();
		this.itemsByMarker = new ConcurrentHashMap<Marker, MapMarkerItem>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fmapview_gaode, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The AMap fragment is put into this fragment's gdMapView container, replacing any
		// fragment already there.
		MapFragment mapFragment = new MapFragment();
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.gdMapView, mapFragment);
		fragmentTransaction.commit();

		this.map = mapFragment.getMap();

		map.setInfoWindowAdapter(new MarkerInfoAdapter());
		map.setOnCameraChangeListener(this);
		map.getUiSettings().setMyLocationButtonEnabled(false);
		map.getUiSettings().setZoomControlsEnabled(false);
		map.getUiSettings().setScaleControlsEnabled(true);
		map.setOnMarkerClickListener(this);
		map.setOnInfoWindowClickListener(this);
		// The location source is set before setMyLocationEnabled below, because enabling the
		// location layer is what makes the map call activate on this object.
		map.setLocationSource(this);
		map.setMapTextZIndex(3);

		// Applies a flag that may have been set before the map existed.
		this.setMyLocationEnabled(this.myLocationEnabled);

		// Replays a camera state stored by setMapStatus before the map was ready, or the default
		// empty FMapStatus.
		if (mapStatus != null)
			this.setMapStatus(mapStatus);

		// Called last so the listener sees a fully configured map and can call other methods right
		// away.
		if (this.fMapLoadedListener != null)
			fMapLoadedListener.onMapLoaded();
	}

	@Override
	public void setMyLocationEnabled(boolean enabled) {
		// Stored so onActivityCreated and onResume can apply it again.
		myLocationEnabled = enabled;
		if (map != null)
			map.setMyLocationEnabled(myLocationEnabled);
	}

	/**
	 * Enabling only sets the flag and the marker appears at the next location fix; disabling
	 * removes the marker at once.
	 */
	public void setCompassEnabled(boolean enabled) {
		this.compassEnabled = enabled;
		if (!compassEnabled && compassMarker != null) {
			compassMarker.remove();
			compassMarker = null;
		}
	}

	@Override
	public void setOnFMapStatusChangedListener(CameraChangeListener changedListener) {
		this.fMapStatusListener = changedListener;
	}

	@Override
	public void setOnFMapLoadedListener(MapLoadedListener loadedListener) {
		this.fMapLoadedListener = loadedListener;
	}

	@Override
	public void setOnFMyLocationListener(MyLocationListener myLocationListener) {
		this.myLocationListener = myLocationListener;
	}

	@Override
	public void setOnPopClickListener(PopClickListener popClickListener) {
		this.popClickListener = popClickListener;
	}

	@Override
	public void setOnGeocodeListener(GeocodeListener listener) {
		this.geocodeListener = listener;
	}

	@Override
	public void setMapStatus(FMapStatus mapStatus) {
		if (DebugConfig.getInstance(context).logEnabled)
			Log.i("MapView", "GDMapView.setMapStatus:" + mapStatus.toString());
		// Kept even when the map is null, so onActivityCreated can apply it later.
		this.mapStatus = mapStatus;
		if (map != null) {
			// The camera listener is detached during this move so that onCameraChangeFinish does
			// not overwrite mapStatus or start the debounce timer for a move the caller asked for.
			map.setOnCameraChangeListener(null);
			// Bounds win over everything else. Otherwise center with a zoom above 0 sets both,
			// center alone keeps the current zoom, and zoom alone keeps the current target. For
			// example, a status with a center and zoom 0 takes the newLatLng branch.
			if (mapStatus.getNortheast() != null && mapStatus.getSouthwest() != null) {
				LatLngBounds.Builder builder = new LatLngBounds.Builder();
				builder.include(new LatLng(
						coordType == 1 ? mapStatus.getNortheast().getWgsLatitude() : mapStatus.getNortheast().getGcjLatitude(),
						coordType == 1 ? mapStatus.getNortheast().getWgsLongitude() : mapStatus.getNortheast().getGcjLongitude()));
				builder.include(new LatLng(
						coordType == 1 ? mapStatus.getSouthwest().getWgsLatitude() : mapStatus.getSouthwest().getGcjLatitude(),
						coordType == 1 ? mapStatus.getSouthwest().getWgsLongitude() : mapStatus.getSouthwest().getGcjLongitude()));
				// Zero padding, so both corners land exactly on the view edges.
				this.map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 0));
			} else if (mapStatus.getCenter() != null && mapStatus.getZoom() > 0f) {
				this.map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
						coordType == 1 ? mapStatus.getCenter().getWgsLatitude() : mapStatus.getCenter().getGcjLatitude(),
						coordType == 1 ? mapStatus.getCenter().getWgsLongitude() : mapStatus.getCenter().getGcjLongitude()),
						mapStatus.getZoom()));
			} else if (mapStatus.getCenter() != null) {
				this.map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(
						coordType == 1 ? mapStatus.getCenter().getWgsLatitude() : mapStatus.getCenter().getGcjLatitude(),
						coordType == 1 ? mapStatus.getCenter().getWgsLongitude() : mapStatus.getCenter().getGcjLongitude())));
			} else if (mapStatus.getZoom() > 0f) {
				this.map.moveCamera(CameraUpdateFactory.newLatLngZoom(map.getCameraPosition().target, mapStatus.getZoom()));
			}
			// Reattached so that camera moves made by the user are recorded again.
			map.setOnCameraChangeListener(this);
		}
	}

	@Override
	public void setMapType(int mapType, int theme) {
		// Stored first; when the map is null nothing else happens.
		this.mapType = mapType;
		if (this.map != null) {
			// mapType 3 draws with the map's own tiles, so the mask and every custom overlay are
			// hidden. A theme other than 1 or 2 only changes coordType.
			if (mapType == 3) {
				coordType = 2;
				// Theme 2 differs from theme 1 only in the AMap map type passed at the end.
				if (theme == 2) { // satellite
					if (mapMaskPolygon != null)
						mapMaskPolygon.setVisible(false);

					if (googleStandardLayer != null)
						googleStandardLayer.setVisible(false);
					if (googleSatelliteLayer != null)
						googleSatelliteLayer.setVisible(false);

					if (tdtStandardBaseLayer != null)
						tdtStandardBaseLayer.setVisible(false);
					if (tdtSatelliteBaseLayer != null)
						tdtSatelliteBaseLayer.setVisible(false);
					if (tdtStandardMarkLayer != null)
						tdtStandardMarkLayer.setVisible(false);
					if (tdtSatelliteMarkLayer != null)
						tdtSatelliteMarkLayer.setVisible(false);

					map.showBuildings(true);
					map.showIndoorMap(false);
					map.showMapText(true);
					map.getUiSettings().setLogoBottomMargin(0);
					map.setMapType(2);
				} else if (theme == 1) {
					// normal
					if (mapMaskPolygon != null)
						mapMaskPolygon.setVisible(false);

					if (googleStandardLayer != null)
						googleStandardLayer.setVisible(false);
					if (googleSatelliteLayer != null)
						googleSatelliteLayer.setVisible(false);

					if (tdtStandardBaseLayer != null)
						tdtStandardBaseLayer.setVisible(false);
					if (tdtSatelliteBaseLayer != null)
						tdtSatelliteBaseLayer.setVisible(false);
					if (tdtStandardMarkLayer != null)
						tdtStandardMarkLayer.setVisible(false);
					if (tdtSatelliteMarkLayer != null)
						tdtSatelliteMarkLayer.setVisible(false);

					map.getUiSettings().setLogoBottomMargin(0);
					map.showBuildings(true);
					map.showIndoorMap(false);
					map.showMapText(true);
					map.setMapType(1);
				}
			} else if (mapType == 4) {
				// mapType 4 and 5 both hide the native base under the mask and switch off
				// buildings, indoor maps and native text. They differ in coordType and in which
				// overlay pair is shown.
				coordType = 2;
				// Created hidden on first use and then shown just below, so mapType 4 and 5 share
				// one mask.
				if (this.mapMaskPolygon == null) {
					PolygonOptions options = new PolygonOptions().zIndex(1f).visible(false).fillColor(0xFFFBF8F3)
							.strokeWidth(0f).add(new LatLng(-90f, -180f, false)).add(new LatLng(-90f, 180f, false))
							.add(new LatLng(90f, 180f, false)).add(new LatLng(90f, -180f, false));
					this.mapMaskPolygon = this.map.addPolygon(options);
				}

				mapMaskPolygon.setVisible(true);

				map.getUiSettings().setLogoBottomMargin(-50);
				map.showBuildings(false);
				map.showIndoorMap(false);
				map.showMapText(false);
				map.setMapType(4);

				if (theme == 1) {
					if (tdtStandardBaseLayer != null)
						tdtStandardBaseLayer.setVisible(false);
					if (tdtSatelliteBaseLayer != null)
						tdtSatelliteBaseLayer.setVisible(false);
					if (tdtStandardMarkLayer != null)
						tdtStandardMarkLayer.setVisible(false);
					if (tdtSatelliteMarkLayer != null)
						tdtSatelliteMarkLayer.setVisible(false);
					if (googleSatelliteLayer != null)
						googleSatelliteLayer.setVisible(false);
					// An existing overlay is reused. Otherwise it is built at zIndex 50, which
					// draws it above the mask at zIndex 1.
					if (googleStandardLayer != null)
						googleStandardLayer.setVisible(true);
					else {
						TileOverlayOptions tileOverlayOptions = new TileOverlayOptions();
						tileOverlayOptions.zIndex(50f);
						tileOverlayOptions.tileProvider(new UrlTileProvider(context, "googlestandard", MapListeners.STDSITEURL, 4));
						googleStandardLayer = map.addTileOverlay(tileOverlayOptions);
					}
				} else if (theme == 2) {
					if (tdtStandardBaseLayer != null)
						tdtStandardBaseLayer.setVisible(false);
					if (tdtSatelliteBaseLayer != null)
						tdtSatelliteBaseLayer.setVisible(false);
					if (tdtStandardMarkLayer != null)
						tdtStandardMarkLayer.setVisible(false);
					if (tdtSatelliteMarkLayer != null)
						tdtSatelliteMarkLayer.setVisible(false);
					if (googleStandardLayer != null)
						googleStandardLayer.setVisible(false);
					// Same reuse rule as the standard layer, for the satellite overlay.
					if (googleSatelliteLayer != null)
						googleSatelliteLayer.setVisible(true);
					else {
						TileOverlayOptions tileOverlayOptions = new TileOverlayOptions();
						tileOverlayOptions.zIndex(50f);
						tileOverlayOptions
								.tileProvider(new UrlTileProvider(context, "googlesatelite", MapListeners.SATSITEURL, 4));
						googleSatelliteLayer = map.addTileOverlay(tileOverlayOptions);
					}
				}
			} else if (mapType == 5) {
				// mapType 5 sets coordType to 1, so every later position uses the WGS getters.
				coordType = 1;

				if (this.mapMaskPolygon == null) {
					PolygonOptions options = new PolygonOptions().zIndex(1f).visible(false).fillColor(0xFFFBF8F3)
							.strokeWidth(0f).add(new LatLng(-90f, -180f, false)).add(new LatLng(-90f, 180f, false))
							.add(new LatLng(90f, 180f, false)).add(new LatLng(90f, -180f, false));
					this.mapMaskPolygon = this.map.addPolygon(options);
				}

				mapMaskPolygon.setVisible(true);

				map.getUiSettings().setLogoBottomMargin(-50);
				map.showBuildings(false);
				map.showIndoorMap(false);
				map.showMapText(false);
				map.setMapType(4);

				if (theme == 1) {
					if (googleStandardLayer != null)
						googleStandardLayer.setVisible(false);
					if (googleSatelliteLayer != null)
						googleSatelliteLayer.setVisible(false);
					if (tdtStandardBaseLayer != null)
						tdtStandardBaseLayer.setVisible(true);
					if (tdtStandardMarkLayer != null)
						tdtStandardMarkLayer.setVisible(true);
					if (tdtSatelliteBaseLayer != null)
						tdtSatelliteBaseLayer.setVisible(false);
					if (tdtSatelliteMarkLayer != null)
						tdtSatelliteMarkLayer.setVisible(false);

					// The base layer (zIndex 50) and the label layer (zIndex 60) are built
					// together whenever either of them is missing, so the labels always draw over
					// the base.
					if (tdtStandardBaseLayer == null || tdtStandardMarkLayer == null) {
						TileOverlayOptions tileOverlayOptions = new TileOverlayOptions();
						tileOverlayOptions.zIndex(50f);
						tileOverlayOptions.tileProvider(new UrlTileProvider(context, "tdtstandardbase",
								"http://t{$s}.tianditu.gov.cn/DataServer?T=vec_w&x=%d&y=%d&l=%d", 8));
						tdtStandardBaseLayer = map.addTileOverlay(tileOverlayOptions);

						TileOverlayOptions markOptions = new TileOverlayOptions();
						markOptions.zIndex(60f);
						markOptions.tileProvider(new UrlTileProvider(context, "tdtstandardmark",
								"http://t{$s}.tianditu.gov.cn/DataServer?T=cva_w&x=%d&y=%d&l=%d", 8));
						tdtStandardMarkLayer = map.addTileOverlay(markOptions);
					}
				} else if (theme == 2) {
					if (googleStandardLayer != null)
						googleStandardLayer.setVisible(false);
					if (googleSatelliteLayer != null)
						googleSatelliteLayer.setVisible(false);
					if (tdtStandardBaseLayer != null)
						tdtStandardBaseLayer.setVisible(false);
					if (tdtStandardMarkLayer != null)
						tdtStandardMarkLayer.setVisible(false);
					if (tdtSatelliteBaseLayer != null)
						tdtSatelliteBaseLayer.setVisible(true);
					if (tdtSatelliteMarkLayer != null)
						tdtSatelliteMarkLayer.setVisible(true);

					// Same pairing as the standard pair above, using the satellite base and label
					// providers.
					if (tdtSatelliteBaseLayer == null || tdtSatelliteMarkLayer == null) {
						TileOverlayOptions tileOverlayOptions = new TileOverlayOptions();
						tileOverlayOptions.zIndex(50f);
						tileOverlayOptions.tileProvider(new UrlTileProvider(context, "tdtsatelitebase",
								"http://t{$s}.tianditu.gov.cn/DataServer?T=img_w&x=%d&y=%d&l=%d", 8));
						tdtSatelliteBaseLayer = map.addTileOverlay(tileOverlayOptions);

						TileOverlayOptions markOptions = new TileOverlayOptions();
						markOptions.zIndex(60f);
						markOptions.tileProvider(new UrlTileProvider(context, "tdtsatelitemark",
								"http://t{$s}.tianditu.gov.cn/DataServer?T=cia_w&x=%d&y=%d&l=%d", 8));
						tdtSatelliteMarkLayer = map.addTileOverlay(markOptions);
					}
				}
			}
		}
	}

	@Override
	public void setZoom(float zoom) {
		// The zoom is clamped to the map's range; the camera moves unless it is at that zoom already.
		if (zoom > map.getMaxZoomLevel()) {
			zoom = map.getMaxZoomLevel();
		} else if (zoom < map.getMinZoomLevel()) {
			zoom = map.getMinZoomLevel();
		}

		// Must only run once the map exists, since map is read without a check. For example, if
		// the maximum is 19 and 21 is requested, zoom becomes 19, and no move happens if the
		// camera is already at 19. mapStatus is updated here as well as in onCameraChangeFinish.
		if (zoom != map.getCameraPosition().zoom) {
			this.map.moveCamera(CameraUpdateFactory.newLatLngZoom(this.map.getCameraPosition().target, zoom));
			mapStatus.setZoom(zoom);
		}
	}

	@Override
	public FMapStatus getMapStatus() {
		if (this.map != null) {
			// The visible region is read from the map only when the center or either corner is
			// missing. A complete stored status is returned as it is, even if the camera has moved
			// since.
			if (mapStatus == null || mapStatus.getCenter() == null || mapStatus.getNortheast() == null
					|| mapStatus.getSouthwest() == null) {
				// The first GeoPoint argument follows coordType, so each point is tagged with the
				// same system the map is drawing in.
				GeoPoint topPoint = new GeoPoint(coordType == 1 ? 1 : 2,
						this.map.getProjection().getVisibleRegion().latLngBounds.northeast.latitude,
						this.map.getProjection().getVisibleRegion().latLngBounds.northeast.longitude);
				GeoPoint bottomPoint = new GeoPoint(coordType == 1 ? 1 : 2,
						this.map.getProjection().getVisibleRegion().latLngBounds.southwest.latitude,
						this.map.getProjection().getVisibleRegion().latLngBounds.southwest.longitude);
				GeoPoint centerPoint = new GeoPoint(coordType == 1 ? 1 : 2,
						this.map.getCameraPosition().target.latitude, this.map.getCameraPosition().target.longitude);
				mapStatus.setZoom(this.map.getCameraPosition().zoom);
				mapStatus.setCenter(centerPoint);
				mapStatus.setNortheast(topPoint);
				mapStatus.setSouthwest(bottomPoint);
			}
		}

		return mapStatus;
	}

	@Override
	public float getMaxZoom() {
		// Like getMinZoom, this needs the map to exist.
		return this.map.getMaxZoomLevel();
	}

	@Override
	public float getMinZoom() {
		return this.map.getMinZoomLevel();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (locationClient != null) {
			// Releases a location client still held if deactivate did not run.
			locationClient.onDestroy();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (this.map != null) {
			// Turning the layer off and calling deactivate stops location updates while the
			// fragment is paused.
			this.map.setMyLocationEnabled(false);
		}
		this.deactivate();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clearing the style makes the next activate build it again and set it on the map.
		this.locationStyle = null;
		if (this.map != null) {
			this.map.setMyLocationEnabled(this.myLocationEnabled);
		}
	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		// The map's compass control is shown only while the map is rotated; a bearing of 0 hides
		// it.
		if (cameraPosition.bearing != 0) {
			this.map.getUiSettings().setCompassEnabled(true);
		} else {
			this.map.getUiSettings().setCompassEnabled(false);
		}
		if (this.compassMarker != null) {
			// Keeps the custom compass marker turned to match the map's bearing.
			this.compassMarker.setRotateAngle(cameraPosition.bearing);
		}
		if (this.selectedMarker != null) {
			// Showing the info window again keeps it open and placed correctly during camera
			// moves.
			this.selectedMarker.showInfoWindow();
		}
	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		// Records the settled camera as center, corners and zoom, tagged by coordType, so
		// getMapStatus returns the live view.
		GeoPoint topPoint = new GeoPoint(coordType == 1 ? 1 : 2,
				this.map.getProjection().getVisibleRegion().latLngBounds.northeast.latitude,
				this.map.getProjection().getVisibleRegion().latLngBounds.northeast.longitude);
		GeoPoint bottomPoint = new GeoPoint(coordType == 1 ? 1 : 2,
				this.map.getProjection().getVisibleRegion().latLngBounds.southwest.latitude,
				this.map.getProjection().getVisibleRegion().latLngBounds.southwest.longitude);
		GeoPoint centerPoint = new GeoPoint(coordType == 1 ? 1 : 2, cameraPosition.target.latitude,
				cameraPosition.target.longitude);
		mapStatus.setZoom(cameraPosition.zoom);
		mapStatus.setCenter(centerPoint);
		mapStatus.setNortheast(topPoint);
		mapStatus.setSouthwest(bottomPoint);

		// Debounce: each settle cancels the pending task. For example, settles at 0 ms and 60 ms
		// leave only one TimeoutTask, which runs at 160 ms.
		if (this.cameraTimer != null) {
			this.cameraTimer.cancel();
		}
		this.cameraTimer = new Timer();
		this.cameraTimer.schedule(new TimeoutTask(this), 100);
	}

	@Override
	public void updateMarker(MapMarkerItem markerItem) {
		if (this.map != null) {
			MapMarkerItem i = (MapMarkerItem) markerItems.get(markerItem.getUuid());

			// An item already drawn is updated in place; otherwise a new marker is built from
			// scratch.
			if (i != null && i.getPayload() != null) {
				Marker marker = (Marker) i.getPayload();
				// Priorities other than primary and secondary are view-based. Only tertiary gets
				// its icon swapped; any other priority keeps its icon.
				if (markerItem.getPriority() != MapItemBase.TYPE_PRIMARY
						&& markerItem.getPriority() != MapItemBase.TYPE_SECONDARY) {
					// view based markers keep their inflated view and only swap the icon
					if (markerItem.getPriority() == MapItemBase.TYPE_TERTIARY) {
						// The icon is redrawn only when the resource differs from the one last
						// drawn, and the same inflated view is reused.
						if (markerItem.getIconRes() != i.getLastIconRes()) {
							View markerView = (View) i.getTag();
							((ImageView) markerView.findViewById(R.id.imageView_map_item))
									.setImageResource(markerItem.getIconRes());
							marker.setIcon(BitmapDescriptorFactory.fromView(markerView));
						}
						// The view is copied to the incoming item so that the next update can find
						// it.
						markerItem.setTag(i.getTag());
					}
				} else if (markerItem.getIconRes() != i.getLastIconRes()) {
					marker.setIcon(BitmapDescriptorFactory.fromBitmap(
							drawableToBitmap(getResources().getDrawable(markerItem.getIconRes()))));
				}

				// An empty or null detail leaves the previous title on the marker.
				if (markerItem.getDetail() != null && markerItem.getDetail().length() > 0)
					marker.setTitle(markerItem.getDetail());
				marker.setPosition(new LatLng(
						coordType == 1 ? markerItem.getPosition().getWgsLatitude() : markerItem.getPosition().getGcjLatitude(),
						coordType == 1 ? markerItem.getPosition().getWgsLongitude() : markerItem.getPosition().getGcjLongitude()));
				// The marker is linked to the new item object so that clicks and the adapter read
				// the newest data.
				markerItem.setPayload(marker);
				itemsByMarker.put(marker, markerItem);
			} else {
				MarkerOptions options = new MarkerOptions();
				options.position(new LatLng(
						coordType == 1 ? markerItem.getPosition().getWgsLatitude() : markerItem.getPosition().getGcjLatitude(),
						coordType == 1 ? markerItem.getPosition().getWgsLongitude() : markerItem.getPosition().getGcjLongitude()));

				// Primary icons are centered on the position.
				if (markerItem.getPriority() == MapItemBase.TYPE_PRIMARY) {
					options.icon(
							BitmapDescriptorFactory.fromBitmap(drawableToBitmap(getResources().getDrawable(markerItem
									.getIconRes())))).anchor(0.5f, 0.5f);

				} else if (markerItem.getPriority() == MapItemBase.TYPE_SECONDARY) {
					// Secondary icons stand on the position with the bottom center as anchor. The
					// info window is lifted 5 dp, which is 10 px at density 2.
					options.icon(
							BitmapDescriptorFactory.fromBitmap(drawableToBitmap(getResources().getDrawable(markerItem
									.getIconRes())))).anchor(0.5f, 1f);
					options.setInfoWindowOffset(0, -dpToPx(5));
				} else if (markerItem.getPriority() == MapItemBase.TYPE_TERTIARY) {
					// Tertiary markers are drawn from an inflated view that holds an icon and a
					// label; the view is kept in the item's tag for later updates.
					View markerView = LayoutInflater.from(getActivity())
							.inflate(R.layout.fmapview_google_marker, null);
					TextView labelText = ((TextView) markerView.findViewById(R.id.textView_map_item));
					ImageView iconView = ((ImageView) markerView.findViewById(R.id.imageView_map_item));
					Drawable iconDrawable = context.getResources().getDrawable(markerItem.getIconRes());
					iconView.setImageDrawable(iconDrawable);
					labelText.setText(markerItem.getLabel());
					markerItem.setTag(markerView);

					// The horizontal anchor is half the icon width divided by the view width, so
					// the icon's center rather than the center of the whole view sits on the
					// position. The info window is shifted by the same difference.
					options.icon(BitmapDescriptorFactory.fromView(markerView)).anchor(
							(float) (iconDrawable.getIntrinsicWidth() / 2.0
									/ markerView.getWidth()), 0.5f);
					options.setInfoWindowOffset((iconDrawable.getIntrinsicWidth() / 2)
							- (markerView.getWidth() / 2), 0);
				}
				if (markerItem.getDetail() != null && markerItem.getDetail().length() > 0)
					options.title(markerItem.getDetail());
				// zIndex 200 draws markers above polylines at 100 and the compass at 80.
				options.zIndex(200);
				Marker marker = this.map.addMarker(options);
				itemsByMarker.put(marker, markerItem);
				markerItem.setPayload(marker);
			}
			// Recorded so the next update can tell whether the icon changed.
			markerItem.setLastIconRes(markerItem.getIconRes());
			markerItems.put(markerItem.getUuid(), markerItem);

			// When this marker is selected, its info window is shown again so it shows the new
			// data.
			if (this.selectedMarker == markerItem.getPayload()) {
				showItemInfoWindow(markerItem);
			}
		}
	}

	/**
	 * Rounds to the nearest pixel. For example, at density 1.5, 5 dp gives 5 × 1.5 + 0.5 = 8.0,
	 * which is 8 px.
	 */
	public int dpToPx(float dp) {
		float scale = getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * Draws the drawable at its intrinsic size into a new bitmap. The drawable needs a positive
	 * intrinsic width and height, because createBitmap rejects sizes of zero or less.
	 */
	static Bitmap drawableToBitmap(Drawable drawable) {
		// 取 drawable 的长宽
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();

		// 取 drawable 的颜色格式
		Bitmap.Config config = (drawable.getOpacity() != PixelFormat.OPAQUE) ? Bitmap.Config.ARGB_8888
				: Bitmap.Config.RGB_565;

		// 建立对应 bitmap
		Bitmap bitmap = Bitmap.createBitmap(w, h, config);

		// 建立对应 bitmap 的画布
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);

		// 把 drawable 内容画到画布中
		drawable.draw(canvas);
		return bitmap;
	}

	@Override
	public void updatePolyline(MapItem item) {
		if (this.map != null) {
			// Any polyline already drawn for this uuid is removed, and a new one replaces it.
			MapItem i = (MapItem) markerItems.get(item.getUuid());
			if (i != null && i.getPayload() != null) {
				((Polyline) i.getPayload()).remove();
			}

			PolylineOptions options = new PolylineOptions();
			// Points are added in list order, so the line follows the order of the caller's list.
			for (int j = 0; j < item.getPoints().size(); j++) {
				options.add(new LatLng(
						coordType == 1 ? item.getPoints().get(j).getWgsLatitude() : item.getPoints().get(j).getGcjLatitude(),
						coordType == 1 ? item.getPoints().get(j).getWgsLongitude() : item.getPoints().get(j).getGcjLongitude()));
			}
			options.color(item.getColor());
			options.width(item.getWidth());
			options.zIndex(100);
			// The new Polyline becomes the payload, which is how the next call finds it and
			// removes it.
			item.setPayload(this.map.addPolyline(options));
		}
		// The item is recorded even when the map is not ready yet.
		markerItems.put(item.getUuid(), item);
	}

	@Override
	public void clearAll() {
		if (this.map != null) {
			// Removes every overlay from the map, and then both indexes are emptied so no stale
			// Marker lookups remain.
			this.map.clear();
		}

		markerItems.clear();
		itemsByMarker.clear();
	}

	@Override
	public void zoomToPoints(List<GeoPoint> points) {
		// Needs at least two points; fewer leave the camera alone. The bounds are fitted with 100
		// px of padding.
		if (this.map != null && points.size() >= 2) {
			LatLngBounds.Builder bounds = new LatLngBounds.Builder();
			for (int i = 0; i < points.size(); i++) {
				bounds.include(new LatLng(
						coordType == 1 ? points.get(i).getWgsLatitude() : points.get(i).getGcjLatitude(),
						coordType == 1 ? points.get(i).getWgsLongitude() : points.get(i).getGcjLongitude()));
			}
			this.map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 100));
		}
	}

	@Override
	public void activate(OnLocationChangedListener listener) {
		// Called by the map when its location layer is enabled. The listener given here is where
		// onLocationChanged sends fixes.
		this.locationChangedListener = listener;
		// The client is created only once until deactivate clears it, so repeated activation does
		// not start a second client.
		if (this.locationClient == null) {
			// The style is built once per resume, because onResume sets it back to null.
			if (this.locationStyle == null) {
				this.locationStyle = new MyLocationStyle();
				this.locationStyle.myLocationType(5);
				this.locationStyle
						.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_gps_direction));
				this.locationStyle.interval(2000);
				this.locationStyle.showMyLocation(true);
				this.map.setMyLocationStyle(locationStyle);
			}

			this.locationClient = new AMapLocationClient(context);
			locationOption = new AMapLocationClientOption();
			this.locationClient.setLocationListener(this);
			locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			this.locationClient.setLocationOption(locationOption);
			this.locationClient.startLocation();
		}
	}

	@Override
	public void deactivate() {
		// Called by the map and by onPause. It stops and destroys the client, and nulling it lets
		// the next activate create a new one.
		this.locationChangedListener = null;
		if (this.locationClient != null) {
			this.locationClient.stopLocation();
			this.locationClient.onDestroy();
		}
		this.locationClient = null;
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Only fixes with error code 0 are forwarded; a null location or an error is dropped.
		if (this.locationChangedListener != null && amapLocation != null
				&& amapLocation.getErrorCode() == 0) {

			// With coordType 1 the fix is rewritten to its WGS form before it reaches the map, so
			// the location dot lines up with the positions drawn in WGS.
			if (coordType == 1) {
				GeoPoint point = new GeoPoint(2, amapLocation.getLatitude(), amapLocation.getLongitude());
				amapLocation.setLatitude(point.getWgsLatitude());
				amapLocation.setLongitude(point.getWgsLongitude());
			}

			this.locationChangedListener.onLocationChanged(amapLocation);
			if (this.compassEnabled) {
				// The compass marker is created lazily at zIndex 80 and afterwards only moved and
				// turned to the current bearing.
				if (compassMarker == null) {
					MarkerOptions options = new MarkerOptions();
					options.position(new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude()));
					options.icon(
							BitmapDescriptorFactory.fromBitmap(drawableToBitmap(getResources().getDrawable(
									R.drawable.map_compass)))).anchor(0.5f, 0.5f);
					options.zIndex(80);
					options.rotateAngle(this.map.getCameraPosition().bearing);
					compassMarker = this.map.addMarker(options);
				} else {
					compassMarker.setPosition(new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude()));
					compassMarker.setRotateAngle(this.map.getCameraPosition().bearing);
				}
			}
			if (this.myLocationListener != null) {
				// The caller gets the fix tagged by coordType, matching the other points this view
				// returns.
				GeoPoint point = new GeoPoint(coordType == 1 ? 1 : 2,
						amapLocation.getLatitude(), amapLocation.getLongitude());
				myLocationListener.onMyLocationChanged(point);
			}
		}
	}

	@Override
	public void showItemInfoWindow(MapMarkerItem markerItem) {
		MapItemBase i = markerItems.get(markerItem.getUuid());

		// The class check skips polylines, which share markerItems with markers.
		if ((i != null) && (i.getPayload() != null) && (i.getPayload().getClass() == Marker.class)) {
			Marker marker = (Marker) i.getPayload();
			// Only one info window stays open: a different previous selection is closed first.
			if (selectedMarker != null && selectedMarker != marker) {
				selectedMarker.hideInfoWindow();
			}
			selectedMarker = marker;
			selectedMarker.showInfoWindow();
		}
	}

	@Override
	public void hideItemInfoWindow() {
		if (selectedMarker != null) {
			selectedMarker.hideInfoWindow();
		}
		// Cleared even when nothing was selected, so camera moves stop showing any window again.
		selectedMarker = null;
	}

	/**
	 * A single inflated view is shared by all markers and filled again for each marker that opens
	 * its window.
	 */
	class MarkerInfoAdapter implements AMap.InfoWindowAdapter {
		final GaodeMapView mapView = GaodeMapView.this;
		private final View view;
		private TextView		batteryText;
		private TextView addressText;
		private TextView contentText;
		private ImageView batteryIcon;
		private TextView titleText;

		MarkerInfoAdapter() {
			view = LayoutInflater.from(getActivity()).inflate(R.layout.fmapview_pop_gdview, null);
			this.titleText = (TextView) view.findViewById(R.id.popTitle);
			this.contentText = (TextView) view.findViewById(R.id.popText);
			this.addressText = (TextView) view.findViewById(R.id.popAddress);
			this.batteryText = (TextView) view.findViewById(R.id.textView_Battery);
			this.batteryIcon = (ImageView) view.findViewById(R.id.imageView_Battery);

			// The three action views get their click handlers once, here, instead of each time the
			// window is filled.
			view.findViewById(R.id.textView_Tracking).setOnClickListener(new TrackingClickListener(this));
			view.findViewById(R.id.textView_History).setOnClickListener(new HistoryClickListener(this));
			view.findViewById(R.id.textView_More).setOnClickListener(new MoreClickListener(this));
		}

		@Override
		public View getInfoWindow(Marker marker) {
			View markerView = null;
			// Markers without a title get null instead of the custom view.
			if (marker.getTitle() != null && marker.getTitle().length() > 0) {
				fillInfoWindow(marker, view);
				markerView = view;
			}
			return markerView;
		}

		@Override
		public View getInfoContents(Marker marker) {
			return null;
		}

		private void fillInfoWindow(Marker marker, View view) {
			// A marker that is not in the index leaves the view as it was last filled.
			MapMarkerItem markerItem = itemsByMarker.get(marker);
			if (markerItem != null) {
				titleText.setText(markerItem.getTitle());
				contentText.setText(markerItem.getDetail());

				if ((markerItem.getAddress() != null) && (markerItem.getAddress().length() > 0)) {
					addressText.setText(markerItem.getAddress());
					addressText.setVisibility(View.VISIBLE);
				} else {
					addressText.setVisibility(View.GONE);
				}

				// A battery value of -1 or below hides the battery row. State 1 shows the charging
				// text, red below 20 and green otherwise. Other values pick an icon by band. For
				// example, 45 falls in the band above 40, with black text, and 19 falls in the
				// band above 10, with a red alert.
				if (markerItem.getBattery() > -1) {
					if (markerItem.getState() == 1) {
						batteryIcon.setImageResource(R.mipmap.ic_charging_normal);
						String charging = context.getResources().getString(R.string.charging);
						batteryText.setText(charging + " " + markerItem.getBattery() + "%");
						if (markerItem.getBattery() < 20) {
							batteryText.setTextColor(Color.RED);
						} else {
							batteryText.setTextColor(Color.GREEN);
						}
					} else if (markerItem.getBattery() > 80) {
						batteryIcon.setImageResource(R.mipmap.ic_power6_normal);
						batteryText.setText(markerItem.getBattery() + "%");
						batteryText.setTextColor(Color.BLACK);
					} else if (markerItem.getBattery() > 60) {
						batteryIcon.setImageResource(R.mipmap.ic_power5_normal);
						batteryText.setText(markerItem.getBattery() + "%");
						batteryText.setTextColor(Color.BLACK);
					} else if (markerItem.getBattery() > 40) {
						batteryIcon.setImageResource(R.mipmap.ic_power4_normal);
						batteryText.setText(markerItem.getBattery() + "%");
						batteryText.setTextColor(Color.BLACK);
					} else if (markerItem.getBattery() >= 20) {
						batteryIcon.setImageResource(R.mipmap.ic_power3_normal);
						batteryText.setText(markerItem.getBattery() + "%");
						batteryText.setTextColor(Color.BLACK);
					} else if (markerItem.getBattery() > 10) {
						batteryIcon.setImageResource(R.mipmap.ic_power2_normal);
						String charging = context.getResources().getString(R.string.charge_alert);
						batteryText.setText(charging + " " + markerItem.getBattery() + "%");
						batteryText.setTextColor(Color.RED);
					} else if (markerItem.getBattery() > 5) {
						batteryIcon.setImageResource(R.mipmap.ic_power1_normal);
						String charging = context.getResources().getString(R.string.charge_alert);
						batteryText.setText(charging + " " + markerItem.getBattery() + "%");
						batteryText.setTextColor(Color.RED);
					} else {
						batteryIcon.setImageResource(R.mipmap.ic_power0_normal);
						String charging = context.getResources().getString(R.string.charge_alert);
						batteryText.setText(charging + " " + markerItem.getBattery() + "%");
						batteryText.setTextColor(Color.RED);
					}
					view.findViewById(R.id.linearLayout_Battery).setVisibility(View.VISIBLE);
				} else {
					view.findViewById(R.id.linearLayout_Battery).setVisibility(View.GONE);
				}

				// The navigation row is shown only for items that are being tracked.
				if (markerItem.isTracking())
					view.findViewById(R.id.linearLayout_Navi).setVisibility(View.VISIBLE);
				else
					view.findViewById(R.id.linearLayout_Navi).setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		// Both the clicked window and the selection are closed before the listener runs. The
		// listener gets null for a marker that is not in the index.
		marker.hideInfoWindow();
		if (this.selectedMarker != null) {
			this.selectedMarker.hideInfoWindow();
		}
		this.selectedMarker = null;
		if (this.popClickListener != null) {
			popClickListener.onPopClick(itemsByMarker.get(marker));
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		MapMarkerItem markerItem = itemsByMarker.get(marker);
		if (markerItem != null) {
			if (markerItem.markerClickListener != null) {
				markerItem.markerClickListener.onMarkerClick(markerItem);
			}
		}
		// Returning false leaves the map's default marker click handling in place.
		return false;
	}

	@Override
	public void reverseGeocode(GeoPoint point) {
		// Each call starts its own thread, so calls in quick succession run at the same time.
		Thread thread = new Thread(new GaodeReverseGeocodeTask(this, point));
		thread.start();

	}
}

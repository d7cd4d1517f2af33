/*
 * The main-thread side of the Baidu load poll. It takes MapTimerTask's empty messages and, once
 * the map is found, also serves as the camera listener that passes finished moves to
 * BaiduMapFragment.onMapStatusChanged.
 */
package com.fw.map;

import android.os.Handler;
import android.os.Message;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;

/**
 * Polled by MapTimerTask until the inner Baidu MapFragment has made its map. Then it stops the
 * timer, takes the map and its view, applies the status and location switch set so far, listens
 * to the camera and reports the map loaded.
 */
class MapHandler extends Handler implements BaiduMap.OnMapStatusChangeListener {
	final BaiduMapFragment owner;

	MapHandler(BaiduMapFragment owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages still queued after the timer stopped are dropped.
		if (owner.timer == null || owner.mapFragment == null || owner.mapFragment.getBaiduMap() == null)
			return;
		// The timer is cancelled and cleared first, so later queued ticks stop at the guard above.
		owner.timer.cancel();
		owner.timer = null;

		owner.baiduMap = owner.mapFragment.getBaiduMap();
		owner.mapView = owner.mapFragment.getMapView();
		// status and locating hold what was set while baiduMap was still null; they are reapplied
		// now that the map exists.
		owner.setMapStatus(owner.status);
		owner.setMyLocationEnabled(owner.locating);
		// Camera changes are reported from here on, so applying the held status above reports
		// nothing.
		owner.baiduMap.setOnMapStatusChangeListener(this);

		// Called only once per load, because the timer is gone after this point.
		if (owner.mapLoadedListener != null)
			owner.mapLoadedListener.onMapLoaded();
	}

	@Override
	public void onMapStatusChangeStart(MapStatus status) {
	}

	@Override
	public void onMapStatusChange(MapStatus status) {
	}

	@Override
	public void onMapStatusChangeFinish(MapStatus status) {
		// Reported once a move has ended, like the Gaode view.
		BaiduMapFragment.onMapStatusChanged(owner, status);
	}
}

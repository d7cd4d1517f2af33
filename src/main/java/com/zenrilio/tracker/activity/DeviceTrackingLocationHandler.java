/*
 * Turns the tracking screen's latest deviceStatus into carLocation and one reused marker, whose
 * icon, title, detail, address and state are rebuilt, then pushes it to the map. The refreshing
 * flag marks the first update after a refresh: only then are the info window opened and the zoom
 * set or the map fitted. It is cleared before the route and distance are redrawn.
 */
package com.zenrilio.tracker.activity;

import android.os.Handler;
import android.os.Message;

import com.fw.ztx.R;
import com.fw.gps.util.DirectionHelper;
import com.fw.map.FMapFragment;
import com.fw.map.MapItemBase;
import com.fw.map.MapMarkerItem;
import com.fw.map.FMapStatus;

/**
 * On each message, rebuilds the car marker from deviceStatus and moves the camera according to
 * followMode.
 */
class DeviceTrackingLocationHandler extends Handler {

	final DeviceTracking tracking;

	DeviceTrackingLocationHandler(DeviceTracking tracking) {
		this.tracking = tracking;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			super.handleMessage(msg);
			tracking.carLocation = FMapFragment.toGeoPoint(
					tracking.deviceStatus.latitude, tracking.deviceStatus.longitude);
			tracking.setCurrentLocation(tracking.carLocation);
			// Built once with a uuid from the device id, so later messages update the same marker
			// object.
			if (tracking.overlay == null) {
				tracking.overlay = new MapMarkerItem();
				tracking.overlay.setUuid("marker_" + tracking.deviceId);
				tracking.overlay.setPriority(MapItemBase.TYPE_SECONDARY);
				// The tracking activity itself receives clicks on this marker.
				tracking.overlay.setOnMarkerClickListener(tracking);
			}
			tracking.overlay.setPosition(tracking.carLocation);
			
			String deviceStatusText = "";
			// Codes 0 to 4 pick a label; any other status leaves it empty.
			switch (tracking.deviceStatus.status) {
			case 0:
				deviceStatusText = tracking.getResources().getString(R.string.notenabled);
				break;
			case 1:
				deviceStatusText = tracking.getResources().getString(R.string.movement);
				break;
			case 2:
				deviceStatusText = tracking.getResources().getString(R.string.stationary);
				break;
			case 3:
				deviceStatusText = tracking.getResources().getString(R.string.offline);
				break;
			case 4:
				deviceStatusText = tracking.getResources().getString(R.string.arrears);
				break;
			default:
				break;
			}
			String notificationText = "";
			if (tracking.deviceStatus.extraInfo != null && tracking.deviceStatus.extraInfo.length() > 0)
				notificationText = tracking.deviceStatus.extraInfo.replace('*', '\n') + "\n";
			String locType = "";
			switch (tracking.deviceStatus.locationType) {
			case 0:
				// Only status 1 or 2 gets the normal icon; every other status, offline included,
				// gets the offline variant.
				if (tracking.deviceStatus.status == 1 || tracking.deviceStatus.status == 2)
					tracking.overlay.setIconRes(R.mipmap.ic_lbs_marker);
				else
					tracking.overlay.setIconRes(R.mipmap.ic_lbs_marker_offline);
				locType = "LBS";
				break;
			case 1:
				if (tracking.deviceStatus.status == 1 || tracking.deviceStatus.status == 2)
					tracking.overlay.setIconRes(R.mipmap.ic_satellite_marker);
				else
					tracking.overlay.setIconRes(R.mipmap.ic_satellite_marker_offline);
				locType = "GPS";
				break;
			case 2:
				if (tracking.deviceStatus.status == 1 || tracking.deviceStatus.status == 2)
					tracking.overlay.setIconRes(R.mipmap.ic_wifi_marker);
				else
					tracking.overlay.setIconRes(R.mipmap.ic_wifi_marker_offline);
				locType = "WIFI";
				break;
			// Codes 4 and 5 reuse the satellite icons with their own labels; code 3 or any unknown
			// code sets no icon and leaves the type empty.
			case 4:
				if (tracking.deviceStatus.status == 1 || tracking.deviceStatus.status == 2)
					tracking.overlay.setIconRes(R.mipmap.ic_satellite_marker);
				else
					tracking.overlay.setIconRes(R.mipmap.ic_satellite_marker_offline);
				locType = "北斗";
				break;
			case 5:
				if (tracking.deviceStatus.status == 1 || tracking.deviceStatus.status == 2)
					tracking.overlay.setIconRes(R.mipmap.ic_satellite_marker);
				else
					tracking.overlay.setIconRes(R.mipmap.ic_satellite_marker_offline);
				locType = "GLONASS";
				break;
			default:
				break;
			}
			String titleText = tracking.deviceStatus.name + " " + locType + " " + deviceStatusText;
			// course must be an integer string; anything else throws, and the catch skips the rest
			// of this update, including the map push.
			String detailText = notificationText + tracking.deviceStatus.time + "\n"
					+ tracking.getResources().getString(R.string.speed) + ":"
					+ tracking.deviceStatus.speed + "Km/h  "
					+ tracking.getResources().getString(R.string.course) + ":"
					+ tracking.getResources().getString(DirectionHelper.getCourseName(Integer.parseInt(tracking.deviceStatus.course)));
			if (tracking.deviceStatus.stopped) {
				if (tracking.deviceStatus.parkingTime != null && tracking.deviceStatus.parkingTime.length() > 0) {
					// parking time is given in minutes
					int day = Integer.parseInt(tracking.deviceStatus.parkingTime) / (24 * 60);
					int hour = (Integer.parseInt(tracking.deviceStatus.parkingTime) - day * 24 * 60) / 60;
					int minute = Integer.parseInt(tracking.deviceStatus.parkingTime) - day * 24 * 60 - hour * 60;
					detailText += "\n"
							+ tracking.getResources().getString(R.string.parkingTime)
							+ ":"
							+ (day > 0 ? day + tracking.getResources().getString(R.string.day) : "")
							+ (hour > 0 || day > 0 ? hour + tracking.getResources().getString(R.string.hour) : "")
							+ minute + tracking.getResources().getString(R.string.minute);
				}
			}
			tracking.overlay.setTitle(titleText);
			tracking.overlay.setDetail(detailText);
			tracking.overlay.setAddress(tracking.deviceStatus.address);
			tracking.overlay.setState(tracking.deviceStatus.batteryState);
			tracking.mapFragment.updateMarker(tracking.overlay);
			if (tracking.refreshing) {
				tracking.mapFragment.showItemInfoWindow(tracking.overlay);
			}
			// Mode 2 recentres on the car at every update, keeping the zoom except after a
			// refresh; mode 0 fits only after a refresh; other modes leave the camera.
			if (tracking.followMode == 2) {
				FMapStatus mapStatus = new FMapStatus();
				mapStatus.setCenter(tracking.carLocation);
				if (tracking.refreshing)
					mapStatus.setZoom(16.0F);
				tracking.mapFragment.setMapStatus(mapStatus);
			} else if (tracking.followMode == 0) {
				if (tracking.refreshing) {
					tracking.fitMap();
				}
			}
			// Cleared here so later updates do not reopen the info window or reset the zoom.
			tracking.refreshing = false;
			tracking.drawRoute();
			tracking.updateDistance();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

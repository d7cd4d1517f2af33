/*
 * Main-thread handler that syncs map markers with Monitoring's device list each time a message
 * arrives. Each device whose status, course or coordinates differ from the copy cached in
 * deviceMap gets a marker from markerMap, created on first sight. The marker's position, icon,
 * title and detail text are refreshed, pushed to mapView, and the device is cached. The map is
 * then moved according to selectionState and the created flag. Finally created is cleared, so
 * first-run zoom and selection happen once.
 */
package com.zenrilio.tracker.activity;

import android.os.Handler;
import android.os.Message;

import com.fw.gps.util.DebugConfig;
import com.fw.gps.util.DirectionHelper;
import com.fw.map.FMapFragment;
import com.fw.map.GeoPoint;
import com.fw.map.MapItemBase;
import com.fw.map.MapMarkerItem;
import com.fw.map.FMapStatus;
import com.fw.ztx.R;

class MonitoringHandler extends Handler {
	final Monitoring monitoring;

	MonitoringHandler(final Monitoring monitoring) {
		this.monitoring = monitoring;
	}

	@Override
	public void handleMessage(Message message) {
		try {
			super.handleMessage(message);
			// deviceMap keeps the last device object drawn for each id, and the comparison below
			// is made against that cached copy.
			for (int index = 0; index < monitoring.devices.size(); index++) {
				int deviceId = monitoring.devices.get(index).id;
				// only refresh markers whose device is new or has changed
				if (!monitoring.deviceMap.containsKey(deviceId)
						|| monitoring.deviceMap.get(deviceId).status != monitoring.devices
								.get(index).status
						|| monitoring.deviceMap.get(deviceId).course != monitoring.devices
								.get(index).course
						|| monitoring.deviceMap.get(deviceId).latitude != monitoring.devices
								.get(index).latitude
						|| monitoring.deviceMap.get(deviceId).longitude != monitoring.devices
								.get(index).longitude) {
					// The marker position and devicePosition both hold the point converted by
					// FMapFragment.toGeoPoint, not the raw device coordinates.
					GeoPoint converted = FMapFragment.toGeoPoint(
							monitoring.devices.get(index).latitude,
							monitoring.devices.get(index).longitude);
					MapMarkerItem item = monitoring.markerMap.get(deviceId);
					// A marker is built once per device id and kept in markerMap, so later passes
					// only update it. Its uuid is the id as text, which selectDevice later parses
					// back to an int.
					if (item == null) {
						item = new MapMarkerItem();
						item.setUuid(String.valueOf(deviceId));
						item.setPriority(MapItemBase.TYPE_SECONDARY);
						item.setOnMarkerClickListener(monitoring);
						item.setLabel(monitoring.devices.get(index).name);
						item.setTracking(true);
						monitoring.markerMap.put(deviceId, item);
					}
					item.setPosition(converted);
					// The device chosen in DebugConfig supplies devicePosition. On the first pass
					// after creation, its marker also becomes selectedMarker.
					if (DebugConfig.getInstance(monitoring).getSelectedDeviceId() == monitoring.devices
							.get(index).id) {
						monitoring.devicePosition = converted;
						if (monitoring.created) {
							monitoring.selectedMarker = item;
						}
					}
					String statusText = "";
					// Status codes 0 to 4 map to localized labels; any other code leaves the label
					// empty.
					switch (monitoring.devices.get(index).status) {
					case 1:
						statusText = monitoring.getResources().getString(
								R.string.movement);
						break;
					case 2:
						statusText = monitoring.getResources().getString(
								R.string.stationary);
						break;
					case 3:
						statusText = monitoring.getResources().getString(
								R.string.offline);
						break;
					case 4:
						statusText = monitoring.getResources().getString(
								R.string.arrears);
						break;
					case 0:
						statusText = monitoring.getResources().getString(
								R.string.notenabled);
						break;
					}
					String typeText = "";
					String notificationText = "";
					// Each '*' in extraInfo becomes a line break and a newline is appended, so
					// "a*b" puts two lines above the time line. A null or empty value adds
					// nothing.
					if (monitoring.devices.get(index).extraInfo == null
							|| monitoring.devices.get(index).extraInfo.length() <= 0) {
						notificationText = "";
					} else {
						notificationText = monitoring.devices.get(index).extraInfo
								.replace('*', '\n')
								+ "\n";
					}
					// Location types 1, 4 and 5 use the satellite icon, 0 uses the LBS icon and 2
					// uses the Wi-Fi icon, each with its own label. Statuses 1 and 2 get the
					// normal icon and any other status the offline one. An unknown type keeps the
					// previous icon and an empty label.
					switch (monitoring.devices.get(index).locationType) {
					case 1:
						if (monitoring.devices.get(index).status == 1
								|| monitoring.devices.get(index).status == 2) {
							item.setIconRes(R.mipmap.ic_satellite_marker);
						} else {
							item.setIconRes(R.mipmap.ic_satellite_marker_offline);
						}
						typeText = "GPS";
						break;

					case 4:
						if (monitoring.devices.get(index).status == 1
								|| monitoring.devices.get(index).status == 2) {
							item.setIconRes(R.mipmap.ic_satellite_marker);
						} else {
							item.setIconRes(R.mipmap.ic_satellite_marker_offline);
						}
						typeText = "北斗";
						break;
					case 5:
						if (monitoring.devices.get(index).status == 1
								|| monitoring.devices.get(index).status == 2) {
							item.setIconRes(R.mipmap.ic_satellite_marker);
						} else {
							item.setIconRes(R.mipmap.ic_satellite_marker_offline);
						}
						typeText = "GLONASS";
						break;
					case 0:
						if (monitoring.devices.get(index).status == 1
								|| monitoring.devices.get(index).status == 2) {
							item.setIconRes(R.mipmap.ic_lbs_marker);
						} else {
							item.setIconRes(R.mipmap.ic_lbs_marker_offline);
						}
						typeText = "LBS";
						break;
					case 2:
						if (monitoring.devices.get(index).status == 1
								|| monitoring.devices.get(index).status == 2) {
							item.setIconRes(R.mipmap.ic_wifi_marker);
						} else {
							item.setIconRes(R.mipmap.ic_wifi_marker_offline);
						}
						typeText = "WIFI";
						break;
					}
					// Title is name, type label and status label joined by spaces, e.g. a moving
					// GPS device shows its name, GPS, then the movement label.
					String titleText = monitoring.devices.get(index).name
							+ " " + typeText + " " + statusText;
					// course is parsed as an int to pick a direction name. A non-numeric course
					// throws here and ends the whole pass through the catch below.
					String detailText = notificationText
							+ monitoring.devices.get(index).time + "\n"
							+ monitoring.getResources().getString(R.string.speed)
							+ ":" + monitoring.devices.get(index).speed
							+ "Km/h  "
							+ monitoring.getResources().getString(R.string.course)
							+ ":"
							+ monitoring.getResources().getString(
									DirectionHelper.getCourseName(Integer
											.parseInt(monitoring.devices
													.get(index).course)));
					if (monitoring.devices.get(index).stopped
							&& monitoring.devices.get(index).parkingTime != null
							&& monitoring.devices.get(index).parkingTime
									.length() > 0) {
						// parking time is given in minutes
						int parkingDays = Integer
								.parseInt(monitoring.devices.get(index).parkingTime) / 1440;
						// Worked example for 1565: days = 1565/1440 = 1, hours = (1565-1440)/60 =
						// 2, minutes = 125-120 = 5. The hours part is printed whenever days is
						// printed, even when it is zero.
						int parkingHours = (Integer
								.parseInt(monitoring.devices.get(index).parkingTime) - parkingDays
								* 24 * 60)
								/ 60;
						int parkingMinutes = Integer
								.parseInt(monitoring.devices.get(index).parkingTime)
								- parkingDays * 24 * 60 - parkingHours * 60;
						detailText = detailText
								+ "\n"
								+ monitoring.getResources().getString(
										R.string.parkingTime)
								+ ":"
								+ (parkingDays > 0 ? String
										.valueOf(parkingDays)
										+ monitoring
												.getResources()
												.getString(R.string.day)
										: "")
								+ ((parkingHours > 0 || parkingDays > 0) ? String
										.valueOf(parkingHours)
										+ monitoring.getResources()
												.getString(R.string.hour)
										: "") + parkingMinutes
								+ monitoring.getResources().getString(
										R.string.minute);
					}
					item.setTitle(titleText);
					item.setDetail(detailText);
					item.setAddress(monitoring.devices.get(index).address);
					item.setState(monitoring.devices.get(index).batteryState);
					monitoring.mapView.updateMarker(item);
					// Caching the device here is what lets the next pass skip it when none of the
					// compared fields changed.
					monitoring.deviceMap.put(monitoring.devices.get(index).id,
							monitoring.devices.get(index));
				}
			}
			// In selection state 2 the map centres on the selected device, zooming to 16 only on
			// the first pass. In state 0 on the first pass, it selects the remembered marker or,
			// if there is none, fits all devices.
			if (monitoring.selectionState == 2
					&& monitoring.devicePosition != null) {
				FMapStatus status = new FMapStatus();
				status.setCenter(monitoring.devicePosition);
				if (monitoring.created) {
					status.setZoom(16.0F);
				}
				monitoring.mapView.setMapStatus(status);
			} else if (monitoring.selectionState == 0 && monitoring.created) {
				if (monitoring.selectedMarker != null) {
					monitoring.selectDevice(Integer.parseInt(monitoring.selectedMarker.getUuid()));
				} else {
					monitoring.fitAllDevices();
				}
			}
			// In state 2 the selected marker's info window is reopened and the map moves to it on
			// every message, so the view follows that device.
			if (monitoring.selectedMarker != null
					&& monitoring.selectionState == 2) {
				monitoring.mapView.showItemInfoWindow(monitoring.selectedMarker);
				monitoring.moveToLocation(monitoring.selectedMarker
						.getPosition());
			}
			// An exception before this line leaves created set, so the next message repeats the
			// first-pass zoom and selection.
			monitoring.created = false;
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

}

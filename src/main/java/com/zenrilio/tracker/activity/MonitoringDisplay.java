/*
 * Static helpers for the monitoring screen that turn DeviceRecord data into label text and map
 * markers. getTimeoutText and the parking line of getDeviceMarker share formatMinutes, so both
 * read in days, hours and minutes. getDeviceMarker also writes to the caller's map: every device
 * passed in is stored by id whether or not a marker comes back, so the caller gets a full lookup
 * table while only placeable devices are drawn.
 */
package com.zenrilio.tracker.activity;

import android.content.Context;

import com.fw.gps.model.DeviceRecord;
import com.fw.gps.util.DirectionHelper;
import com.fw.map.FMapFragment;
import com.fw.map.MapItemBase;
import com.fw.map.MapMarkerItem;
import com.fw.ztx.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Builds what the monitoring screen shows for its device list: the text of the timeout label and
 * one marker per device.
 */
final class MonitoringDisplay {
	private MonitoringDisplay() {
	}

	/**
	 * How long ago the position was taken, e.g. "1d2h5min", in the same units as the parking
	 * time. A time that cannot be read, or lies ahead, is shown as given.
	 */
	static String getTimeoutText(Context context, String positionTime) {
		if (positionTime == null)
			return "";
		Date time;
		try {
			// SimpleDateFormat uses the device's default time zone, so the position time is read
			// as local time.
			time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(positionTime);
		} catch (ParseException e) {
			return positionTime;
		}
		// Integer division truncates, e.g. a position 119 s old counts as 1 minute.
		long minutes = (System.currentTimeMillis() - time.getTime()) / (60 * 1000);
		// A time ahead of the device clock is shown as given rather than as a negative age.
		if (minutes < 0)
			return positionTime;
		return formatMinutes(context, minutes);
	}

	/** Minutes as days, hours and minutes: days only when non-zero, hours when they or days are. */
	private static String formatMinutes(Context context, long minutes) {
		// For example, 1565 minutes gives days 1, hours (1565 - 1440) / 60 = 2 and minutes 125 -
		// 120 = 5, so "1d2h5min" with the resource suffixes. Zero minutes still shows "0" plus the
		// minute unit.
		long days = minutes / 1440;
		long hours = (minutes - days * 24 * 60) / 60;
		minutes = minutes - days * 24 * 60 - hours * 60;
		return (days > 0 ? days + context.getResources().getString(R.string.day) : "")
				+ ((hours > 0 || days > 0) ? hours + context.getResources().getString(R.string.hour) : "")
				+ minutes + context.getResources().getString(R.string.minute);
	}

	/**
	 * The marker of one device: uuid = device id, label = name, icon by location type and online
	 * state, title, detail, address and state as in the tracking popup. The device is recorded in
	 * deviceMap under its id. Returns null for a device that cannot be drawn: one without a
	 * position (0, 0) or whose record cannot be read.
	 */
	static MapMarkerItem getDeviceMarker(Context context, DeviceRecord device, HashMap<Integer, DeviceRecord> deviceMap) {
		// Stored before the position check, so devices at (0, 0) are still in deviceMap.
		deviceMap.put(device.id, device);
		if (device.latitude == 0 && device.longitude == 0)
			return null;
		try {
			MapMarkerItem item = new MapMarkerItem();
			item.setUuid(String.valueOf(device.id));
			item.setPriority(MapItemBase.TYPE_SECONDARY);
			item.setLabel(device.name);
			item.setTracking(true);
			item.setPosition(FMapFragment.toGeoPoint(device.latitude, device.longitude));

			String statusText = "";
			// An unlisted status leaves statusText empty, and the marker is still drawn.
			switch (device.status) {
			case 1:
				statusText = context.getResources().getString(R.string.movement);
				break;
			case 2:
				statusText = context.getResources().getString(R.string.stationary);
				break;
			case 3:
				statusText = context.getResources().getString(R.string.offline);
				break;
			case 4:
				statusText = context.getResources().getString(R.string.arrears);
				break;
			case 0:
				statusText = context.getResources().getString(R.string.notenabled);
				break;
			}
			// '*' in the note separates lines, and a trailing newline keeps it apart from the time.
			String notificationText = "";
			if (device.extraInfo != null && device.extraInfo.length() > 0)
				notificationText = device.extraInfo.replace('*', '\n') + "\n";
			// Status 1 or 2 is online and uses the normal icon, others the offline one.
			boolean online = device.status == 1 || device.status == 2;
			String typeText = "";
			// An unlisted location type, e.g. 3, sets no icon and leaves typeText empty.
			switch (device.locationType) {
			case 1:
				item.setIconRes(online ? R.mipmap.ic_satellite_marker : R.mipmap.ic_satellite_marker_offline);
				typeText = "GPS";
				break;
			case 4:
				item.setIconRes(online ? R.mipmap.ic_satellite_marker : R.mipmap.ic_satellite_marker_offline);
				// The BeiDou satellite system, shown under its Chinese name.
				typeText = "北斗";
				break;
			case 5:
				item.setIconRes(online ? R.mipmap.ic_satellite_marker : R.mipmap.ic_satellite_marker_offline);
				typeText = "GLONASS";
				break;
			case 0:
				item.setIconRes(online ? R.mipmap.ic_lbs_marker : R.mipmap.ic_lbs_marker_offline);
				typeText = "LBS";
				break;
			case 2:
				item.setIconRes(online ? R.mipmap.ic_wifi_marker : R.mipmap.ic_wifi_marker_offline);
				typeText = "WIFI";
				break;
			}
			// For example, name "Car1", type 1 and status 1 give "Car1 GPS " followed by the
			// movement string.
			String titleText = device.name + " " + typeText + " " + statusText;
			String detailText = notificationText + device.time + "\n"
					+ context.getResources().getString(R.string.speed) + ":" + device.speed + "Km/h  "
					+ context.getResources().getString(R.string.course) + ":"
					+ context.getResources().getString(DirectionHelper.getCourseName(Integer.parseInt(device.course)));
			// The parking line is added only for a stopped device with a non-empty parkingTime,
			// and it goes after the speed and course line.
			if (device.stopped && device.parkingTime != null && device.parkingTime.length() > 0) {
				// parking time is given in minutes
				detailText = detailText + "\n" + context.getResources().getString(R.string.parkingTime) + ":"
						+ formatMinutes(context, Integer.parseInt(device.parkingTime));
			}
			item.setTitle(titleText);
			item.setDetail(detailText);
			item.setAddress(device.address);
			item.setState(device.batteryState);
			return item;
		} catch (NumberFormatException e) {
			// course and parking time must be whole numbers
			e.printStackTrace();
			return null;
		}
	}
}

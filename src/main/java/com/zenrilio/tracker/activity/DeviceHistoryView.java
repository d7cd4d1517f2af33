/*
 * Plays back a device's recorded track on a map. loadDevices turns a JSON reply into DeviceRecord
 * entries; then buildParkingMarkers adds up the distances and marks stops, drawTrack draws the
 * route as one polyline, and the play seek bar is sized to the records. showPoint moves a single
 * marker to one record and fills in its time, speed or parking time, and distance. Playback runs
 * on its own thread, started by startPlayback and interrupted by stopPlayback or onPause. records,
 * cumulativeDistances and parkingIndexes are read by index in showPoint and onMarkerClick, and
 * showPoint does nothing until records have been loaded.
 */
package com.zenrilio.tracker.activity;

import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Toast;

import com.fw.gps.model.DeviceRecord;
import com.fw.gps.util.DebugConfig;
import com.fw.gps.util.DirectionHelper;
import com.fw.map.FMapFragment;
import com.fw.map.GeoPoint;
import com.fw.map.MapItem;
import com.fw.map.MapItemBase;
import com.fw.map.MapMarkerItem;
import com.fw.map.FMapStatus;
import com.fw.map.util.DistanceUtil;
import com.fw.ztx.R;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceHistoryView extends BActivity implements
		MapMarkerItem.OnMarkerClickListener {

	private ImageButton backButton;
	/**
	 * Filled only by loadDevices; each index matches the same index in cumulativeDistances and in
	 * the seek bar range 0 to size-1.
	 */
	private List<DeviceRecord> records;

	FMapFragment mapView = null;
	MapItem polyline;
	MapMarkerItem currentMarker;
	/**
	 * Indexes into records of the points that are followed by a gap of ten minutes or more; a
	 * parking marker's label is its position in this list.
	 */
	List<Integer> parkingIndexes;
	DecimalFormat distanceFormat = new DecimalFormat("0.00");
	/**
	 * Running distance from the first record to each index, which showPoint prints in m, or in km
	 * above 1000.
	 */
	double[] cumulativeDistances;
	/**
	 * When true, the next showPoint zooms to 16 and opens the marker's info window, then clears
	 * the flag.
	 */
	boolean followMarker = false;
	CheckBox playCheckBox;
	SeekBar playSeekBar;
	SeekBar speedSeekBar;
	private Thread playThread = null;
	 Handler handler = new PlaybackHandler(this);
    
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		records = new LinkedList<DeviceRecord>();
		setContentView(R.layout.devicehistoryview);
		backButton = (ImageButton) findViewById(R.id.button_back);
		backButton.setOnClickListener(new HistoryCloseListener(this));

		mapView = FMapFragment.newInstance();
		FragmentTransaction fragmentTransaction = this.getFragmentManager()
				.beginTransaction();
		fragmentTransaction.replace(R.id.mapView, mapView);
		fragmentTransaction.commit();
		// Work that needs the map is handed to MapReadyCallback through the map-loaded listener,
		// not done in onCreate.
		mapView.setOnFMapLoadedListener(new MapReadyCallback(this));
		playCheckBox = (CheckBox) findViewById(R.id.checkBox_play);
		playCheckBox.setOnCheckedChangeListener(new PlayToggleListener(this));
		playSeekBar = (SeekBar) findViewById(R.id.seekBar_play);
		speedSeekBar = (SeekBar) findViewById(R.id.seekBar_Speed);

		playSeekBar.setOnSeekBarChangeListener(new PlaySeekListener(this));
		
		View button = findViewById(R.id.button_zoomin);
		button.setOnClickListener(new ZoomInClickListener(this));
		button = findViewById(R.id.button_zoomout);
		button.setOnClickListener(new ZoomOutClickListener(this));
		CheckBox mapTypeCheckBox = (CheckBox) findViewById(R.id.checkBox_maptype);
		mapTypeCheckBox
				.setOnCheckedChangeListener(new DeviceHistoryViewMapTypeListener(this));

	}
	/**
	 * Each call creates and starts a new thread that runs PlaybackRunnable with this activity.
	 */
	final void startPlayback() {

		playThread = new Thread(new PlaybackRunnable(this));

		playThread.start();
	}

	/**
	 * interrupt only sets the thread's interrupt flag; whether the thread ends depends on how
	 * PlaybackRunnable handles it.
	 */
	final void stopPlayback() {
		if (playThread != null)
			playThread.interrupt();
		playThread = null;

	}

	void loadDevices(String strData) {
		try {
			JSONObject jsonMsg = new JSONObject(strData);
			// Old records are cleared first; a state other than 0 leaves the list empty, and the
			// activity then closes with a toast below.
			records.clear();
			if (jsonMsg.getInt("state") == 0) {
				JSONArray devices = jsonMsg.getJSONArray("devices");
				int size = devices.length();
				for (int i = 0; i < size; i++) {
					JSONObject jd = devices.getJSONObject(i);
					DeviceRecord device = new DeviceRecord();
					// Each record takes the selected device's ID and name from DebugConfig; the
					// reply gives only per-point fields.
					device.id = DebugConfig.getInstance(this).getSelectedDeviceId();
					device.name = DebugConfig.getInstance(this).getSelectedDeviceName();
					device.time = jd.getString("pt");
					device.longitude = Double.parseDouble(jd.getString("lng"));
					device.latitude = Double.parseDouble(jd.getString("lat"));
					device.course = jd.getString("c");
					device.speed = Double.parseDouble(jd.getString("s"));
					device.stopped = (jd.getInt("stop") == 1);
					device.locationType = jd.getInt("g");
					device.parkingTime = jd.getString("stm");
					// A point flagged as stopped with a stop time of 0 is treated as moving, e.g.
					// stop 1 with stm "0" gives stopped false.
					if (device.stopped && device.parkingTime != null
							&& device.parkingTime.length() > 0) {
						if (Integer.parseInt(device.parkingTime) == 0) {
							device.stopped = false;
						}
					}

					// batteryStatus is inverted: 1 in the reply becomes batteryState 0 and any
					// other value becomes 1; without the key, batteryState is not set here.
					if(jd.has("batteryStatus")){
						if(jd.getInt("batteryStatus") == 1){
							device.batteryState = 0;
							
						}else{
							device.batteryState = 1;
						}
					} 
					if(jd.has("battery")){
						device.battery = jd.getInt("battery");
					}
					// iconType is 2 for stopped points and 1 for moving ones, decided after the
					// stop-time check above.
					if (device.stopped) {
						device.iconType = 2;
					} else {
						device.iconType = 1;
					}
					records.add(device);
				}
			}
			// With no points the screen closes at once. Otherwise stops and the track are drawn,
			// followMarker makes the first shown point zoom in, and the seek bar spans 0 to
			// size-1. buildParkingMarkers runs here because it allocates the cumulativeDistances
			// that showPoint reads.
			if (records.size() == 0) {
				Toast.makeText(this, R.string.no_result, 3000).show();
				finish();
				return;
			} else {
				buildParkingMarkers();
				drawTrack();
				this.followMarker = true;
				playSeekBar.setProgress(0);
				playSeekBar.setMax(records.size() - 1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public void drawTrack() {
		// A track needs at least two records; with fewer the map shows no line.
		if (this.records.size() < 2) {
			return;
		}
		// The polyline is created once and reused, so later calls replace its points on the same
		// MapItem.
		if (polyline == null) {
			polyline = new MapItem();
			polyline.setColor(Color.rgb(0, 255, 51));
			polyline.setWidth(5);

		}
		List<GeoPoint> points = new ArrayList<GeoPoint>();
		for (int index = 0; index < records.size(); index++) {
			GeoPoint g = FMapFragment.toGeoPoint(records.get(index).latitude,
					records.get(index).longitude);
			// Consecutive records at the same coordinates are merged, e.g. A, A, B gives A, B;
			// repeats that are not next to each other, such as A, B, A, are kept.
			if (points.size() <= 0) {
				points.add(g);
			} else if (points.get(points.size() - 1).getLatitude() == g.getLatitude()
					&& points.get(points.size() - 1).getLongitude() == g.getLongitude()) {

			} else {
				points.add(g);
			}

		}
		// After merging, a device that never moved may leave a single point, and then nothing is
		// drawn.
		if(points.size() >= 2){
			polyline.setPoints(points);
			mapView.updatePolyline(polyline);
		}

	}
	private void buildParkingMarkers() {
		cumulativeDistances = new double[records.size()];
		parkingIndexes = new ArrayList<Integer>();

		if (records.size() > 0) {
			cumulativeDistances = new double[records.size()];
			cumulativeDistances[0] = 0.0;
			for (int i = 1; i < records.size(); i++) {
				// Each leg between neighbouring records is added to the previous total: legs of
				// 120 and 80 give totals 0, 120, 200.
				double distance = DistanceUtil.getDistance(records.get(i).latitude,
						records.get(i).longitude, records.get(i - 1).latitude,
						records.get(i - 1).longitude);
				cumulativeDistances[i] = cumulativeDistances[i - 1] + distance;

				// a gap of ten minutes or more between two points counts as a stop
				int depart = (int) (diffMillis(records.get(i).time,
						records.get(i - 1).time) / (60 * 1000));
				// The gap is cut down to whole minutes, so 9 minutes 59 seconds counts as 9 and is
				// not a stop; the earlier record of the pair gets the marker.
				if (depart >= 10) {
					parkingIndexes.add(i - 1);
					// A record already marked as stopped keeps its reported parking time; only a
					// moving one gets the gap, e.g. a 25-minute gap stores "25".
					if (!records.get(i - 1).stopped) {
						records.get(i - 1).stopped = true;
						records.get(i - 1).parkingTime = new StringBuilder(depart + "")
								.toString();
					}
				}
			}
			// Each stop gets its own marker with uuid parking_n and label n, so onMarkerClick can
			// map the label back through parkingIndexes.
			for (int index = 0; index < parkingIndexes.size(); index++) {
				int i = parkingIndexes.get(index);
				MapMarkerItem parkingMarker = new MapMarkerItem();
				parkingMarker.setUuid("parking_" + index);
				parkingMarker.setLabel(String.valueOf(index));
				parkingMarker.setPriority(MapItemBase.TYPE_SECONDARY);
				parkingMarker.setOnMarkerClickListener(this);
				parkingMarker.setPosition(FMapFragment.toGeoPoint(records.get(i).latitude, records.get(i).longitude));
				parkingMarker.setIconRes(R.drawable.midd_point);
				mapView.updateMarker(parkingMarker);

			}

		}

	}
	/**
	 * Returns start minus end in milliseconds for times in yyyy-MM-dd HH:mm:ss; if either time
	 * fails to parse the result is 0, which buildParkingMarkers reads as no stop.
	 */
	public static long diffMillis(String start, String end) {
		SimpleDateFormat format = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date startDate = null;
		Date endDate = null;
		try {
			startDate = format.parse(start);
			endDate = format.parse(end);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long diff = 0;
		if (startDate != null && endDate != null) {
			diff = startDate.getTime() - endDate.getTime();
		}

		return diff;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		// Unchecking play fires its change listener if the box was checked, and the playback
		// thread is also interrupted directly.
		playCheckBox.setChecked(false);
		if (playThread != null) {
			playThread.interrupt();
		}

		// The map fragment is passed the activity's pause here and its resume in onResume.
		mapView.onPause();

		super.onPause();

	}
	@Override
	protected void onResume() {

		mapView.onResume();
		super.onResume();
	

	}
	void showPoint(int index) {
		// An index out of range does nothing, and so does any call made before records are loaded.
		if(records.size() <= 0){
			return;
		}
		if (index < 0) {
			return;
		}
		if (index >= records.size()) {
			return;
		}
		GeoPoint point = FMapFragment.toGeoPoint(records.get(index).latitude,
				records.get(index).longitude);
		String uuid = "marker";
		MapMarkerItem marker;
		// One marker with uuid "marker" is created on first use and only moved after that, so
		// playback shows a single moving point; its label keeps the index it was created with.
		if (this.currentMarker == null) {
			marker = new MapMarkerItem();
			marker.setUuid(uuid);
			marker.setLabel(String.valueOf(index));
			marker.setPriority(MapItemBase.TYPE_SECONDARY);
			marker.setOnMarkerClickListener(this);
			currentMarker = marker;
		} else {
			marker = currentMarker;
		}
		marker.setPosition(point);
		String locType = "";
		// locationType chooses the icon and type label: 0 LBS, 1 GPS, 2 WIFI, 4 BeiDou, 5 GLONASS;
		// 3 or any other value leaves the icon unchanged and the type empty.
		switch (records.get(index).locationType) {
		case 0:
			marker.setIconRes(R.mipmap.ic_lbs_marker);
			locType = "LBS";
			break;
		case 1:
			marker.setIconRes(R.mipmap.ic_satellite_marker);
			locType = "GPS";
			break;
		case 2:
			marker.setIconRes(R.mipmap.ic_wifi_marker);
			locType = "WIFI";
			break;
		case 4:
			marker.setIconRes(R.mipmap.ic_satellite_marker);
			locType = "北斗";
			break;
		case 5:
			marker.setIconRes(R.mipmap.ic_satellite_marker);
			locType = "GLONASS";
			break;
		default:
			break;
		}
		String title = "";
		String time = "";
		title = new StringBuilder(records.get(index).name+" ").append(locType).toString();
		time = records.get(index).time;
		// A stop without a stop time shows no parking time.
		if (records.get(index).stopped && records.get(index).parkingTime.length() > 0) {

			// Splits parkingTime into days, hours and minutes: 1530 gives 1 day, 1 hour, 30. Hours
			// appear whenever days do, so 1445 shows 1 day, 0 hour, 5.
			int d1 = Integer.parseInt(records.get(index).parkingTime) / 1440;
			int h1 = (Integer.parseInt(records.get(index).parkingTime) - d1 * 24 * 60) / 60;
			int m1 = Integer.parseInt(records.get(index).parkingTime) - d1 * 24 * 60
					- h1 * 60;
			time = new StringBuilder(time)
					.append("\n")
					.append(getResources().getString(R.string.parkingTime))
					.append(":")
					.append(d1 > 0 ? new StringBuilder(d1 + "").append(
							getResources().getString(R.string.day)) : "")
					.append((h1 > 0 || d1 > 0) ? new StringBuilder(h1 + "")
							.append(getResources().getString(R.string.hour))
							: "").append(m1)
					.append(getResources().getString(R.string.minute))
					.toString();
		} else {
			// The speed is shown in Km/h, and the course string is parsed as an integer and turned
			// into a direction name by DirectionHelper.
			time = new StringBuilder(time).append("\n")
					.append(getResources().getString(R.string.speed))
					.append(":").append(records.get(index).speed).append("Km/h  ")
					.append(getResources().getString(R.string.course))
					.append(":")
					.append(getResources().getString(DirectionHelper.getCourseName(Integer.parseInt(records.get(index).course)))).toString();

		}
		String distance = "";
		// Distances above 1000 are shown in km with two decimals, e.g. 1534.2 gives 1.53km; up to
		// 1000 they are shown in m, e.g. 850 gives 850.00m.
		if (cumulativeDistances[index] > 1000.0) {
			distance = new StringBuilder(
					distanceFormat.format(cumulativeDistances[index] / 1000.0))
					.append("km").toString();
		} else {
			distance = new StringBuilder(distanceFormat
					.format(cumulativeDistances[index])).append("m").toString();

		}

		time = new StringBuilder(time).append("\n")
				.append(getString(R.string.mileage)).append(":")
				.append(distance).toString();
		marker.setTitle(title);
		marker.setDetail(time);
		marker.setBattery(records.get(index).battery);
		marker.setState(records.get(index).batteryState);
		// The map is always recentred on the point; zoom 16 is added only when followMarker is
		// set.
		FMapStatus mapStatus = new FMapStatus();
		mapStatus.setCenter(point);
		if(followMarker){
			mapStatus.setZoom(16f);
		}
		mapView.setMapStatus(mapStatus);
		mapView.updateMarker(marker);
		
		if(followMarker){
			mapView.showItemInfoWindow(marker);
		}
		// followMarker is cleared after one use, so later playback points recentre without zooming
		// or opening the info window.
		followMarker = false;

	}
	@Override
	public void onMarkerClick(MapMarkerItem marker) {
		// The moving marker only reopens its info window; every other marker with this listener is
		// a parking marker.
		if(marker.getUuid().equals("marker")){
			mapView.showItemInfoWindow(marker);
		}else{
			followMarker = true;
			// A parking marker moves the seek bar to the record of the stop numbered in its label
			// and sets followMarker for the next point shown.
			playSeekBar.setProgress(parkingIndexes.get(Integer.parseInt(marker.getLabel())));
		}
		
	}
}

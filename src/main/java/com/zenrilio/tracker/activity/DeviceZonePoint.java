/*
 * Lets the user create or edit a circular geofence by panning a map under a ring fixed at the
 * map's center, so the map center at save time becomes the fence center and the seek bar sets the
 * radius. onCreate reads any existing fence from the intent extras, installs the map fragment,
 * overlays the ring and sends a "GetTracking" request. Both server calls report back to onResult:
 * action 0 is the save and action 1 is the tracking reply, which is stored in trackingInfo and
 * signalled to the handler as message 0. The activity is passed to each listener and to the
 * handler when they are built, and several fields and helpers are package-visible, so those
 * objects can reach its map, seek bar and location state.
 */
package com.zenrilio.tracker.activity;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fw.gps.model.DeviceRecord;
import com.fw.gps.model.RingView;
import com.fw.gps.util.DebugConfig;
import com.fw.gps.util.SoapRequest;
import com.fw.map.FMapFragment;
import com.fw.map.GeoPoint;
import com.fw.map.FMapStatus;
import com.fw.map.util.DistanceUtil;
import com.fw.ztx.R;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceZonePoint extends BActivity implements View.OnClickListener, SoapRequest.ResultListener {

	private EditText nameEdit;
	private CheckBox enableCheck;
	private RingView ringView;
	/**
	 * Stays 0 for a new fence; otherwise it holds the "id" extra and is sent as GeofenceID when
	 * saving.
	 */
	private int geofenceId;
	private RelativeLayout mapContainer;
	private TextView radiusText;

	/**
	 * Both stay 0 unless the intent supplies them, and the map is centered on them only when both
	 * are nonzero.
	 */
	private double latitude, longitude;

	/**
	 * Receives message 0 after every parsed tracking reply, including replies whose state is not
	 * 0.
	 */
	private Handler handler = new DeviceZonePointUpdateHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.devicezonepoint);

		TextView titleView = (TextView) findViewById(R.id.textView_Title);

		nameEdit = (EditText) findViewById(R.id.editText_name);
		enableCheck = (CheckBox) findViewById(R.id.checkBox_enable);

		findViewById(R.id.button_back).setOnClickListener(this);
		findViewById(R.id.button_save).setOnClickListener(this);

		findViewById(R.id.button_zoomin).setOnClickListener(this);
		findViewById(R.id.button_zoomout).setOnClickListener(this);

		findViewById(R.id.btn_person).setOnClickListener(this);
		findViewById(R.id.btn_device).setOnClickListener(this);

		Intent intent = getIntent();

		// The "New" extra defaults to true, so a bare intent opens the screen in add mode.
		boolean isNew = intent.getBooleanExtra("New", true);

		geofenceId = 0;

		if (!isNew) {

			// The coordinates arrive as strings; a non-numeric value makes parseDouble throw
			// NumberFormatException.
			if (intent.getStringExtra("lat") != null
					&& intent.getStringExtra("lat").length() > 0) {
				latitude = Double.parseDouble(intent.getStringExtra("lat"));
			}
			if (intent.getStringExtra("lng") != null
					&& intent.getStringExtra("lng").length() > 0) {
				longitude = Double.parseDouble(intent.getStringExtra("lng"));
			}

			geofenceId = intent.getIntExtra("id", 0);

			nameEdit.setText(intent.getStringExtra("name"));
			enableCheck.setChecked(intent.getBooleanExtra("isEnable", true));

			titleView.setText(getResources().getString(R.string.editelEctronic));
		} else {
			titleView
					.setText(getResources().getString(R.string.addElectronic));
			enableCheck.setChecked(true);
		}

		radiusText = (TextView)findViewById(R.id.textView_radius);
		radiusSeekBar = (SeekBar)findViewById(R.id.seekBar_Radius);

		// The radius extra in meters is mapped to seek bar progress as meters/100 - 1, the inverse
		// of the save formula: "500" becomes progress 4, and saving then sends 500.0 again.
		if (intent.getStringExtra("radius") != null
				&& intent.getStringExtra("radius").length() > 0) {
			radiusSeekBar.setProgress(  (int) (Double.parseDouble(intent.getStringExtra("radius"))/100-1));
		}

		mapFragment = FMapFragment.newInstance();

		mapFragment.setMyLocationEnabled(true);

		mapFragment.setOnFMapLoadedListener(new DeviceZonePointMapLoadedListener(this));

		FragmentTransaction transaction = getFragmentManager().beginTransaction();

		transaction.replace(R.id.mapView, mapFragment);

		transaction.commit();

		// A coordinate of exactly 0 on either axis skips this block, and the map keeps its default
		// position.
		if (latitude != 0 && longitude != 0) {

			// 使底图跟指定坐标
			autoFitPending = false;
			fitOnLoad = false;

			GeoPoint loc = FMapFragment.toGeoPoint(latitude, longitude);
			FMapStatus mapstatus = new FMapStatus();
			mapstatus.setCenter(loc);
			mapstatus.setZoom(12.0F);
			mapFragment.setMapStatus(mapstatus);
		}
		mapFragment.setOnFMapStatusChangedListener(new DeviceZonePointCameraListener(this));

		mapFragment.setOnFMyLocationListener(new DeviceZonePointLocationListener(this));

		// The ring is added after the map fragment is committed, so it is drawn over the map
		// inside the same container.
		ringView = new RingView(this);
		mapContainer = (RelativeLayout)findViewById(R.id.relativeLayout_map);

		RelativeLayout.LayoutParams params_ringView = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		params_ringView.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The ring sits centered over the map, which is the point
		// that save uses as the geofence center.
		params_ringView.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

		mapContainer.addView(ringView, params_ringView);

		findViewById(R.id.button_increase).setOnClickListener(new DeviceZonePointIncreaseListener(this));

		findViewById(R.id.button_reduce).setOnClickListener(new DeviceZonePointDecreaseListener(this));

		((CheckBox) findViewById(R.id.checkBox_maptype))
				.setOnCheckedChangeListener(new DeviceZonePointMapTypeListener(this));

		radiusSeekBar.setOnSeekBarChangeListener(new DeviceZonePointSeekBarListener(this));

		// The reply arrives later through onResult with action 1.
		requestTracking();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			// Back reports result 0, while a successful save reports 1, so the caller can tell the
			// two apart.
			setResult(0);
			finish();
			break;

		case R.id.button_zoomin:

			// Each press moves one zoom level; a button is disabled at its limit and re-enabled
			// when the opposite button is pressed.
			mapFragment.setZoom(mapFragment.getMapStatus().getZoom() + 1);

			if (mapFragment.getMapStatus().getZoom() >= mapFragment.getMaxZoom()) {
				findViewById(R.id.button_zoomin).setEnabled(false);
			}

			findViewById(R.id.button_zoomout).setEnabled(true);

			break;
		case R.id.button_zoomout:
			mapFragment.setZoom(mapFragment.getMapStatus().getZoom() - 1);

			if (mapFragment.getMapStatus().getZoom() <= mapFragment.getMinZoom()) {
				findViewById(R.id.button_zoomout).setEnabled(false);
			}

			findViewById(R.id.button_zoomin).setEnabled(true);
			break;

		case R.id.button_save:

			// The trimmed name must not be empty, so a name of only spaces is rejected before any
			// request is sent.
			if (nameEdit.getText().toString().trim() != null
					&& nameEdit.getText().toString().trim().length() != 0) {

			} else {
				Toast.makeText(this, R.string.name_empty, Toast.LENGTH_LONG).show();
				return;
			}

			// The map center is the fence center because the ring is centered over the map
			// container.
			double gLatitude = mapFragment.getMapStatus().getCenter().getLatitude();
			double gLongitude = mapFragment.getMapStatus()
					.getCenter().getLongitude();
			double radius;

			try {
				// Progress 0 gives 100 m and progress 9 gives 1000 m; each step adds 100 m.
				radius = ((radiusSeekBar.getProgress() + 1) * 100);
				if (radius < 100.0) {
					Toast.makeText(this, R.string.radius_error_100, 3000).show();
					return;
				}
			} catch (Exception e) {
				Toast.makeText(this, R.string.radius_error, 3000).show();
				return;
			}

			// Action 0 sends the reply to the save branch of onResult.
			SoapRequest request = new SoapRequest(this, 0, true,
					"SaveGeofence2");
			HashMap<String, Object> params = new HashMap<String, Object>();
			// Login type 0 sends the stored user id; any other login type sends -1.
			if (DebugConfig.getInstance(this).getLoginType() == 0) {
				params.put("UserID", DebugConfig.getInstance(this).getUserId());
			} else {
				params.put("UserID", -1);
			}
			params.put("DeviceID", DebugConfig.getInstance(this).getSelectedDeviceId());
			params.put("GeofenceName", nameEdit.getText().toString().trim());
			params.put("Remark", "");
			params.put("Lat", String.valueOf(gLatitude));
			params.put("Lng", String.valueOf(gLongitude));
			params.put("Radius", String.valueOf(radius));
			params.put("GeofenceID", geofenceId);
			params.put("MapType", FMapFragment.getMapType());
			// The enable checkbox is sent as "1" or "0".
			params.put("IsInclusion", enableCheck.isChecked() ? "1" : "0");

			request.addListener(this);
			request.executeAsync(params);

			break;

		case R.id.btn_person:

			// Does nothing until a person location has been assigned.
			if(personLocation != null)
			{
				FMapStatus mapstatus = new FMapStatus();
				mapstatus.setZoom(16.0f);
				mapstatus.setCenter(personLocation);
				mapFragment.setMapStatus(mapstatus);
			}

			break;

		case R.id.btn_device:

				if(deviceLocation != null)
				{
					FMapStatus mapstatus = new FMapStatus();
					mapstatus.setZoom(16.0f);
					mapstatus.setCenter(deviceLocation);
					mapFragment.setMapStatus(mapstatus);

				}

				break;

		default:
			break;
		}

	}

	/**
	 * With both locations known, the map zooms to fit both; with only one, it centers on it at
	 * zoom 16; with neither, nothing changes.
	 */
	final void showAllLocations()
	{

		if ( personLocation != null && deviceLocation != null) {
			List<GeoPoint> points = new LinkedList<GeoPoint>();
			points.add(deviceLocation);
			points.add(personLocation);

			mapFragment.zoomToPoints(points);
		}
		else if (deviceLocation != null) {
			FMapStatus mapstatus = new FMapStatus();
			mapstatus.setZoom(16.0f);
			mapstatus.setCenter(deviceLocation);
			mapFragment.setMapStatus(mapstatus);
		}
		else if (personLocation != null) {
			FMapStatus mapstatus = new FMapStatus();
			mapstatus.setZoom(16.0f);
			mapstatus.setCenter(personLocation);
			mapFragment.setMapStatus(mapstatus);
		}
	}

	float zoomLevel;
	/**
	 * Converts the radius in meters into a pixel size for the ring using the map's current visible
	 * width.
	 */
	final void updateRadiusCircle() {
		// 计算半径跟地图方法比较的像素半径值

		 zoomLevel = mapFragment.getMapStatus().getZoom();
		// Uses the same progress-to-meters mapping as save, so the label and the saved radius
		// always match.
		int realRadius = (radiusSeekBar.getProgress() + 1) * 100;
		radiusText.setText(getResources().getString(R.string.radius)+" "
				 + realRadius + " m");

		// 两个坐标点之间的距离
		double latDistance = realRadius
				/ DistanceUtil.getDistance(mapFragment.getMapStatus()
						.getNortheast().getOriginalLatitude(), mapFragment.getMapStatus()
						.getNortheast().getOriginalLongitude(), mapFragment.getMapStatus()
						.getNortheast().getOriginalLatitude(), mapFragment.getMapStatus()
						.getSouthwest().getOriginalLongitude());
		// The radius is taken as a fraction of the map's width along its north edge and multiplied
		// by the container's width in pixels: 500 m over a 5000 m wide view in a 1000 px container
		// gives 0.1 × 1000 = 100 px.
		double radius = mapContainer.getWidth() * latDistance;
		ringView.radius = radius;
		ViewGroup.LayoutParams layoutParams = ringView.getLayoutParams();
		// The cast applies before the doubling, so 100.7 px becomes a 200 px ring; the margins
		// then center it, with (1000 - 200) / 2 = 400 px on each side in the example above.
		layoutParams.width = (int) radius * 2;
		layoutParams.height = (int) radius * 2;
		((RelativeLayout.LayoutParams) layoutParams).setMargins(
				(mapContainer.getWidth() - layoutParams.width) / 2,
				(mapContainer.getHeight() - layoutParams.height) / 2,
				(mapContainer.getWidth() - layoutParams.width) / 2,
				(mapContainer.getHeight() - layoutParams.height) / 2);

	}

	 /**
	  * Both stay null until assigned; the person and device buttons and showAllLocations test for
	  * null before using them.
	  */
	 com.fw.map.GeoPoint personLocation;
	 com.fw.map.GeoPoint deviceLocation;

	/**
	 * Replaced on every tracking reply whose state is 0; otherwise it keeps its previous value,
	 * which may be null.
	 */
	com.fw.gps.model.DeviceRecord trackingInfo;

	 /**
	  * Action 1 sends the reply to the tracking branch of onResult.
	  */
	 private void requestTracking() {
			SoapRequest request = new SoapRequest(this, 1, false,
					"GetTracking");

			HashMap<String, Object> params = new HashMap<String, Object>();

			params.put("DeviceID", DebugConfig.getInstance(this).getSelectedDeviceId());
			params.put("Model", 0);
			params.put("TimeZones", DebugConfig.getInstance(this).getTimeZone());
			params.put("MapType", FMapFragment.getMapType());
			params.put("Language", Locale.getDefault().toString());

			request.addListener(this);
			request.executeAsync(params);
		}

	 @Override
		protected void onDestroy() {
			super.onDestroy();
		}

		@Override
		protected void onPause() {
			// The map fragment is paused before the activity and resumed after it.
			mapFragment.onPause();
			super.onPause();
		}

		@Override
		protected void onResume() {
			super.onResume();
			mapFragment.onResume();
		}

	 SeekBar radiusSeekBar;

	 FMapFragment mapFragment = null;

	 /**
	  * Both start true and are cleared in onCreate only when the extras give a nonzero position.
	  */
	 boolean autoFitPending = true;
		boolean fitOnLoad = true;
		int followMode = 0;

		com.fw.map.MapMarkerItem deviceMarker;

		@Override
		public void onResult(String method, int action, String result) {

			// A save reply is read as an integer, and any value above 0 counts as success.
			if (action == 0) {
				// 保存围栏
				if (Integer.parseInt(result) > 0) {
					Toast.makeText(this, R.string.saveSucess, 3000).show();
					// Result 1 tells the caller the fence was saved before this screen closes.
					setResult(1);
					finish();
				} else {
					// failed
					Toast.makeText(this, R.string.savefailed, 3000).show();
				}
			}

           else if (action == 1) {
				try {
					JSONObject root = new JSONObject(result);
					// State 0 means a position is present. The status field is either an integer
					// or "code-extra", for example "3-12" gives status 3 and extraInfo "12".
					if (root.getInt("state") == 0) {
						trackingInfo = new DeviceRecord();
						trackingInfo.id = DebugConfig.getInstance(this).getSelectedDeviceId();
						trackingInfo.name = DebugConfig.getInstance(this).getSelectedDeviceName();
						trackingInfo.time = root.getString("positionTime");
						trackingInfo.longitude = Double.parseDouble(root.getString("lng"));
						trackingInfo.latitude = Double.parseDouble(root.getString("lat"));
						trackingInfo.course = root.getString("course");
						trackingInfo.speed = Double.parseDouble(root.getString("speed"));
						// Only an isStop of exactly 1 marks the device as stopped.
						trackingInfo.stopped = root.getInt("isStop") == 1 ? true : false;
						trackingInfo.extraInfo = "";

						// A status with no dash is read with getInt, so it must be numeric or a
						// JSONException is thrown.
						if (root.getString("status").indexOf("-") >= 0) {
							String[] codes = root.getString("status").split("-");
							trackingInfo.status = Integer.parseInt(codes[0]);
							if (codes.length > 1) {
								trackingInfo.extraInfo = codes[1];
							}
						} else {
							trackingInfo.status = root.getInt("status");
						}

					}
					handler.sendEmptyMessage(0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

			// Only the first touch of a gesture can hide the keyboard, and that event still goes
			// through the normal dispatch.
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				View v = getCurrentFocus();
				if (shouldHideKeyboard(v, ev)) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm != null)
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
				return super.dispatchTouchEvent(ev);
			}
			// For other actions the window gets the event first, and onTouchEvent runs only if the
			// window does not consume it.
			if (getWindow().superDispatchTouchEvent(ev)) {
				return true;
			}
			return onTouchEvent(ev);
		}

	@Override
	public boolean shouldHideKeyboard(View v, MotionEvent event) {
		// Only an EditText with focus can trigger hiding. The bounds are strict, so a touch
		// exactly on the field's edge counts as outside and hides the keyboard.
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			v.getLocationInWindow(leftTop);
			int left = leftTop[0], top = leftTop[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}
}

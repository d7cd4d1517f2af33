/*
 * Shows the user's devices as markers on a map, reloads them from a SOAP service on a countdown,
 * and lets the user centre on a device, on the phone, or on everything. onResume starts a thread
 * that posts one tick per second to refreshHandler, which counts refreshState down. When the
 * countdown reaches 1, loadMonitorData sends "GetMonitorByUserID"; onResult parses the reply into
 * devices, and listReadyHandler rebuilds deviceMap and markerMap and restarts the countdown at 15.
 * The buttons, marker taps and listReadyHandler all share selectionState and selectedIndex.
 * Selecting a device stores it in DebugConfig and starts an address lookup, which is answered in
 * onResult with task id 1 or through the map's geocode listener.
 */
package com.zenrilio.tracker.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.fw.gps.model.DeviceRecord;
import com.fw.gps.util.Application;
import com.fw.gps.util.DebugConfig;
import com.fw.gps.util.SoapRequest;
import com.fw.map.FMapFragment;
import com.fw.map.GeoPoint;
import com.fw.map.MapListeners;
import com.fw.map.MapMarkerItem;
import com.fw.map.FMapStatus;
import com.fw.ztx.R;
import com.fw.ztx.service.Alert;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(26)
public class Monitoring extends BActivity implements
        SoapRequest.ResultListener, MapMarkerItem.OnMarkerClickListener {

    private TextView titleView;

    /**
     * Map fragment created in onCreate. Every marker, camera and info-window call goes through it,
     * and onPause and onResume pass the lifecycle on to it.
     */
    FMapFragment mapView = null;
    TextView timeoutView;
    /**
     * Set in onCreate; refreshHandler ignores ticks while it is false.
     */
    boolean created = false;
    boolean started = false;
    /**
     * Devices in the order the server returned them. Each task 0 reply clears and refills the
     * list, and selectedIndex is an index into it.
     */
    List<DeviceRecord> devices;
    /**
     * Maps a device id to its record. listReadyHandler empties it and fills it again through
     * MonitoringDisplay.getDeviceMarker. selectDevice looks records up here by the marker's uuid
     * parsed as an int.
     */
    HashMap<Integer, DeviceRecord> deviceMap;
    /**
     * Maps a device id to its marker, holding only devices for which getDeviceMarker returned a
     * marker. A missing key means the device cannot be placed on the map.
     */
    HashMap<Integer, MapMarkerItem> markerMap;
    /**
     * Selected device id seen at the previous onResume. It is 0 before the first resume, which
     * makes onResume apply the selection again.
     */
    private int lastSelectedId;
    /**
     * Phone position. While it is null, the phone button and fitAllDevices do not centre on it.
     */
    GeoPoint myPosition;
    /**
     * Position of the marker last picked by selectDevice; onResume centres on it at zoom 16.
     */
    GeoPoint devicePosition;
    /**
     * Marker whose info window is open. Geocode and address replies are written into it, and the
     * phone button clears it.
     */
    MapMarkerItem selectedMarker;
    ImageButton deviceButton;
    ImageButton phoneButton;
    /**
     * Device id and point of the last address lookup. moveToLocation compares against them so the
     * same device at the same coordinates is not looked up twice in a row.
     */
    private int lastTrackedId;
    private GeoPoint lastLocation;
    /**
     * Loop condition of the refresh thread, set in onResume and cleared in onPause.
     */
    boolean resumed;
    /**
     * Tick period in units of 1/15 s: the thread sleeps 1000 * refreshDelay / 15 ms, so 15 gives
     * 1000 ms.
     */
    int refreshDelay = 15;
    /**
     * Countdown in ticks to the next reload. 0 means a load is pending and ticks do nothing; 1
     * starts a load on the next tick; larger values drop by one per tick. Starting from 15, the
     * load fires on the 15th tick, about 15 s at the default period.
     */
    int refreshState = 15;
    private Thread refreshThread = null;
    /**
     * Index into devices of the device chosen by the device button or onResume, or -1 when none is
     * chosen.
     */
    int selectedIndex = -1;
    /**
     * Camera mode shared by the buttons, marker taps and listReadyHandler: 0 is none, 1 is phone
     * button pressed, 2 is device button pressed with a device selected.
     */
    int selectionState = 0;
    private int permissionRequestCode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        started = true;
        created = true;

        // The collections are created before any listener or handler can reach them;
        // listReadyHandler and the buttons assume they are non-null.
        devices = new LinkedList<DeviceRecord>();
        deviceMap = new HashMap<Integer, DeviceRecord>();
        markerMap = new HashMap<Integer, MapMarkerItem>();

        this.setContentView(R.layout.monitoring);
        findViewById(R.id.button_avatar).setOnClickListener(
                new DeviceInfoClickListener(this));
        findViewById(R.id.button_audio).setOnClickListener(
                new AudioClickListener(this));
        findViewById(R.id.button_message).setOnClickListener(
                new DeviceMessageClickListener(this));


        titleView = (TextView) findViewById(R.id.textView_Title);
        timeoutView = (TextView) findViewById(R.id.textView_timeout);
        timeoutView.setOnClickListener(new MonitoringReloadClickListener(this));

        mapView = FMapFragment.newInstance();
        FragmentTransaction fragmentTransaction = this.getFragmentManager()
                .beginTransaction();
        // The instance from FMapFragment.newInstance is placed into the mapView container.
        fragmentTransaction.replace(R.id.mapView, mapView);
        fragmentTransaction.commit();
        mapView.setMyLocationEnabled(true);
        mapView.setOnFMapStatusChangedListener(new MonitoringCameraListener(this));

        mapView.setOnFMyLocationListener(new LocationChangeListener(this));
        mapView.setOnPopClickListener(new MarkerDeselectListener(this));
        // Replies from the map's reverse geocoder land here. The address goes to whichever marker
        // is selected when the reply arrives, and an empty or null address is stored as null
        // before the marker is redrawn.
        mapView.setOnGeocodeListener(new MapListeners.GeocodeListener() {
            @Override
            public void onGeocodeResult(String address) {
                if (selectedMarker != null) {
                    if (address != null && address.length() > 0) {
                        selectedMarker.setAddress(address);
                    } else {
                        selectedMarker.setAddress(null);
                    }
                    mapView.updateMarker(selectedMarker);
                }
            }
        });

        findViewById(R.id.button_zoomin).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // Each tap steps the zoom by one level from the current map status; no
                        // bound is applied here.
                        mapView.setZoom(mapView.getMapStatus().getZoom() + 1);
                    }
                });
        findViewById(R.id.button_zoomout).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        mapView.setZoom(mapView.getMapStatus().getZoom() - 1);
                    }
                });
        ((CheckBox) findViewById(R.id.checkBox_maptype))
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // 2: 卫星图, 1: 普通地图
                        if (isChecked) {
                            mapView.setMapType(FMapFragment.getMapType(), 2);
                        } else {
                            mapView.setMapType(FMapFragment.getMapType(), 1);
                        }
                    }
                });
        deviceButton = (ImageButton) findViewById(R.id.button_device);
        phoneButton = (ImageButton) findViewById(R.id.button_phone);
        // The device button works by selectionState. In 0 or 1 it selects and centres a device and
        // moves to 2; in 2 it switches to the phone view, state 1.
        deviceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (selectionState) {
                    case 0:
                    case 1:
                        // When no device is chosen, the first device in list order that has a
                        // marker is picked. For devices [A without marker, B with marker],
                        // selectedIndex becomes 1.
                        if (selectedIndex == -1) {
                            for (int i = 0; i < devices.size(); i++) {
                                MapMarkerItem marker = markerMap
                                        .get(devices.get(i).id);
                                if (marker != null) {
                                    selectedIndex = i;
                                    break;
                                }
                            }
                        }
                        if (selectedIndex != -1) {
                            selectDevice(devices.get(selectedIndex).id);
                            // selectDevice leaves selectedMarker unchanged when the id has no
                            // marker, so it stays null only if nothing was selected earlier
                            // either.
                            if (selectedMarker == null) {
                                Toast.makeText(Monitoring.this, R.string.no_location_error, Toast.LENGTH_LONG).show();
                                selectedIndex = -1;
                                mapView.hideItemInfoWindow();
                                selectionState = 0;
                                fitAllDevices();
                            } else {
                                FMapStatus mapStatus = new FMapStatus();
                                mapStatus.setCenter(selectedMarker.getPosition());
                                mapView.setMapStatus(mapStatus);
                                selectionState = 2;
                                deviceButton
                                        .setImageResource(R.mipmap.ic_device_pressed);
                                phoneButton
                                        .setImageResource(R.mipmap.ic_phone_normal);
                            }
                        } else {
                            // No device in the list has a marker: report that there is no
                            // location, drop the selection and fit whatever is on the map.
                            Toast.makeText(Monitoring.this, R.string.no_location_error, Toast.LENGTH_LONG).show();
                            selectedIndex = -1;
                            mapView.hideItemInfoWindow();
                            selectionState = 0;
                            fitAllDevices();
                        }
                        break;
                    // A second press in device mode hands the camera to the phone. Only the info
                    // window is hidden here; selectedMarker is not cleared.
                    case 2:
                        selectedIndex = -1;
                        selectionState = 1;
                        deviceButton
                                .setImageResource(R.mipmap.ic_device_normal);
                        phoneButton
                                .setImageResource(R.mipmap.ic_phone_pressed);
                        if (myPosition != null) {
                            FMapStatus mapStatus = new FMapStatus();
                            mapStatus.setCenter(myPosition);
                            mapView.setMapStatus(mapStatus);
                        }
                        mapView.hideItemInfoWindow();
                        break;
                }
            }
        });
        // From state 0 or 1, the phone button clears the device selection and centres on the phone
        // (state 1). From state 2, it drops to state 0 without moving the camera.
        phoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (selectionState) {
                    case 0:
                    case 1:
                        selectedMarker = null;
                        selectedIndex = -1;
                        mapView.hideItemInfoWindow();
                        selectionState = 1;
                        deviceButton
                                .setImageResource(R.mipmap.ic_device_normal);
                        phoneButton
                                .setImageResource(R.mipmap.ic_phone_pressed);

                        if (myPosition != null) {
                            FMapStatus mapStatus = new FMapStatus();
                            mapStatus.setCenter(myPosition);
                            mapView.setMapStatus(mapStatus);
                        }
                        break;
                    case 2:
                        selectedIndex = -1;
                        selectedMarker = null;
                        selectionState = 0;
                        deviceButton
                                .setImageResource(R.mipmap.ic_device_normal);
                        phoneButton
                                .setImageResource(R.mipmap.ic_phone_normal);
                        mapView.hideItemInfoWindow();
                        break;
                }
            }
        });
        findViewById(R.id.button_all).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // Leaves follow mode first, or the next camera event re-centres on the followed point.
                        selectionState = 0;
                        deviceButton
                                .setImageResource(R.mipmap.ic_device_normal);
                        phoneButton
                                .setImageResource(R.mipmap.ic_phone_normal);
                        fitAllDevices();
                    }
                });
        // Starts the Alert service on every create. From Android 8 (API 26), a service started
        // while the app may be in the background has to be started as a foreground service.
        Intent intent = new Intent();
        intent.setClass(Monitoring.this, Alert.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
        requestRequiredPermissions(); // 动态请求必须的权限
    }

    // 动态请求必须的权限
    private void requestRequiredPermissions() {
        // Runtime permissions exist from Android 6 (API 23); older versions grant them at install
        // time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //获取授权状态
            int[] permissionState = new int[6];

            permissionState[0] = this.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            permissionState[1] = this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permissionState[2] = this.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
            permissionState[3] = this.checkSelfPermission(Manifest.permission.CALL_PHONE);
            permissionState[4] = this.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
            permissionState[5] = this.checkSelfPermission(Manifest.permission.VIBRATE);


            // checkSelfPermission returns 0 (PERMISSION_GRANTED) for a granted permission, so any
            // non-zero entry triggers a single request for all six.
            if ((permissionState[0] != 0) || (permissionState[1] != 0) || (permissionState[2] != 0) || (permissionState[3] != 0) || (permissionState[4] != 0) || (permissionState[5] != 0))
            {
                this.requestPermissions(
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.VIBRATE}, permissionRequestCode);
            }
        }
    }

    // 处理权限请求的回调结果
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if ((grantResults.length == 1) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
        }
    }

    /**
     * Collects all markers plus the phone position. zoomToPoints needs at least two points. With one
     * point the map moves only when that point is the phone, so a single device and no fix leaves
     * the camera unchanged.
     */
    final void fitAllDevices() {
        // The bounds come from every current marker plus the phone; HashMap order does not change
        // the fitted area.
        List<GeoPoint> positionList = new LinkedList<GeoPoint>();
        for (Map.Entry<Integer, MapMarkerItem> entry : markerMap.entrySet()) {
            MapMarkerItem marker = entry.getValue();
            positionList.add(marker.getPosition());
        }
        if (myPosition != null) {
            positionList.add(myPosition);
        }
        if (positionList.size() > 1) {
            mapView.zoomToPoints(positionList);
        } else {
            if (myPosition != null) {
                FMapStatus mapStatus = new FMapStatus();
                // A lone phone fix is shown at zoom 16.
                mapStatus.setZoom(16);
                mapStatus.setCenter(myPosition);
                mapView.setMapStatus(mapStatus);
            }
        }
    }

    /**
     * True only for the first loadMonitorData call, then cleared; it is passed to SoapRequest as
     * its third argument.
     */
    boolean needsQuery = true;

    /**
     * Sends the device-list request as task id 0, so the first branch of onResult parses its
     * reply. The call returns at once, and the countdown stays at 0 until that reply is handled.
     */
    final void loadMonitorData() {
        SoapRequest request = new SoapRequest(Monitoring.this, 0, needsQuery,
                "GetMonitorByUserID");
        HashMap<String, Object> properties = new HashMap<String, Object>();
        properties.put("UserID", DebugConfig.getInstance(Monitoring.this)
                .getUserId());
        properties.put("TimeZones", DebugConfig.getInstance(Monitoring.this)
                .getTimeZone());
        properties.put("MapType", FMapFragment.getMapType());
        properties.put("Language", Locale.getDefault().toString());
        request.addListener(this);
        request.executeAsync(properties);
        needsQuery = false;
    }

    /**
     * Created while the activity is constructed, so it runs on the main thread. Each empty message
     * from onResume or the refresh thread counts as one countdown tick.
     */
    Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Ticks are dropped until onCreate has set created.
            if (!created)
                return;
            switch (refreshState) {
                // A load is pending; ticks wait until listReadyHandler or the parse-error path
                // sets the countdown back to 15.
                case 0:
                    break;
                case 1:
                    // 倒计时结束，重新加载
                    refreshState = 0;
                    timeoutView.setText(R.string.loading);
                    loadMonitorData();
                    break;
                default:
                    --refreshState;
                    if (refreshState <= 5) {
                        // Only the last five ticks are shown, as 5 down to 1.
                        timeoutView.setText(refreshState + "");
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The address request runs when the current device differs from lastTrackedId,
     * when no location is stored, or when the latitude or the longitude differs from the stored one.
     */
    void moveToLocation(GeoPoint position) {
        // lastLocation != position is a reference check that skips the coordinate comparison when
        // both are the same object. Coordinates are compared as E6 integers, so the same device at
        // equal E6 latitude and longitude sends no request.
        if ((lastTrackedId != DebugConfig.getInstance(this)
                .getSelectedDeviceId())
                || (lastLocation == null || ((lastLocation != position) && ((lastLocation
                .getLatE6() != position.getLatE6()) || (lastLocation.getLngE6() != position
                .getLngE6()))))) {
            lastTrackedId = DebugConfig.getInstance(this)
                    .getSelectedDeviceId();
            lastLocation = position;
            // Locale strings look like "zh_CN". For a zh and cn locale an address is fetched from
            // the server instead of the map's geocoder, and the reply arrives in onResult with
            // task id 1.
            if((Locale.getDefault().toString().toLowerCase().contains("zh")&&Locale.getDefault().toString().toLowerCase().contains("cn")) ){
                SoapRequest request = new SoapRequest(Monitoring.this, 1, false,
                        "GetAddressByLatlng");
                HashMap<String, Object> properties = new HashMap<String, Object>();
                properties.put("Lat", String.valueOf(position.getOriginalLatitude()));
                properties.put("Lng", String.valueOf(position.getOriginalLongitude()));
                properties.put("MapType", FMapFragment.getMapType());
                properties.put("Language", Locale.getDefault().toString());
                request.addListener(this);
                request.executeAsync(properties);
            }
            else{
                // Other locales use the map's own reverse geocoder; its reply arrives in the
                // GeocodeListener set in onCreate.
                mapView.reverseGeocode(position);
            }
        }
    }

    @Override
    protected void onPause() {
        resumed = false;
        // Interrupting wakes the thread from its sleep, and the InterruptedException breaks its
        // loop. resumed being false stops it if it is between sleeps.
        if (refreshThread != null) {
            refreshThread.interrupt();
        }
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // Setting the countdown to 1 and posting a tick at once makes every resume reload the list
        // immediately instead of after 15 ticks.
        refreshState = 1;
        refreshHandler.sendEmptyMessage(0);
        // A new ticker thread is made on each resume. It posts one tick per sleep until onPause
        // clears resumed or interrupts it.
        refreshThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (resumed) {
                    try {
                        Thread.sleep(1000 * refreshDelay / 15);
                    } catch (InterruptedException e) {
                        break;
                    }
                    refreshHandler.sendEmptyMessage(0);
                }
            }
        });
        refreshThread.start();
        mapView.onResume();

        // The selection is applied again only when the selected device id changed since the last
        // resume, or on the first resume, when lastSelectedId is 0.
        if (lastSelectedId == 0
                || lastSelectedId != DebugConfig.getInstance(this)
                .getSelectedDeviceId()) {
            titleView.setText(DebugConfig.getInstance(this)
                    .getSelectedDeviceName());
            // On the first resume the list is still empty, so only the title changes. Later
            // resumes find the device and select it if it has a marker.
            if (devices != null && devices.size() > 0) {
                int index = -1;
                for (int i = 0; i < devices.size(); i++) {
                    if (devices.get(i).id == DebugConfig.getInstance(this)
                            .getSelectedDeviceId()) {
                        index = i;
                        break;
                    }
                }
                // A device without a marker has no location to show.
                if (index > -1 && markerMap.get(devices.get(index).id) != null) {
                    selectedIndex = index;
                    selectDevice(devices.get(selectedIndex).id);
                    if (devicePosition != null) {
                        FMapStatus mapStatus = new FMapStatus();
                        mapStatus.setCenter(devicePosition);
                        mapStatus.setZoom(16);
                        mapView.setMapStatus(mapStatus);
                    }
                    selectionState = 2;
                    deviceButton
                            .setImageResource(R.mipmap.ic_device_pressed);
                    phoneButton
                            .setImageResource(R.mipmap.ic_phone_normal);
                } else {
                    Toast.makeText(Monitoring.this, R.string.no_location_error, Toast.LENGTH_LONG).show();
                    selectedIndex = -1;
                    mapView.hideItemInfoWindow();
                    selectionState = 0;
                    fitAllDevices();
                    fitAllDevices();
                    deviceButton
                            .setImageResource(R.mipmap.ic_device_normal);
                    phoneButton
                            .setImageResource(R.mipmap.ic_phone_normal);
                }
            }
        }
        // Stored so the next onResume can tell whether the selected device id changed in the
        // meantime.
        lastSelectedId = DebugConfig.getInstance(this)
                .getSelectedDeviceId();
    }

    /**
     * Does nothing when the id has no marker. Otherwise it opens the marker's info window, stores
     * the device id and name in DebugConfig, copies that device's sendCommand from
     * Application.getDeviceList into DebugConfig, and requests an address for the marker's
     * position.
     */
    public void selectDevice(int id) {
        MapMarkerItem marker = markerMap.get(id);
        if (marker != null) {
            selectedMarker = marker;
            devicePosition = selectedMarker.getPosition();
            mapView.showItemInfoWindow(selectedMarker);
            // The marker uuid must parse as an int device id. The record comes from deviceMap,
            // which is filled in the same rebuild as the marker.
            DeviceRecord device = deviceMap.get(Integer
                    .parseInt(marker.getUuid()));
            if (device != null) {
                titleView.setText(device.name);
                DebugConfig.getInstance(this).setDeviceId(device.id);
                DebugConfig.getInstance(this).setDeviceName(
                        device.name);
                boolean found = false;
                for (int i = 0; i < Application.getDeviceList().length(); i++) {
                    // A malformed entry is logged and skipped, so the search goes on with the next
                    // one.
                    try {
                        JSONObject object = Application.getDeviceList().getJSONObject(i);
                        if (DebugConfig.getInstance(this)
                                .getSelectedDeviceId() == object
                                .getInt("id")) {
                            DebugConfig.getInstance(this).setSendCommand(
                                    object.getString("sendCommand"));
                            found = true;
                            break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (!found) {
                    // When the device is not in Application.getDeviceList, the fixed default
                    // string is stored instead.
                    DebugConfig.getInstance(this).setSendCommand("0-0-0-0-0");
                }
                moveToLocation(devicePosition);
            }
        }
    }

    /**
     * Task 0 is the device list from loadMonitorData. Any other task id, such as 1 from
     * moveToLocation, is an address string for the selected marker.
     */
    @Override
    public void onResult(String url, int taskId, String json) {
        if (taskId == 0) {
            try {
                JSONObject result = new JSONObject(json);
                DeviceRecord device;

                // The list is cleared before parsing, so a JSONException leaves only the entries
                // read before it, and listReadyHandler is not signalled.
                devices.clear();

                JSONArray deviceList = result.getJSONArray("devices");
                int count = deviceList.length();
                for (int i = 0; i < count; i++) {
                    JSONObject obj = deviceList.getJSONObject(i);
                    device = new DeviceRecord();
                    device.id = obj.getInt("id"); // 设备id
                    device.name = obj.getString("name"); // 设备name
                    device.time = obj.getString("positionTime");
                    device.longitude = Double.parseDouble(obj.getString("lng"));
                    device.latitude = Double.parseDouble(obj.getString("lat"));
                    device.course = obj.getString("course");
                    device.speed = Double.parseDouble(obj.getString("speed"));
                    device.locationType = obj.getInt("isGPS");
                    device.stopped = obj.getInt("isStop") == 1;
                    device.parkingTime = obj.getString("stm");
                    if (obj.has("batteryStatus")) {
                        // batteryStatus 1 maps to batteryState 0 and any other value maps to 1.
                        // Without the key, batteryState keeps the record's initial value.
                        if (obj.getInt("batteryStatus") == 1) {
                            device.batteryState = 0;
                        } else {
                            device.batteryState = 1;
                        }
                    }
                    if (obj.has("battery")) {
                        device.battery = obj.getInt("battery");
                    }
                    device.extraInfo = "";
                    // status is either a number or "number-text". "3-Low" gives status 3 and
                    // extraInfo "Low". "3-" splits to one element because split drops trailing
                    // empty strings, so extraInfo stays empty. Only the part after the first dash
                    // is kept.
                    if (obj.getString("status").indexOf("-") >= 0) {
                        String[] status = obj.getString("status").split("-");
                        device.status = Integer.parseInt(status[0]);
                        if (status.length > 1) {
                            device.extraInfo = status[1];
                        }
                    } else {
                        device.status = obj.getInt("status");
                    }
                    devices.add(device);
                }
                // The marker rebuild is posted to listReadyHandler so the map work runs on the
                // main thread.
                listReadyHandler.sendEmptyMessage(0);
            } catch (JSONException ex) {
                ex.printStackTrace();
                // The countdown starts again, so the next reload can bring a whole list.
                refreshState = 15;
            }
        } else if (selectedMarker != null) {
            // An empty reply stores a null address, the same as an empty geocoder result.
            if (json.length() > 0) {
                selectedMarker.setAddress(json);
            } else {
                selectedMarker.setAddress(null);
            }
            mapView.updateMarker(selectedMarker);
        }
    }

    /**
     * Handles a freshly parsed list. It updates the age text from the first device's time,
     * rebuilds every marker, adjusts selectionState and restarts the countdown.
     */
    private Handler listReadyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (devices.size() > 0) {
                timeoutView.setText(MonitoringDisplay.getTimeoutText(Monitoring.this
                                .getBaseContext(),
                        devices.get(0).time));
            }

            // Markers are rebuilt from scratch for every list. deviceMap is cleared here and then
            // passed to MonitoringDisplay.getDeviceMarker.
            markerMap.clear();
            deviceMap.clear();
            mapView.clearAll();
            MapMarkerItem marker;

            for (DeviceRecord device : devices) {
                // isSelected and isGoogle are set on the record before getDeviceMarker reads it.
                device.isSelected = device.id == DebugConfig.getInstance(
                        Monitoring.this).getSelectedDeviceId();
                device.isGoogle=FMapFragment.isGoogle;
                marker = MonitoringDisplay.getDeviceMarker(Monitoring.this, device,
                        deviceMap);
                if (marker != null) {
                    markerMap.put(device.id, marker);
                }
            }

            mapView.addMarkers(markerMap, Monitoring.this);

            switch (selectionState) {
                case 0:
                    // In state 0, the isMapLoaded flag in DebugConfig is set the first time a list
                    // is handled. The nested name check then decides whether to select a device by
                    // name.
                    if (!DebugConfig.getInstance(Monitoring.this)
                            .isMapLoaded()) {
                        DebugConfig.getInstance(Monitoring.this)
                                .setMapLoaded(true);
                        if (!DebugConfig.getInstance(Monitoring.this)
                                .getSelectedDeviceName().equalsIgnoreCase(
                                        DebugConfig.getInstance(Monitoring.this)
                                                .getSelectedDeviceName())) {
                            for (int i = 0; i < devices.size(); i++) {
                                if (devices.get(i).name
                                        .equalsIgnoreCase(DebugConfig
                                                .getInstance(
                                                        Monitoring.this)
                                                .getSelectedDeviceName())) {
                                    selectedIndex = i;
                                    selectDevice(devices.get(selectedIndex).id);
                                    selectionState = 2;
                                    deviceButton
                                            .setImageResource(R.mipmap.ic_device_pressed);
                                    phoneButton
                                            .setImageResource(R.mipmap.ic_phone_normal);
                                    if (selectedMarker != null) {
                                        FMapStatus mapStatus = new FMapStatus();
                                        mapStatus.setCenter(selectedMarker
                                                .getPosition());
                                        mapView
                                                .setMapStatus(mapStatus);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    break;
                case 1:
                    break;
                case 2:
                    // In device mode, if the selected device has lost its marker, the state drops
                    // back to 0 so the camera no longer stays on it.
                    if (markerMap
                            .get(DebugConfig
                                    .getInstance(Monitoring.this)
                                    .getSelectedDeviceId()) == null) {
                        selectionState = 0;
                        selectedIndex = -1;
                    }
                    break;
            }
            // The countdown restarts only after the rebuild, so the next load comes 15 ticks after
            // this one finished.
            refreshState = 15;
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the first key-down of a held Back key opens the dialog. Back is consumed
                // here; other keys go on to the system.
                if (event.getRepeatCount() == 0) {
                    showExitDialog();
                }
                break;

        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /**
     * Confirm finishes this activity; Cancel only closes the dialog.
     */
    protected void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(Monitoring.this);
        builder.setMessage(R.string.sure_to_exit);
        builder.setTitle(R.string.notice);
        builder.setPositiveButton(R.string.confirm,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        finish();
                    }
                });

        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }

    /**
     * Tapping a marker always enters device mode. selectedIndex is reset to -1 because the tapped
     * device's list position is not looked up, and the camera centres on the tapped marker.
     */
    @Override
    public void onMarkerClick(MapMarkerItem item) {
        selectedIndex = -1;
        selectionState = 2;
        deviceButton
                .setImageResource(R.mipmap.ic_device_pressed);
        phoneButton
                .setImageResource(R.mipmap.ic_phone_normal);
        selectDevice(Integer.parseInt(item.getUuid()));
        FMapStatus mapStatus = new FMapStatus();
        mapStatus.setCenter(item.getPosition());
        mapView.setMapStatus(mapStatus);
    }
}

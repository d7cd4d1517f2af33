/*
 * Robolectric tests of the map screens on each provider that FMapFragment.setMapProvider selects:
 * 1 Baidu, 2 Google, 3 and 4 Gaode. The helpers find the SDK map fragment nested in the screen's
 * FMapFragment and then read markers, pop-ups and the camera the way each SDK exposes them. Baidu
 * markers are child views of its MapView picked by tag, while Google and Gaode markers are picked
 * by latitude. Positions are compared through GeoPoint: its first argument names the input frame
 * (1 WGS-84, 2 GCJ-02, 3 BD-09), and getLatitude answers in the active provider's frame, so the
 * provider must be set before a GeoPoint is read. Tests also share DebugConfig, the selected
 * device and the injected queryResult.
 */
package com.zenrilio.tracker.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fw.gps.model.DeviceRecord;
import com.fw.gps.util.DebugConfig;
import com.fw.map.FMapFragment;
import com.fw.map.GeoPoint;
import com.fw.ztx.R;
import com.amap.api.maps.AMap;
import com.baidu.mapapi.map.BaiduMap;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The map jobs J9-J14 and J39 on the Google (2), Baidu (1) and Gaode (3, 4) views, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {

    private static final double CAR_LAT = 22.5431, CAR_LNG = 114.0579; // device 1, parked at the Civic Center (WGS-84)
    private static final GeoPoint CAR = new GeoPoint(1, CAR_LAT, CAR_LNG); // read in the active map's frame

    @Test
    @Config(qualifiers = "zh-rCN")
    public void monitoringShowsEveryDeviceAndFollowsTheButtons() {
        Screens.login("demo", "123456");
        // Selects Baidu before the screen is built, so the screen embeds the Baidu map fragment.
        FMapFragment.setMapProvider(1, 1);
        // The phone's fix is simulated before the screen starts, which the wait below needs for
        // myPosition to be set.
        phoneAt(22.60, 114.00);
        ActivityController<Monitoring> controller = Robolectric.buildActivity(Monitoring.class).setup();
        Monitoring m = controller.get();
        Fragment map = sdkMap(m);
        Screens.waitFor("a marker per device", () -> markers(map).size() == 5 && m.myPosition != null);

        // On Baidu the marker is found by its tag "1"; tapping it selects device 1 and names it in
        // the title bar.
        View pop = tap(map, marker(map, "1", CAR_LAT));
        assertEquals(1, DebugConfig.getInstance(m).getSelectedDeviceId());
        assertEquals("Delivery Van 1", ((TextView) m.findViewById(R.id.textView_Title)).getText().toString());
        assertEquals(CAR.getLatitude(), camera(map)[0], 1e-5); // BD-09
        // The pop-up is fetched again on every check, since the address arrives after the tap.
        Screens.waitFor("the address", () -> "Civic Center, Futian District, Shenzhen".equals(
                ((TextView) popup(map).findViewById(R.id.popAddress)).getText().toString()));
        assertTrue(((TextView) pop.findViewById(R.id.popTitle)).getText().toString().startsWith("Delivery Van 1"));

        // the 15 s reload: the label's tap and the one-second ticks its timer posts
        controller.pause();
        Object[] shown = markers(map).toArray();
        m.findViewById(R.id.textView_timeout).performClick();
        // A reload is seen when refreshState is back at 15 and the first marker is a new object,
        // since the reload replaces the markers.
        Screens.waitFor("a reload", () -> m.refreshState == 15 && markers(map).size() == 5 && markers(map).get(0) != shown[0]);
        // Counting down from 15: ten ticks show 5, four more show 1, and the next tick reloads.
        for (int i = 0; i < 10; i++) {
            m.refreshHandler.sendEmptyMessage(0);
        }
        Screens.waitFor("the countdown", () -> "5".equals(m.timeoutView.getText().toString()));
        for (int i = 0; i < 4; i++) {
            m.refreshHandler.sendEmptyMessage(0);
        }
        Screens.waitFor("the countdown", () -> "1".equals(m.timeoutView.getText().toString()));
        Object[] reloaded = markers(map).toArray();
        m.refreshHandler.sendEmptyMessage(0);
        Screens.waitFor("the next reload", () -> m.refreshState == 15 && markers(map).get(0) != reloaded[0]);
        // The old pop-up belonged to markers that the reload replaced, so the marker is tapped
        // again.
        pop = tap(map, marker(map, "1", CAR_LAT)); // the pop-up is built anew on the new markers
        assertTrue(((TextView) pop.findViewById(R.id.popTitle)).getText().toString().startsWith("Delivery Van 1"));

        m.findViewById(R.id.button_phone).performClick(); // drops the selection
        m.findViewById(R.id.button_all).performClick();
        // The devices span 22.505 to 22.615, and with the phone at 22.60 inside that span the view
        // centres near (22.505 + 22.615) / 2 = 22.56.
        assertEquals(22.56, camera(map)[0], 0.005); // devices from 22.505 to 22.615 and the phone
        m.findViewById(R.id.button_phone).performClick(); // follows the phone
        assertEquals(m.myPosition.getLatitude(), camera(map)[0], 1e-5);
        double zoom = camera(map)[2];
        m.findViewById(R.id.button_zoomin).performClick();
        // Each zoom button moves the camera by exactly one level.
        assertEquals(zoom + 1, camera(map)[2], 1e-3);
        m.findViewById(R.id.button_zoomout).performClick();
        assertEquals(zoom, camera(map)[2], 1e-3);
        m.findViewById(R.id.button_all).performClick(); // leaves follow mode: the next camera event keeps every device
        // Running the main looper delivers the pending camera event, which must leave the
        // all-devices view in place.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(22.56, camera(map)[0], 0.005);
        m.findViewById(R.id.button_phone).performClick();
        m.findViewById(R.id.button_device).performClick(); // from the phone to the first device
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CAR.getLatitude(), camera(map)[0], 1e-5);
        ((CheckBox) m.findViewById(R.id.checkBox_maptype)).setChecked(true);
        assertEquals(BaiduMap.MAP_TYPE_SATELLITE, ((com.baidu.mapapi.map.MapFragment) map).getBaiduMap().getMapType());

        m.findViewById(R.id.button_audio).performClick();
        assertTrue(Screens.follow(m) instanceof Audio);
        m.findViewById(R.id.button_message).performClick();
        assertTrue(Screens.follow(m) instanceof DeviceMessage);

        // a list that a reply spoils still leaves the reloads running
        m.refreshState = 0;
        // The reply lacks the fields a device needs, yet refreshState must still be reset to 15 so
        // the reloads go on.
        m.onResult("GetDevicesByUserID", 0, "{devices:[{id:1}]}");
        assertEquals(15, m.refreshState);
    }

    @Test
    public void popupButtonsOpenTheirScreensOnEveryView() {
        Screens.login("demo", "123456");
        int[] buttons = {R.id.textView_Tracking, R.id.textView_History, R.id.textView_More};
        Class<?>[] screens = {DeviceTracking.class, DeviceHistory.class, DeviceMore.class};
        // Each provider checks a different pop-up button: 1 Tracking, 2 History, 3 More, so
        // buttons[provider - 1] pairs with screens[provider - 1].
        for (int provider = 1; provider <= 3; provider++) {
            FMapFragment.setMapProvider(provider, 1);
            Monitoring m = Robolectric.buildActivity(Monitoring.class).setup().get();
            Fragment map = sdkMap(m);
            Screens.waitFor("markers", () -> markers(map).size() == 5);
            // Device 3's position is turned into the active frame only after the provider is set,
            // which is what latitude matching needs on Google and Gaode.
            View pop = tap(map, marker(map, "3", new GeoPoint(1, 22.5730, 114.0740).getLatitude()));
            assertEquals("provider " + provider, 3, DebugConfig.getInstance(m).getSelectedDeviceId());
            // press() handles Google's info window, which takes no clicks; see its comment.
            press(pop, pop.findViewById(buttons[provider - 1]));
            assertEquals("provider " + provider, screens[provider - 1], Screens.follow(m).getClass());
        }
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void trackingShowsTheCarThePhoneAndTheirDistance() {
        Screens.login("demo", "123456");
        FMapFragment.setMapProvider(2, 1);
        select(1, "Delivery Van 1");
        // 0.00135 degrees of latitude times 111319.49 metres per degree is about 150.3 m, shown
        // rounded as 150m.
        phoneAt(CAR_LAT + 0.00135, CAR_LNG); // 150 m north
        ActivityController<DeviceTracking> controller = Robolectric.buildActivity(DeviceTracking.class).setup();
        DeviceTracking t = controller.get();
        Fragment map = sdkMap(t);
        TextView distance = t.findViewById(R.id.textView_distance);
        Screens.waitFor("car and phone", () -> distance.getText().toString().endsWith(" 150m"));
        assertEquals(View.VISIBLE, t.findViewById(R.id.linearLayout_distance).getVisibility());

        View pop = popup(map);
        assertEquals("Delivery Van 1 GPS " + t.getString(R.string.stationary),
                ((TextView) pop.findViewById(R.id.popTitle)).getText().toString());
        assertTrue(((TextView) pop.findViewById(R.id.popText)).getText().toString().contains(t.getString(R.string.parkingTime) + ":"));
        Screens.waitFor("the address", () -> "Civic Center, Futian District, Shenzhen".equals(
                ((TextView) popup(map).findViewById(R.id.popAddress)).getText().toString()));
        GoogleMap g = googleMap(map);
        assertEquals(1, g.getPolylines().size());
        // One polyline joins the car and the phone, so it has exactly two points.
        assertEquals(2, g.getPolylines().get(0).getPoints().size());

        t.findViewById(R.id.button_device).performClick();
        assertEquals(CAR.getLatitude(), camera(map)[0], 1e-6); // GCJ-02
        // The device button centres the car at zoom 16.
        assertEquals(16, camera(map)[2], 1e-6);
        t.findViewById(R.id.button_zoomin).performClick();
        assertEquals(17, camera(map)[2], 1e-6);
        for (int i = 0; i < 10; i++) {
            t.findViewById(R.id.button_zoomin).performClick();
        }
        // Eleven presses would take the zoom past the map's maximum, and the zoom stays at
        // getMaxZoomLevel.
        assertEquals(googleMap(map).getMaxZoomLevel(), camera(map)[2], 1e-6);
        t.findViewById(R.id.button_phone).performClick();
        double phoneLat = new GeoPoint(1, CAR_LAT + 0.00135, CAR_LNG).getLatitude();
        assertEquals(phoneLat, camera(map)[0], 1e-9);
        t.findViewById(R.id.button_all).performClick();
        // The all view frames both points, so its centre lies strictly between the car's and the
        // phone's latitudes.
        assertTrue(camera(map)[0] > CAR.getLatitude() && camera(map)[0] < phoneLat);
        ((CheckBox) t.findViewById(R.id.checkBox_maptype)).setChecked(true);
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, g.getMapType());
        t.findViewById(R.id.btn_panoview).performClick();
        // On Google the street-view button opens PanoViewG; on Gaode the navigate test gets
        // PanoViewB.
        assertTrue(Screens.follow(t) instanceof PanoViewG);

        // GetTracking every 15 ticks of the one-second timer, and at once on the label's tap
        controller.pause();
        // A poll is seen by a new deviceStatus object, compared by reference.
        Object first = t.deviceStatus;
        t.findViewById(R.id.textView_timeout).performClick();
        Screens.waitFor("a poll", () -> t.deviceStatus != first);
        Object second = t.deviceStatus;
        // Sends ticks from the shown count down to 1 without polling; deviceStatus must still be
        // the same object.
        for (int i = Integer.parseInt(t.timeoutText.getText().toString()); i > 1; i--) {
            t.trackHandler.sendEmptyMessage(0);
        }
        Screens.waitFor("the countdown", () -> "1".equals(t.timeoutText.getText().toString()));
        assertTrue(t.deviceStatus == second);
        t.trackHandler.sendEmptyMessage(0);
        Screens.waitFor("the next poll", () -> t.deviceStatus != second);
        // The tick after "1" polls and starts the count again at 15.
        assertEquals("15", t.timeoutText.getText().toString());

        // the same phone position, the same distance on the Baidu (BD-09) and Gaode (GCJ-02) views
        for (int provider : new int[] {1, 3}) {
            FMapFragment.setMapProvider(provider, 1);
            TextView other = Robolectric.buildActivity(DeviceTracking.class).setup().get().findViewById(R.id.textView_distance);
            Screens.waitFor("car and phone", () -> other.getText().length() > 0);
            assertEquals("provider " + provider, distance.getText().toString(), other.getText().toString());
        }
    }

    @Test
    public void distanceRowFollowsTheNearbyThresholds() {
        FMapFragment.setMapProvider(2, 1);
        // Only create() runs, so the test sets deviceStatus, carLocation and myLocation itself
        // before each updateDistance call.
        DeviceTracking t = Robolectric.buildActivity(DeviceTracking.class).create().get();
        TextView text = t.findViewById(R.id.textView_distance);
        View row = t.findViewById(R.id.linearLayout_distance);
        String nearby = t.getString(R.string.nearby), away = t.getString(R.string.distance_between_you_and_car) + " ";
        t.deviceStatus = new DeviceRecord();
        t.carLocation = new GeoPoint(2, 22.5, 114.0);
        t.updateDistance();
        assertEquals(View.GONE, row.getVisibility()); // no phone fix yet
        // isGPS 1 (GPS) 100 m, 2 (Wi-Fi) 200 m, 0 (LBS) 500 m; other kinds always show the distance
        int[][] cases = {{1, 95, 1}, {1, 105, 0}, {2, 195, 1}, {2, 205, 0}, {0, 495, 1}, {0, 505, 0}, {5, 50, 0}};
        for (int[] c : cases) {
            t.deviceStatus.locationType = c[0];
            // Dividing by 111319.49 metres per degree turns c[1] metres into degrees of latitude,
            // so the phone sits c[1] m north of the car. For example 95 / 111319.49 is about
            // 0.000853 degrees.
            t.myLocation = new GeoPoint(2, 22.5 + c[1] / 111319.49, 114.0);
            t.updateDistance();
            assertEquals(View.VISIBLE, row.getVisibility());
            // Below the threshold for the location type the row reads nearby; otherwise it gives
            // the distance in metres, as in "105m".
            assertEquals("isGPS " + c[0] + " at " + c[1] + " m", c[2] == 1 ? nearby : away + c[1] + "m", text.getText().toString());
        }
        t.myLocation = new GeoPoint(2, 22.5 + 2500000 / 111319.49, 114.0);
        t.updateDistance();
        // 2500000 m is given in kilometres as 2500km.
        assertEquals(away + "2500km", text.getText().toString());
        t.myLocation = new GeoPoint(2, 22.5 + 3100000 / 111319.49, 114.0);
        t.updateDistance();
        assertEquals(View.GONE, row.getVisibility()); // beyond 3000 km
    }

    @Test
    public void locateNowAnswersForOnlineOfflineAndUnknownDevices() {
        Screens.login("demo", "123456");
        FMapFragment.setMapProvider(1, 1);
        // Device 1 is online, device 2 offline and id 99 does not exist; each gets its own toast.
        Object[][] cases = {{1, R.string.commandsendsuccess}, {2, R.string.device_offline}, {99, R.string.device_notexist}};
        for (Object[] c : cases) {
            select((Integer) c[0], "Device " + c[0]);
            DeviceTracking t = Robolectric.buildActivity(DeviceTracking.class).setup().get();
            assertEquals(View.VISIBLE, t.findViewById(R.id.button_locate).getVisibility());
            t.findViewById(R.id.button_locate).performClick();
            Screens.toast((Integer) c[1]);
        }
    }

    @Test
    public void navigateNearbyAndStreetViewOpenTheirScreens() {
        Screens.login("demo", "123456");
        FMapFragment.setMapProvider(3, 1);
        select(1, "Delivery Van 1");
        DeviceTracking t = Robolectric.buildActivity(DeviceTracking.class).setup().get();
        // Clearing carLocation shows that the navigate button starts nothing while the car's
        // position is unknown.
        t.carLocation = null; // before the first tracking result: nothing to navigate to
        t.findViewById(R.id.button_nav).performClick();
        assertNull(shadowOf(t).getNextStartedActivity());
        Screens.waitFor("the car", () -> t.carLocation != null);
        t.findViewById(R.id.button_nav).performClick();
        Intent nav = shadowOf(t).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, nav.getAction());
        // Splitting on ':' and ',' gives the scheme, the latitude and the longitude of the geo:
        // URI.
        String[] geo = nav.getDataString().split("[:,]"); // the car in the map's frame (GCJ-02)
        assertEquals("geo", geo[0]);
        assertEquals(CAR.getLatitude(), Double.parseDouble(geo[1]), 1e-6);
        assertEquals(CAR.getLongitude(), Double.parseDouble(geo[2]), 1e-6);
        t.findViewById(R.id.btn_panoview).performClick();
        Activity pano = Screens.follow(t);
        // On Gaode the street-view button opens PanoViewB, and its back button closes it.
        assertTrue(pano instanceof PanoViewB);
        pano.findViewById(R.id.button_back).performClick();
        assertTrue(pano.isFinishing());

        t.findViewById(R.id.button_nearby).performClick();
        Navigation navigation = Screens.follow(t);
        int[] buttons = {R.id.button_bank, R.id.button_bus, R.id.button_food, R.id.button_hospital, R.id.button_hotel,
                R.id.button_parkinglot, R.id.button_resort, R.id.button_stations, R.id.button_supermarket};
        int[] labels = {R.string.Bank, R.string.Bus, R.string.Food, R.string.Hospital, R.string.Hotel,
                R.string.Parkinglot, R.string.Resort, R.string.Stations, R.string.Supermarket};
        // buttons and labels are parallel arrays, and each category opens NavigationView titled
        // with its label.
        for (int i = 0; i < buttons.length; i++) {
            navigation.findViewById(buttons[i]).performClick();
            Intent search = shadowOf(navigation).getNextStartedActivity();
            assertEquals(NavigationView.class.getName(), search.getComponent().getClassName());
            assertEquals(t.getString(labels[i]), search.getStringExtra("title"));
        }
        navigation.findViewById(R.id.button_food).performClick();
        NavigationView view = Screens.follow(navigation);
        assertEquals(t.getString(R.string.Food), ((TextView) view.findViewById(R.id.textView_Title)).getText().toString());
        view.findViewById(R.id.button_back).performClick();
        assertTrue(view.isFinishing());
    }

    @Test
    public void historyPlaysTheTrackToItsEnd() {
        Screens.login("demo", "123456");
        FMapFragment.setMapProvider(4, 1);
        select(1, "Delivery Van 1");
        DeviceHistory h = Robolectric.buildActivity(DeviceHistory.class).setup().get();
        h.findViewById(R.id.radioButton_customer).performClick();
        Calendar start = Calendar.getInstance();
        start.add(Calendar.HOUR_OF_DAY, -12);
        Calendar now = Calendar.getInstance();
        // The custom span runs from 12 hours ago until now, picked through the date and time
        // dialogs.
        pickDate(h.startDateView, start);
        pickTime(h.startTimeView, start);
        pickDate(h.endDateView, now);
        pickTime(h.endTimeView, now);
        h.findViewById(R.id.mychildhistory_button).performClick();
        DeviceHistoryView v = Screens.follow(h);
        Fragment map = sdkMap(v);
        // 11 GPS points (LBS and Wi-Fi left out): the stop of 25 min is the one numbered parking marker
        Screens.waitFor("the track", () -> markers(map).size() == 2);
        AMap a = ((com.amap.api.maps.MapFragment) map).getMap();
        assertEquals(11, a.getPolylines().get(0).getPoints().size());
        // 11 points give seek-bar positions 0 to 10.
        assertEquals(10, v.playSeekBar.getMax());
        assertEquals("[4]", v.parkingIndexes.toString());

        // At progress 100 playback moves one point every 20 ms, so the wait ends soon.
        v.speedSeekBar.setProgress(100); // 20 ms a step
        v.playCheckBox.setChecked(true);
        // The seek bar is locked while playing; once the last point is reached play turns off and
        // the bar unlocks.
        assertTrue(!v.playSeekBar.isEnabled());
        Screens.waitFor("the end", () -> !v.playCheckBox.isChecked());
        assertEquals(10, v.playSeekBar.getProgress());
        assertTrue(v.playSeekBar.isEnabled());
        // The track ends at the car's position, where the camera stops.
        assertEquals(CAR.getLatitude(), a.getCameraPosition().target.latitude, 1e-6);
    }

    @Test
    public void historyChecksItsSpanAndReportsNoResult() {
        Screens.login("demo", "123456");
        select(1, "Delivery Van 1");
        DeviceHistory h = Robolectric.buildActivity(DeviceHistory.class).setup().get();
        h.findViewById(R.id.radioButton_customer).performClick();
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 12);
        day.set(Calendar.MINUTE, 0);
        pickDate(h.startDateView, day);
        // Start 12:00 and end 00:00 on the same day make the start later than the end.
        pickTime(h.startTimeView, day);
        day.set(Calendar.HOUR_OF_DAY, 0);
        pickTime(h.endTimeView, day);
        h.findViewById(R.id.mychildhistory_button).performClick();
        assertWarning(h, R.string.waring_start_time_is_after_end);

        day.add(Calendar.DAY_OF_MONTH, 2);
        pickDate(h.endDateView, day);
        h.findViewById(R.id.mychildhistory_button).performClick();
        // Moving the end date two days on gives the waring_time warning instead.
        assertWarning(h, R.string.waring_time);

        day.add(Calendar.DAY_OF_MONTH, -7); // a day without a track
        pickDate(h.startDateView, day);
        pickTime(h.startTimeView, day);
        h.findViewById(R.id.mychildhistory_button).performClick();
        Screens.toast(R.string.no_result);
        // The no-result toast comes with no screen opened.
        assertNull(shadowOf(Screens.app()).getNextStartedActivity());
    }

    @Test
    public void parkingGapsOfTenMinutesAreNumbered() {
        FMapFragment.setMapProvider(2, 1);
        // gaps 9, 10, 15 and 1 min; the device reported the point before the 15 min gap parked for 25 min
        DebugConfig.queryResult = "{state:0,devices:[" + point("08:00", 22.50, 0, 0) + "," + point("08:09", 22.51, 0, 0) + ","
                + point("08:19", 22.52, 1, 25) + "," + point("08:34", 22.53, 0, 0) + "," + point("08:35", 22.54, 0, 0) + ","
                + point("08:36", 22.55, 1, 0).replace("stm:'0'", "stm:''") + "]}"; // a stop without its time
        DeviceHistoryView v = Robolectric.buildActivity(DeviceHistoryView.class).setup().get();
        Fragment map = sdkMap(v);
        Screens.waitFor("the track", () -> markers(map).size() == 3);
        // The two parking markers plus one more make three.
        assertEquals("[1, 2]", v.parkingIndexes.toString());
        // The screen takes the injected reply and clears queryResult, so it cannot leak into a
        // later query.
        assertNull(DebugConfig.queryResult);
        String parked = v.getString(R.string.parkingTime) + ":";
        tap(map, marker(map, "parking_0", 22.51));
        assertEquals(1, v.playSeekBar.getProgress());
        // Point 1 carries no stop time, so its parking time is its 10 minute gap; point 2 shows
        // its own 25 minutes rather than its 15 minute gap.
        assertTrue(v.currentMarker.getDetail().contains(parked + "10" + v.getString(R.string.minute)));
        tap(map, marker(map, "parking_1", 22.52));
        assertEquals(2, v.playSeekBar.getProgress());
        assertTrue(v.currentMarker.getDetail().contains(parked + "25" + v.getString(R.string.minute)));
        v.playSeekBar.setProgress(4);
        // A point that is not numbered as parking shows its speed, and the final stop without a
        // time shows no parking time.
        assertTrue(v.currentMarker.getDetail().contains(v.getString(R.string.speed) + ":"));
        v.playSeekBar.setProgress(5);
        assertTrue(!v.currentMarker.getDetail().contains(parked));

        DebugConfig.queryResult = "{state:2002}";
        DeviceHistoryView empty = Robolectric.buildActivity(DeviceHistoryView.class).setup().get();
        // A reply whose state is not 0 closes the screen with the no-result toast.
        Screens.waitFor("closing", empty::isFinishing);
        Screens.toast(R.string.no_result);
    }

    @Test
    public void geoPointConvertsBetweenWgsGcjAndBd() {
        // published WGS-84 -> GCJ-02 pairs (Shanghai, Shenzhen, Beijing)
        double[][] pairs = {{31.1774276, 121.5272106, 31.17530398364597, 121.531541859215},
                {22.543847, 113.912316, 22.540796131694766, 113.9171764808363},
                {39.911954, 116.377817, 39.91334545536069, 116.38404722455657}};
        // The forward conversion must hit the pairs to 1e-9, while the way back to WGS-84 is
        // checked only to 1e-6.
        for (double[] p : pairs) {
            GeoPoint wgs = new GeoPoint(1, p[0], p[1]);
            assertEquals(p[2], wgs.getGcjLatitude(), 1e-9);
            assertEquals(p[3], wgs.getGcjLongitude(), 1e-9);
            GeoPoint gcj = new GeoPoint(2, p[2], p[3]);
            assertEquals(p[0], gcj.getWgsLatitude(), 1e-6);
            assertEquals(p[1], gcj.getWgsLongitude(), 1e-6);
        }
        // Tiananmen: Gaode's published GCJ-02 point lies on Baidu's published BD-09 one (39.915, 116.404)
        FMapFragment.setMapProvider(1, 1);
        GeoPoint tiananmen = new GeoPoint(2, 39.90923, 116.397428);
        // Under Baidu, a GCJ-02 point reads in BD-09.
        assertEquals(39.915, tiananmen.getLatitude(), 1e-3);
        assertEquals(116.404, tiananmen.getLongitude(), 1e-3);
        GeoPoint bd = new GeoPoint(3, tiananmen.getLatitude(), tiananmen.getLongitude());
        // A BD-09 point converts back to its GCJ-02 values, and reading it in its own frame
        // returns it unchanged.
        assertEquals(39.90923, bd.getGcjLatitude(), 1e-6);
        assertEquals(116.397428, bd.getGcjLongitude(), 1e-6);
        assertEquals(tiananmen.getLatitude(), bd.getLatitude(), 0);
        FMapFragment.setMapProvider(3, 1);
        // Under Gaode, the BD-09 point reads as GCJ-02 and the GCJ-02 point reads back unchanged.
        assertEquals(39.90923, bd.getLatitude(), 1e-6);
        assertEquals(116.397428, tiananmen.getLongitude(), 0);
        // Asking a WGS-84 point for WGS-84 returns the input exactly.
        assertEquals(22.543847, new GeoPoint(1, 22.543847, 113.912316).getWgsLatitude(), 0);
    }

    @Test
    public void offlineMapEntryShowsForUserTypeTwoAndCloses() {
        // No entry appears by default; the entry is shown once userType 2 is written to the
        // DebugConfig preferences.
        assertNull(menuEntry(Robolectric.buildActivity(My.class).setup().get().getWindow().getDecorView(), R.string.offlinemap));
        Screens.app().getSharedPreferences("DebugConfig", Context.MODE_PRIVATE).edit().putInt("userType", 2).commit();
        My my = Robolectric.buildActivity(My.class).setup().get();
        ((View) menuEntry(my.getWindow().getDecorView(), R.string.offlinemap).getParent()).performClick();
        OfflineMap offline = Screens.follow(my);
        offline.findViewById(R.id.button_back).performClick();
        assertTrue(offline.isFinishing());
    }

    // ---- helpers ----

    private static String point(String time, double lat, int stop, int stm) {
        // Builds one track record in which only the time, latitude, stop flag and stop minutes
        // vary; longitude, course, speed and g are fixed.
        return "{pt:'2026-01-01 " + time + ":00',lat:'" + lat + "',lng:'114.0',c:'90',s:'30.0',stop:" + stop + ",g:1,stm:'" + stm + "'}";
    }

    private static void select(int id, String name) {
        // The selection is written straight into DebugConfig, where the map screens read the
        // device to show.
        DebugConfig.getInstance(Screens.app()).setDeviceId(id);
        DebugConfig.getInstance(Screens.app()).setDeviceName(name);
    }

    /** Puts the phone at a position on the GPS provider. */
    private static void phoneAt(double lat, double lng) {
        // Grants the location permission, turns on the GPS provider and delivers a
        // five-metre-accurate fix stamped now.
        shadowOf(Screens.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) Screens.app().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(fix);
    }

    /** The SDK map fragment inside the screen's map. */
    private static Fragment sdkMap(Activity screen) {
        // The lambda cannot assign a local, so the result goes through a one-element array. The
        // wait goes on until the FMapFragment holds one of the three SDK child fragments.
        Fragment[] found = new Fragment[1];
        Screens.waitFor("the map", () -> {
            FMapFragment map = (FMapFragment) screen.getFragmentManager().findFragmentById(R.id.mapView);
            for (int id : new int[] {R.id.ggMapView, R.id.gdMapView, R.id.bdMapView}) {
                if (map != null && (found[0] = map.getChildFragmentManager().findFragmentById(id)) != null) {
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static GoogleMap googleMap(Fragment map) {
        GoogleMap[] g = new GoogleMap[1];
        ((com.google.android.gms.maps.MapFragment) map).getMapAsync(ready -> g[0] = ready);
        shadowOf(Looper.getMainLooper()).idle();
        return g[0];
    }

    /** Google and Gaode markers, or Baidu's marker views. */
    private static List<Object> markers(Fragment map) {
        List<Object> list = new ArrayList<>();
        if (map instanceof com.google.android.gms.maps.MapFragment) {
            GoogleMap g = googleMap(map);
            if (g != null) list.addAll(g.getMarkers());
        } else if (map instanceof com.amap.api.maps.MapFragment) {
            AMap a = ((com.amap.api.maps.MapFragment) map).getMap();
            if (a != null) list.addAll(a.getMarkers());
        } else {
            ViewGroup view = ((com.baidu.mapapi.map.MapFragment) map).getMapView();
            // Baidu markers are child views of its MapView; the child holding popTitle is the
            // pop-up and is left out.
            for (int i = 0; view != null && i < view.getChildCount(); i++) {
                if (view.getChildAt(i).findViewById(R.id.popTitle) == null) list.add(view.getChildAt(i));
            }
        }
        return list;
    }

    /** The marker with this uuid (Baidu) or at this latitude (Google, Gaode; the server gives 6 decimals). */
    private static Object marker(Fragment map, String uuid, double lat) {
        for (Object m : markers(map)) {
            double at = m instanceof com.amap.api.maps.model.Marker ? ((com.amap.api.maps.model.Marker) m).getPosition().latitude
                    : m instanceof View ? Double.NaN : ((Marker) m).getPosition().latitude;
            // Baidu markers match by tag and others by latitude within 1e-6; no match throws
            // AssertionError.
            if (m instanceof View ? uuid.equals(((View) m).getTag()) : Math.abs(at - lat) < 1e-6) {
                return m;
            }
        }
        throw new AssertionError("no marker " + uuid);
    }

    /** Taps the marker and returns its open pop-up. */
    private static View tap(Fragment map, Object marker) {
        if (marker instanceof Marker) {
            googleMap(map).clickMarker((Marker) marker);
        } else if (marker instanceof com.amap.api.maps.model.Marker) {
            ((com.amap.api.maps.MapFragment) map).getMap().clickMarker((com.amap.api.maps.model.Marker) marker);
        } else {
            ((View) marker).performClick();
        }
        // Idling lets the click handlers run and build the pop-up before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return popup(map);
    }

    private static View popup(Fragment map) {
        if (map instanceof com.google.android.gms.maps.MapFragment) return googleMap(map).getInfoWindowView();
        if (map instanceof com.amap.api.maps.MapFragment) return ((com.amap.api.maps.MapFragment) map).getMap().getInfoWindowView();
        ViewGroup view = ((com.baidu.mapapi.map.MapFragment) map).getMapView();
        for (int i = 0; i < view.getChildCount(); i++) {
            // On Baidu the pop-up is the MapView child that holds popTitle; with none open this
            // returns null.
            if (view.getChildAt(i).findViewById(R.id.popTitle) != null) return view.getChildAt(i);
        }
        return null;
    }

    /** Camera target latitude, longitude and zoom (Baidu: its own level). */
    private static double[] camera(Fragment map) {
        if (map instanceof com.google.android.gms.maps.MapFragment) {
            CameraPosition c = googleMap(map).getCameraPosition();
            return new double[] {c.target.latitude, c.target.longitude, c.zoom};
        }
        if (map instanceof com.amap.api.maps.MapFragment) {
            com.amap.api.maps.model.CameraPosition c = ((com.amap.api.maps.MapFragment) map).getMap().getCameraPosition();
            return new double[] {c.target.latitude, c.target.longitude, c.zoom};
        }
        com.baidu.mapapi.map.MapStatus s = ((com.baidu.mapapi.map.MapFragment) map).getBaiduMap().getMapStatus();
        return new double[] {s.target.latitude, s.target.longitude, s.zoom};
    }

    /** A pop-up button: Gaode and Baidu take clicks; Google's info window a press and release at the button, handed to the
     *  pop-up as GGMapWrapperLayout forwards a tap. */
    private static void press(View pop, View button) {
        // Gaode and Baidu buttons have click listeners and are clicked directly.
        if (button.hasOnClickListeners()) {
            button.performClick();
            return;
        }
        // Sums each ancestor's left and top offsets up to the pop-up, turning the button's centre
        // into pop-up coordinates.
        float x = button.getWidth() / 2f, y = button.getHeight() / 2f;
        for (View v = button; v != pop; v = (View) v.getParent()) {
            x += v.getLeft();
            y += v.getTop();
        }
        long t = SystemClock.uptimeMillis();
        // Down and up 50 ms apart make a tap at one point; idling 200 ms then runs any delayed
        // handlers.
        pop.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        pop.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private static void pickDate(View field, Calendar c) {
        field.performClick();
        // The field opens a DatePickerDialog; the test sets it and presses OK, which writes the
        // date back to the field.
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pickTime(View field, Calendar c) {
        field.performClick();
        TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Sets only hour and minute; the date comes from pickDate.
        d.updateTime(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertWarning(Activity screen, int message) {
        // Checks the warning's text, dismisses it and makes sure no screen was started.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(screen.getString(message), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!dialog.isShowing());
        assertNull(shadowOf(Screens.app()).getNextStartedActivity());
    }

    /** The title of a menu cell on the My page, or null. */
    private static View menuEntry(View root, int title) {
        // A depth-first search that needs the text to match exactly; it returns null when the
        // title is absent, so absence can be asserted.
        if (root instanceof TextView && root.getContext().getString(title).contentEquals(((TextView) root).getText())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = menuEntry(((ViewGroup) root).getChildAt(i), title);
            if (found != null) return found;
        }
        return null;
    }
}

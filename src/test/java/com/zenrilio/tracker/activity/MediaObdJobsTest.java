/*
 * Robolectric tests that drive the app's voice, installation-photo, OBD dashboard, data-stream,
 * self-test, trip-report and calendar screens the way a user would, against the server that
 * Screens logs into. Each test first calls loginWith, which picks a device in the device list so
 * that screens opened later act for that device; pick can switch devices partway through a test.
 * The small helpers open activities, read text views, pop the next started activity and wrap
 * actions that must raise a given toast. Voice screens opened through openAudio are kept in
 * voiceScreens, so the @After method can pause the ones still running. Server replies arrive
 * asynchronously, so most checks go through Screens.waitFor rather than asserting at once.
 */
package com.zenrilio.tracker.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.fw.audio.AudioItem;
import com.fw.audio.MListView;
import com.fw.ztx.R;
import com.yw.calendar.KCalendar;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONException;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J23 voices, J24 installation photos, J25-J27 OBD screens, J28 trip report, J29 calendar. */
@RunWith(RobolectricTestRunner.class)
public class MediaObdJobsTest {

    /** Logs in and picks a device in the device list as the user does (device 1 is picked at login). */
    private static void loginWith(int deviceId) throws JSONException {
        // Login already leaves device 1 picked, so loginWith(1) clicks that same row again; the
        // click is what sets the device that later screens use.
        Screens.login("demo", "123456");
        pick(deviceId);
    }

    /**
     * Builds a fresh device list and clicks every row whose JSON "id" equals deviceId. The loop
     * does not stop at the first match, so duplicate ids are each clicked. If no row matches,
     * nothing is clicked.
     */
    private static void pick(int deviceId) throws JSONException {
        DeviceList list = Robolectric.buildActivity(DeviceList.class).setup().get();
        for (int i = 0; i < list.devices.size(); i++) {
            if (list.devices.get(i).getInt("id") == deviceId) {
                ((ListView) list.findViewById(R.id.listView)).performItemClick(null, i, i);
            }
        }
    }

    /**
     * setup() runs create, start and resume, so by the time this returns the screen has already
     * sent its first requests.
     */
    private static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Pops the next started activity from the shadow application's queue and returns its class
     * name. If nothing was started, the null intent makes this throw NullPointerException.
     */
    private static String opened() {
        return shadowOf(Screens.app()).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Clearing the recorded toasts first means Screens.toast can only match a toast that action
     * raised, not one left over from an earlier step.
     */
    private static void expectToast(int id, Runnable action) {
        ShadowToast.reset();
        action.run();
        Screens.toast(id);
    }

    /**
     * Every controller made by openAudio, in opening order, so leaveVoiceScreens can pause them
     * after each test.
     */
    private final List<ActivityController<Audio>> voiceScreens = new ArrayList<>();

    /** The voice screen as opened from the monitoring screen's audio button. */
    private ActivityController<Audio> openAudio() {
        Monitoring monitoring = open(Monitoring.class);
        // Drops activities queued by earlier steps, so the intent read two lines down is the one
        // the audio button starts.
        shadowOf(Screens.app()).clearNextStartedActivities();
        monitoring.findViewById(R.id.button_audio).performClick();
        // Building Audio from that very intent gives it the extras the monitoring screen put
        // there.
        voiceScreens.add(Robolectric.buildActivity(Audio.class, shadowOf(Screens.app()).getNextStartedActivity()).setup());
        return voiceScreens.get(voiceScreens.size() - 1);
    }

    /** Leaving the voice screens stops their 5 s polls. */
    @After
    public void leaveVoiceScreens() {
        for (ActivityController<Audio> c : voiceScreens) {
            // Screens that are already finishing are skipped; every other one is paused.
            if (!c.get().isFinishing()) {
                c.pause();
            }
        }
    }

    private static void longPress(Audio audio, int row, int option) {
        ListView list = audio.findViewById(R.id.listview);
        // Calls the long-click listener directly with a null view, then picks an item from the
        // newest dialog; in these tests item 0 leads to a share chooser and item 1 to a delete
        // confirmation.
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(option);
    }

    private static String playLabel(Audio audio, int row) {
        ListView list = audio.findViewById(R.id.listview);
        // Builds a fresh row view from the adapter rather than reading one already on screen, so
        // the label always reflects the adapter's current state.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.audio_item_play)).getText().toString();
    }

    private static void touch(View v, int action, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are both "now"; x is fixed at 50 and meta state is 0.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 50, y, 0));
    }

    /** Scrolls the voice list back to its top and pulls the header down. */
    private static void pullAtTop(MListView list) {
        // Scrolls up 300 px at a time until row 0 is visible. The cap of 50 rounds keeps the loop
        // from running forever, and idling 20 ms lets each scroll settle.
        for (int i = 0; i < 50 && list.getFirstVisiblePosition() > 0; i++) {
            list.scrollListBy(-300);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        touch(list, MotionEvent.ACTION_DOWN, 50);
        // A drag from y 50 to 600 in 19 moves of 30 px (60, 90 … 600), followed by the release at
        // 600.
        for (int y = 60; y <= 600; y += 30) {
            touch(list, MotionEvent.ACTION_MOVE, y);
        }
        touch(list, MotionEvent.ACTION_UP, 600);
    }

    @Test
    public void voicesListShareDeleteAndPlay() throws Exception {
        loginWith(1);
        ActivityController<Audio> controller = openAudio();
        Audio audio = controller.get();
        // A fresh page holds 30 voices.
        Screens.waitFor("the first page", () -> audio.voiceList.size() == 30);
        ListView list = audio.findViewById(R.id.listview);
        // The list also has a header row, so getCount() is 31 and the newest voice is at row 30,
        // which is voiceList index 29.
        int newest = list.getCount() - 1;
        AudioItem item = audio.voiceList.get(29);
        // The voices are ordered oldest first.
        assertTrue(audio.voiceList.get(0).getCreateTime().compareTo(item.getCreateTime()) < 0);

        longPress(audio, newest, 0);
        // The share action starts a chooser; the actual send intent is wrapped inside it as
        // EXTRA_INTENT.
        Intent share = shadowOf(Screens.app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String shared = share.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text starts with the picked device's serial number in brackets and includes
        // the voice's creation time.
        assertTrue(shared, shared.startsWith("[358899051234561]") && shared.contains(item.getCreateTime()));

        // Registers a 5000 ms clip for the voice's path, so the shadow player can prepare and play
        // it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(item.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        list.getAdapter().getView(newest, null, list).findViewById(R.id.audio_item_bubble).performClick();
        Screens.waitFor("playing", () -> playLabel(audio, newest).equals(audio.getString(R.string.audio_stop)));
        // Pausing the screen must stop playback and put the row's label back to "play".
        controller.pause();
        assertEquals(audio.getString(R.string.audio_play), playLabel(audio, newest));
        // Resumes the screen so that the next steps act on it while it is running.
        controller.resume();

        longPress(audio, newest, 1);
        expectToast(R.string.deleteSuccess, () -> ((AlertDialog) ShadowAlertDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        // The deleted voice leaves the local list at once, dropping it from 30 to 29.
        assertEquals(29, audio.voiceList.size());
        Audio again = openAudio().get();
        // Reopening fetches a full page of 30 again, and the loop below shows the deleted id is no
        // longer among them.
        Screens.waitFor("the list again", () -> again.voiceList.size() == 30);
        for (AudioItem v : again.voiceList) {
            assertFalse(v.getVoiceId().equals(item.getVoiceId()));
        }

        // another device picked in the list: its voice is shared under its own sn
        pick(3);
        // The picked device is now 3, which has a single voice.
        Audio other = openAudio().get();
        Screens.waitFor("its voice", () -> other.voiceList.size() == 1);
        // Row 1 rather than 0, because row 0 is the header.
        longPress(other, 1, 0); // below the list's header
        share = shadowOf(Screens.app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text starts with device 3's serial number in brackets, not device 1's.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("[868120201234567]"));
    }

    @Test
    public void olderVoicesLoadWhenPulledAtTheTop() throws Exception {
        loginWith(1);
        Audio audio = openAudio().get();
        Screens.waitFor("the first page", () -> audio.voiceList.size() == 30);
        MListView list = audio.findViewById(R.id.listview);
        // Records the oldest voice on the first page, to find it again after the older page loads.
        String oldest = audio.voiceList.get(0).getCreateTime();
        pullAtTop(list);
        Screens.waitFor("page 2", () -> audio.voiceList.size() > 30);
        assertTrue(audio.voiceList.get(0).getCreateTime().compareTo(oldest) < 0);
        // The older page is put in front of the first one: the old first voice now sits 30 places
        // from the end.
        assertEquals(oldest, audio.voiceList.get(audio.voiceList.size() - 30).getCreateTime());
        // Row 0 is the header, a TextView whose label must return to "pull to load" after loading.
        TextView header = (TextView) list.getAdapter().getView(0, null, list);
        assertEquals(audio.getString(R.string.list_pull_to_load), header.getText().toString());

        int size = audio.voiceList.size();
        // A second pull finds nothing older. It must raise no_result, leave the list size
        // unchanged and reset the header label.
        expectToast(R.string.no_result, () -> pullAtTop(list));
        assertEquals(size, audio.voiceList.size());
        assertEquals(audio.getString(R.string.list_pull_to_load), header.getText().toString());
    }

    @Test
    public void recordingAsksADurationAndWaitsForTheReply() throws Exception {
        // Device 2 is offline, so the recording command is refused once it is confirmed.
        loginWith(2);
        Audio offline = openAudio().get();
        offline.findViewById(R.id.btn_command).performClick();
        expectToast(R.string.device_offline, () -> ((AlertDialog) ShadowAlertDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick());

        pick(1);
        Audio audio = openAudio().get();
        Screens.waitFor("the list", () -> audio.voiceList.size() == 30);
        // Voice ids are numeric; the newest one before the command is kept to compare against.
        int last = Integer.parseInt(audio.voiceList.get(29).getVoiceId());
        audio.findViewById(R.id.btn_command).performClick();
        // The first child of the dialog's view is the duration spinner; setSelection(1) chooses
        // its second entry.
        AlertDialog durations = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((Spinner) ((ViewGroup) shadowOf(durations).getView()).getChildAt(0)).setSelection(1);
        expectToast(R.string.commandsendsuccess, () -> durations.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        // The screen clears progressDialog once the command's reply has been handled.
        Screens.waitFor("the dialog closed", () -> audio.progressDialog == null);
        // the 5 s poll's message: the device's new recording is appended
        audio.dataHandler.sendEmptyMessage(0);
        // Sending message 0 by hand stands in for the 5-second poll. The wait ends when the last
        // voice has a larger id than before.
        Screens.waitFor("the new voice", () -> Integer.parseInt(audio.voiceList.get(audio.voiceList.size() - 1).getVoiceId()) > last);
        // The new voice came from the device, not from the app.
        assertFalse(audio.voiceList.get(audio.voiceList.size() - 1).isFromApp());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // images are really decoded: an empty crop gives none
    public void photosAreTakenUploadedAndShownOnReopening() throws Exception {
        loginWith(1);
        PhotoUpload upload = open(PhotoUpload.class);
        // Both the slot images and the serial number are filled in from the server's first reply.
        Screens.waitFor("the slots and the sn", () -> upload.remoteImage4 != null && upload.serialNumber != null);
        // Submitting with no photo taken raises photo_empty.
        expectToast(R.string.photo_empty, () -> upload.submitButton.performClick());

        for (int slot : new int[] {R.id.iv1, R.id.iv2, R.id.iv3, R.id.iv4}) {
            // Takes a 300 × 300 crop for each of the four slots.
            takePhoto(upload, slot, 300);
        }
        // The slot's path points into a "small" folder and the file there is not empty.
        assertTrue(upload.photoPath4.contains("/small/") && new File(upload.photoPath4).length() > 0);
        // without the device's serial number the submit fails at once
        String sn = upload.serialNumber;
        // A blank serial number makes the submit fail; the real one is put back right after.
        upload.serialNumber = "";
        expectToast(R.string.upload_failed, () -> upload.submitButton.performClick());
        upload.serialNumber = sn;
        expectToast(R.string.upload_success, () -> upload.submitButton.performClick());
        // Size 0 writes an empty crop file; the screen must carry on without failing.
        takePhoto(upload, R.id.iv2, 0); // the crop tool wrote nothing: the screen goes on
        // a slot retaken in the same visit goes up on the next submit
        takePhoto(upload, R.id.iv2, 120);
        // Only iv2 was retaken, and its 120 px crop is what this submit sends.
        expectToast(R.string.upload_success, () -> upload.submitButton.performClick());

        PhotoUpload again = open(PhotoUpload.class);
        Screens.waitFor("the server's images", () -> again.remoteImage4 != null);
        // The server serves each device's images under /img/ followed by its serial number.
        String base = System.getProperty("ztx.server") + "/img/358899051234561/";
        assertEquals(Arrays.asList(base + "1.jpg", base + "2.jpg", base + "3.jpg", base + "4.jpg"),
                Arrays.asList(again.remoteImage1, again.remoteImage2, again.remoteImage3, again.remoteImage4));
        Screens.waitFor("the image shown", () -> again.photoView2.getDrawable() != null);
        // Reading the image back from the server gives width 120, so the retaken photo replaced
        // the first 300 px one.
        assertEquals(120, ImageIO.read(new java.net.URL(again.remoteImage2)).getWidth());

        // the screen is rebuilt while the camera is in front: the photo still goes to the crop tool for its slot
        ActivityController<PhotoUpload> rebuilt = Robolectric.buildActivity(PhotoUpload.class).setup();
        // A tap on slot 3 starts the camera for a result.
        rebuilt.get().findViewById(R.id.iv3).performClick();
        Uri shot = shadowOf(rebuilt.get()).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // recreate() destroys and rebuilds the activity, so the slot and the camera Uri must
        // survive through the saved state.
        rebuilt.recreate();
        // Delivers a camera result with request code 1 to the rebuilt screen.
        shadowOf(rebuilt.get()).callOnActivityResult(1, Activity.RESULT_OK, null);
        IntentForResult crop = shadowOf(rebuilt.get()).getNextStartedActivityForResult();
        assertEquals(shot, crop.intent.getData());
        // The crop output still targets slot 3's file, 3.jpg.
        assertTrue(((Uri) crop.intent.getParcelableExtra("output")).getPath().endsWith("/3.jpg"));
    }

    /** Takes a photo in a slot: the camera writes where EXTRA_OUTPUT points, the crop tool (size × size, 0: an empty file) where "output" points. */
    private static void takePhoto(PhotoUpload upload, int slot, int size) throws Exception {
        upload.findViewById(slot).performClick();
        // Tapping a slot starts the camera for a result; its EXTRA_OUTPUT Uri says where the shot
        // should be written.
        IntentForResult camera = shadowOf(upload).getNextStartedActivityForResult();
        Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg",
                new File(Environment.getExternalStorageDirectory(), shot.getPath().replace("/external/", "")));
        shadowOf(upload).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // Handing back the camera result makes the screen start the crop tool on the same shot.
        IntentForResult crop = shadowOf(upload).getNextStartedActivityForResult();
        assertEquals(shot, crop.intent.getData());
        Uri cropped = crop.intent.getParcelableExtra("output");
        // An empty file stands in for a crop that wrote nothing.
        if (size == 0) {
            new FileOutputStream(cropped.getPath()).close();
        } else {
            ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "jpg", new File(cropped.getPath()));
        }
        // The crop result comes with an empty intent, so the screen has to find the crop through
        // the "output" Uri it chose itself.
        shadowOf(upload).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
    }

    @Test
    public void dashboardShowsReadingsAndOpensItsScreens() throws Exception {
        loginWith(1);
        InstrumentDisplay dash = open(InstrumentDisplay.class);
        // The server's readings for device 1 show an engine speed of 850 and a vehicle speed of 0.
        Screens.waitFor("the readings", () -> text(dash, R.id.tv_engine_speed).equals("850"));
        assertEquals("0", text(dash, R.id.tv_carSpeed));
        // a reading that is no number is passed over as a reply that is no JSON is
        dash.onResult("GetOBDIndex", 1, "{fdjzs:'',cs:'',dpdy:'',fdjfh:'',lqywd:'',sjyh:''}");
        assertEquals("", text(dash, R.id.tv_engine_speed));
        // Idles 2 s so the needle animation can finish before its rotation is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The needle settles at a rotation of -122 degrees.
        assertEquals(-122f, dash.dotImage.getRotation(), 0.01f);
        dash.findViewById(R.id.btn_right).performClick();
        // Each button opens its own screen, which opened() reads from the queue of started
        // activities.
        assertEquals(TravelReport.class.getName(), opened());
        dash.findViewById(R.id.btn_vehicle_detection).performClick();
        assertEquals(OBD.class.getName(), opened());
        dash.findViewById(R.id.btn_data_flow).performClick();
        assertEquals(DataFlow.class.getName(), opened());
    }

    @Test
    public void dataStreamShowsFifteenReadings() throws Exception {
        loginWith(1);
        DataFlow flow = open(DataFlow.class);
        Screens.waitFor("the readings", () -> text(flow, R.id.tv_VIN_code).equals("LSVAA4182E2123456"));
        // Twelve text views, each compared below against the value it shows with its unit.
        int[] ids = {R.id.tv_battery_voltage, R.id.tv_engine_load, R.id.tv_coolant_temperature, R.id.tv_instant_fuel,
                R.id.tv_intake_temperature, R.id.tv_air_flow, R.id.tv_manifold_absolute_pressure, R.id.tv_throttle_position,
                R.id.tv_fuel_pressure_measurement, R.id.tv_total_mileage, R.id.tv_extension_mileage, R.id.tv_oil_percentage};
        String[] shown = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            shown[i] = text(flow, ids[i]);
        }
        assertEquals(Arrays.asList("12.6V", "18%", "88\u2103", "0.8L/H", "32\u2103", "3.2g/s", "35kpa", "14%", "380kpa",
                "48210km", "412km", "63%"), Arrays.asList(shown));
    }

    @Test
    public void aDeviceWithoutObdDataShowsNoResultsAndZeros() throws Exception {
        // Device 3 has no OBD data.
        loginWith(3);
        // Reset so that only the dashboard's own toast is checked.
        ShadowToast.reset();
        InstrumentDisplay dash = open(InstrumentDisplay.class);
        Screens.toast(R.string.no_results);
        // With no data, the readings show 0.
        assertEquals("0", text(dash, R.id.tv_engine_speed));
        assertEquals("0", text(dash, R.id.tv_carSpeed));

        ShadowToast.reset();
        DataFlow flow = open(DataFlow.class);
        Screens.toast(R.string.no_results);
        // Units are still added to the zero values.
        assertEquals("0V", text(flow, R.id.tv_battery_voltage));
        assertEquals("0km", text(flow, R.id.tv_total_mileage));

        OBD obd = open(OBD.class);
        obd.findViewById(R.id.btn_start).performClick();
        // The check finishes even without data; it shows no_results, the ll_a area is visible and
        // the result list stays empty.
        Screens.waitFor("the check", () -> !obd.running);
        assertEquals(obd.getString(R.string.no_results), text(obd, R.id.tv_result));
        assertEquals(View.VISIBLE, obd.findViewById(R.id.ll_a).getVisibility());
        assertEquals(0, obd.resultList.getAdapter().getCount());
    }

    @Test
    public void selfTestShowsScoreFaultsAndGroups() throws Exception {
        loginWith(1);
        OBD obd = open(OBD.class);
        obd.findViewById(R.id.btn_start).performClick();
        // While the check is running, the start button is disabled and the status shows
        // "checking".
        assertFalse(obd.findViewById(R.id.btn_start).isEnabled());
        assertEquals(obd.getString(R.string.screens_obd_checking), text(obd, R.id.tv_status));
        Screens.waitFor("the check", () -> !obd.running);
        assertEquals(obd.getString(R.string.detection_completed), text(obd, R.id.tv_status));
        assertEquals("100%", text(obd, R.id.tv_percent));
        // The score is 76, followed by the fraction label.
        assertEquals("76" + obd.getString(R.string.fraction), text(obd, R.id.tv_result));
        assertEquals("3", text(obd, R.id.tv_fault_count));
        // The three faults fall into four groups; the first group, Powertrain, holds two of them.
        assertEquals(4, obd.resultList.getAdapter().getCount());
        View powertrain = obd.resultList.getAdapter().getView(0, null, obd.resultList);
        assertEquals("Powertrain (2)", ((TextView) powertrain.findViewById(android.R.id.text1)).getText().toString());
        obd.findViewById(R.id.btn_test_Report).performClick();
        // The report button shows the result list.
        assertEquals(View.VISIBLE, obd.resultList.getVisibility());
    }

    /** Waits for the day's reply: trip rows, or the no_results toast. */
    private static void waitForDay(TravelReport report) {
        // String.valueOf turns a missing latest toast into "null", so the comparison works even
        // before any toast has appeared.
        Screens.waitFor("the day's trips", () -> report.trips.size() > 0
                || report.getString(R.string.no_results).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void aTripDayListsTripsThatOpenTheirTrack() throws Exception {
        loginWith(1);
        // Reset so that waitForDay does not take an old no_results toast as this day's reply.
        ShadowToast.reset();
        TravelReport report = open(TravelReport.class);
        waitForDay(report);
        if (report.trips.isEmpty()) {
            // just after midnight the seeded trips (up to 2.5 h before the server started) are yesterday's
            report.findViewById(R.id.btn_last).performClick();
            Screens.waitFor("yesterday's trips", () -> report.trips.size() > 0);
        }
        // Builds row 0 fresh from the adapter, so the same row object can be checked before and
        // after the tap.
        View row = report.listView.getAdapter().getView(0, null, report.listView);
        View figures = row.findViewById(R.id.ll_child);
        assertEquals(View.GONE, figures.getVisibility());
        // A tap on the group header expands the row's figures.
        row.findViewById(R.id.ll_group).performClick();
        assertEquals(View.VISIBLE, figures.getVisibility());
        String fuel = ((TextView) row.findViewById(R.id.tv_fuel_consumption)).getText().toString();
        // The fuel figure is one of the two seeded trips' values, whichever comes first.
        assertTrue(fuel, fuel.equals("1.12") || fuel.equals("0.86"));
        assertTrue(((TextView) row.findViewById(R.id.tv_content)).getText().toString().endsWith("KM"));

        // Tapping the top of the row opens the trip's track, which Screens.follow takes up.
        row.findViewById(R.id.rl_top).performClick();
        DeviceHistoryView history = Screens.follow(report);
        // The seek bar's maximum grows above 0 once the track points have arrived.
        Screens.waitFor("the track", () -> ((SeekBar) history.findViewById(R.id.seekBar_play)).getMax() > 0);
        assertFalse(history.isFinishing());

        // a reply whose second trip lacks a field: the list is told of the first, and its recycled row shows no old fuel
        int[] told = Screens.toldCount(report.listView.getAdapter());
        // Only the first entry is complete, and its obdData has an empty field between "4" and
        // "6"; the second entry lacks every field but id.
        report.onResult("GetOBDHistory", 0, "{Code:1,arr:[{id:9,startTime:'08:00',endTime:'08:30',startAddress:'a',endAddress:'b',"
                + "obdData:'1-2-3-4--6-7-8-9'},{id:10}]}");
        // The adapter is told exactly once, after the first entry.
        assertEquals(1, told[0]);
        View recycled = report.listView.getAdapter().getView(0, row, report.listView);
        // Passing the old row in as convertView: its fuel text must come out empty, not the value
        // it showed before.
        assertEquals("", ((TextView) recycled.findViewById(R.id.tv_fuel_consumption)).getText().toString());
    }

    @Test
    public void tripDaysStepBackAndStopAtToday() throws Exception {
        loginWith(1);
        TravelReport report = open(TravelReport.class);
        // On the current day, the date button shows the date followed by the "today" label.
        String today = TravelReport.getToday() + "(" + report.getString(R.string.today) + ")";
        assertEquals(today, text(report, R.id.btn_date));
        // Stepping forward from today stays on today.
        report.findViewById(R.id.btn_next).performClick();
        assertEquals(TravelReport.getToday(), report.selectedDate);
        waitForDay(report);

        // the day before holds the seed's first trip, three points a day before the server started: it opens that track
        Calendar day = Calendar.getInstance();
        // Two days back, the date that the second step back from today reaches below.
        day.add(Calendar.DAY_OF_MONTH, -2);
        // Keeps the first trip shown, so the wait below ends only once a different list has
        // loaded.
        Object shown = report.trips.isEmpty() ? null : report.trips.get(0);
        report.findViewById(R.id.btn_last).performClick();
        Screens.waitFor("the day before", () -> !report.trips.isEmpty() && report.trips.get(0) != shown);
        report.listView.getAdapter().getView(0, null, report.listView).findViewById(R.id.rl_top).performClick();
        DeviceHistoryView track = Screens.follow(report);
        // Three track points give the seek bar a maximum of 2 (positions 0 to 2).
        Screens.waitFor("that trip's track", () -> ((SeekBar) track.findViewById(R.id.seekBar_play)).getMax() == 2);
        // A day with no trips raises no_results.
        expectToast(R.string.no_results, () -> report.findViewById(R.id.btn_last).performClick());
        // Days other than today are shown as year/month/day with a zero-padded month and day,
        // without the "today" label.
        assertEquals(String.format("%1$tY/%1$tm/%1$td", day), text(report, R.id.btn_date));
        assertEquals(0, report.listView.getCount());
        report.findViewById(R.id.btn_next).performClick();
        // Two steps forward lead back to today and restore its label.
        report.findViewById(R.id.btn_next).performClick();
        assertEquals(today, text(report, R.id.btn_date));
    }

    private static View day(KCalendar calendar, String text) {
        // Searches only children 2 to 4 of the calendar view for a cell with this text; cells in
        // other rows are never matched.
        for (int week = 2; week <= 4; week++) {
            ViewGroup row = (ViewGroup) calendar.getChildAt(week);
            for (int i = 0; i < row.getChildCount(); i++) {
                if (((TextView) row.getChildAt(i)).getText().toString().equals(text)) {
                    return row.getChildAt(i);
                }
            }
        }
        // Throws when no cell in those rows shows the text.
        throw new AssertionError("no day " + text);
    }

    @Test
    public void calendarPagesMonthsAndReturnsThePickedDay() throws Exception {
        loginWith(1);
        TravelReport report = open(TravelReport.class);
        // The date button starts the calendar for a result; that same intent is used to build the
        // calendar screen.
        report.findViewById(R.id.btn_date).performClick();
        IntentForResult asked = shadowOf(report).getNextStartedActivityForResult();
        CalendarView calendar = Robolectric.buildActivity(CalendarView.class, asked.intent).setup().get();
        KCalendar grid = calendar.findViewById(R.id.calendar);
        Calendar month = Calendar.getInstance();
        // The month title is the year, a slash and the month number without padding; the line
        // below steps back one month.
        String now = month.get(Calendar.YEAR) + "/" + (month.get(Calendar.MONTH) + 1);
        month.add(Calendar.MONTH, -1);
        String before = month.get(Calendar.YEAR) + "/" + (month.get(Calendar.MONTH) + 1);

        calendar.findViewById(R.id.btn_last_month).performClick();
        assertEquals(before, text(calendar, R.id.tv_calendar_month));
        // the grid's last cell is a day of the next month: a tap pages there instead of picking it
        ViewGroup lastWeek = (ViewGroup) grid.getChildAt(6);
        lastWeek.getChildAt(6).performClick();
        assertEquals(now, text(calendar, R.id.tv_calendar_month));
        // Paging to the next month does not close the screen.
        assertFalse(calendar.isFinishing());
        calendar.findViewById(R.id.btn_next_month).performClick();
        // After stepping a month forward, the "now" button keeps the current month in view.
        calendar.findViewById(R.id.tv_calendar_now).performClick();
        assertEquals(now, text(calendar, R.id.tv_calendar_month));

        calendar.findViewById(R.id.btn_last_month).performClick();
        // Moves back to last month, then picks its 15th; picking a day closes the screen.
        day(grid, "15").performClick();
        assertTrue(calendar.isFinishing());
        // The returned date is year/month/15 with a zero-padded month.
        String picked = String.format("%1$tY/%1$tm/15", month);
        assertEquals(picked, shadowOf(calendar).getResultIntent().getStringExtra("Date"));
        ShadowToast.reset();
        // Hands the calendar's result code and intent to the trip report, as the system would.
        shadowOf(report).receiveResult(asked.intent, shadowOf(calendar).getResultCode(), shadowOf(calendar).getResultIntent());
        assertEquals(picked, text(report, R.id.btn_date));
        // The picked day has no trips, so the report raises no_results.
        Screens.toast(R.string.no_results);
    }
}

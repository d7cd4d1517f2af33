/*
 * Runs the Alert service as Monitoring starts it: start() logs demo in, builds Monitoring, takes
 * the service intent it started and drives Alert through a ServiceController. The service's
 * package-private worker, handler and lastWarnId fields are read by reflection, and pollUntil
 * posts to that handler so polls come twice a second instead of on the worker's own timer. Alarms
 * are made with server().addWarn and found by notification id 100000 plus the alarm id. Each test
 * destroys the service afterwards.
 */
package com.zenrilio.tracker.activity;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.CheckBox;

import com.fw.gps.util.DebugConfig;
import com.fw.ztx.R;
import com.fw.ztx.service.Alert;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J41: the Alert service that Monitoring starts, its polls for new alarms and their notifications. */
@RunWith(RobolectricTestRunner.class)
public class AlertJobsTest {

    /** South Scooter, a device of demo's sub-user south: no other job reads its alarms. */
    private static final int DEVICE = 5;

    /**
     * Null when no service is running; the restart test destroys the service itself and sets this
     * to null, so stopAlert does not destroy it twice.
     */
    private ServiceController<Alert> alert;

    @After
    public void stopAlert() {
        // as log out does; the worker thread must not outlive the test
        if (alert != null) {
            alert.destroy();
        }
    }

    @Test
    public void newAlarmIsNotifiedOnceAndOpensMain() {
        start();
        // the foreground notification opens Main
        assertEquals(1, shadowOf(alert.get()).getLastForegroundNotificationId());
        Intent open = shadowOf(shadowOf(alert.get()).getLastForegroundNotification().contentIntent).getSavedIntent();
        assertEquals(Main.class.getName(), open.getComponent().getClassName());
        // the first poll only learns where the alarms stand: nothing older is notified
        assertEquals(1, notifications().getAllNotifications().size());

        int id = server().addWarn(DEVICE, "Power cut alarm J41");
        // An alarm with id 7 would be looked for under notification id 100007.
        pollUntil("the alarm's notification", () -> notifications().getNotification(100000 + id) != null);
        Notification n = notifications().getNotification(100000 + id);
        assertEquals("South Scooter ID:358899051234587", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertTrue(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString()
                .matches("Power cut alarm J41 \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Main.class.getName(), tap.getComponent().getClassName());
        // The tap intent carries the alarm's device under deviceId.
        assertEquals(DEVICE, tap.getIntExtra("deviceId", 0));

        // dismissed, it does not come back with the next alarm
        manager().cancelAll();
        int next = server().addWarn(DEVICE, "SOS alarm J41");
        pollUntil("the next notification", () -> notifications().getNotification(100000 + next) != null);
        // After cancelAll, a count of one means the poll posted only the new alarm's notification.
        assertEquals(1, notifications().getAllNotifications().size());
    }

    @Test
    public void expiredKeyLogsInAgainAndPollingGoesOn() {
        start();
        String key = DebugConfig.getInstance(Screens.app()).getKey();
        // Invalidates the stored key on the server; the service must log in again and save a
        // different, non-empty key.
        server().expireKeys();
        pollUntil("a new key", () -> !DebugConfig.getInstance(Screens.app()).getKey().equals(key));
        assertFalse(DebugConfig.getInstance(Screens.app()).getKey().isEmpty());

        int id = server().addWarn(DEVICE, "Vibration alarm J41");
        // An alarm added after the new key still arrives, so polling resumed with it.
        pollUntil("the alarm's notification", () -> notifications().getNotification(100000 + id) != null);
    }

    @Test
    public void alertSwitchGatesPollingAndSoundShapesTheNotification() {
        start();
        AlarmSet set = Robolectric.buildActivity(AlarmSet.class).setup().get();
        CheckBox master = set.findViewById(R.id.checkBox_alarmAlert);
        CheckBox sound = set.findViewById(R.id.checkBox_alertSound);
        CheckBox vibration = set.findViewById(R.id.checkBox_alertVibration);
        // Turning the master switch off disables the sound box and clears both sound and
        // vibration.
        master.performClick();
        assertFalse(sound.isEnabled() || sound.isChecked() || vibration.isChecked());

        // off: a poll asks nothing, so the alarm waits
        int id = server().addWarn(DEVICE, "Low battery alarm J41");
        // One poll is posted by hand while the switch is off.
        handler().sendEmptyMessage(0);
        Screens.waitFor("the poll", () -> true);
        assertNull(notifications().getNotification(100000 + id));

        // on again, vibration only: the waiting alarm comes, on a silent vibrating channel
        master.performClick();
        vibration.performClick();
        pollUntil("the alarm's notification", () -> notifications().getNotification(100000 + id) != null);
        String channel = notifications().getNotification(100000 + id).getChannelId();
        assertNull(manager().getNotificationChannel(channel).getSound());
        assertTrue(manager().getNotificationChannel(channel).shouldVibrate());
        sound.performClick(); // the settings outlive the test
        assertTrue(DebugConfig.getInstance(set).getAlertSound());
    }

    @Test
    public void restartAlarmAndStopsLeaveOneWorker() {
        start();
        // The worker thread at this moment, compared with the one after the alarm fires.
        Thread first = (Thread) field("worker");
        // the 20 s repeating alarm replaces the worker
        ShadowAlarmManager alarms = shadowOf((AlarmManager) Screens.app().getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm restart = alarms.peekNextScheduledAlarm();
        // The service schedules a repeating alarm every 20000 ms; firing it by hand has the same
        // effect without waiting.
        assertEquals(20000, restart.getIntervalMs());
        alarms.fireAlarm(restart);
        // Replacement means a different Thread object in worker and the old one no longer running.
        Screens.waitFor("a new worker", () -> field("worker") != first && !first.isAlive());

        // Monitoring started once more: still one worker
        Thread second = (Thread) field("worker");
        // startId 2 repeats the start Monitoring makes; the worker from before must end, leaving
        // the new one.
        alert.startCommand(0, 2);
        Screens.waitFor("the second worker ended", () -> !second.isAlive());

        // stopped (log out): no worker at all
        Thread third = (Thread) field("worker");
        // Destroy stops the worker and cancels the restart alarm; alert is nulled so stopAlert
        // skips it.
        alert.destroy();
        alert = null;
        Screens.waitFor("the worker ended", () -> !third.isAlive());
        assertNull("the restart alarm is cancelled", alarms.peekNextScheduledAlarm());
    }

    /** Logs in, opens Monitoring, starts the service it asks for and waits for the first poll's answer. */
    private void start() {
        Screens.login("demo", "123456");
        Robolectric.buildActivity(Monitoring.class).setup();
        Intent service = shadowOf(Screens.app()).getNextStartedService();
        assertEquals(Alert.class.getName(), service.getComponent().getClassName());
        alert = Robolectric.buildService(Alert.class, service).create().startCommand(0, 1);
        // lastWarnId is 0 until the first poll has an answer, so a non-zero value marks the
        // service as ready.
        Screens.waitFor("the first poll", () -> (Integer) field("lastWarnId") != 0);
    }

    /** Posts what the worker posts every 8 s, twice a second, until the condition holds. */
    private void pollUntil(String what, BooleanSupplier done) {
        // An array so the lambda can update the next allowed post time; 0 makes the first check
        // post at once.
        long[] next = {0};
        Screens.waitFor(what, () -> {
            if (done.getAsBoolean()) {
                return true;
            }
            // Posts at most once per 500 ms however often waitFor calls the supplier, so the
            // handler is not flooded.
            if (System.currentTimeMillis() > next[0]) {
                handler().sendEmptyMessage(0);
                next[0] = System.currentTimeMillis() + 500;
            }
            return false;
        });
    }

    private Handler handler() {
        return (Handler) field("handler");
    }

    private static NotificationManager manager() {
        return (NotificationManager) Screens.app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf(manager());
    }

    private static trackserver.TrackServer server() {
        return Screens.trackServer();
    }

    /** A package-private field of the running service. */
    private Object field(String name) {
        // Reads from the live service instance the controller holds.
        return get(Alert.class, alert.get(), name);
    }

    private static Object get(Class<?> type, Object owner, String name) {
        try {
            // getDeclaredField finds only fields declared by Alert itself, not inherited ones;
            // setAccessible lifts the access check.
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            // A missing or renamed field fails the test with the reflective error as its cause.
            throw new AssertionError(e);
        }
    }
}

/*
 * Shared helpers for Robolectric tests of the app's screens. One local TrackServer is started
 * lazily, kept for the whole JVM run, and its address is put in the ztx.server system property.
 * waitFor underlies the rest: it drains the main looper, checks a condition and sleeps, so replies
 * posted by background request threads reach the screens. follow, toast and login all wait through
 * it.
 */
package com.zenrilio.tracker.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.widget.Adapter;
import android.widget.EditText;

import com.fw.ztx.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers: the stand-in server for the whole run, waiting on the app's threads, following started screens. */
public final class Screens {

    /**
     * Static, so it outlives single tests; created in server() and never stopped in this class.
     */
    private static trackserver.TrackServer server;

    private Screens() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the stand-in server once per run and points the app at it. */
    public static synchronized void server() {
        if (server == null) {
            // Started with 0, and the URL below uses whatever port() reports, so no port is fixed
            // here.
            server = trackserver.TrackServer.start(0);
        }
        // Set on every call, even when the server already exists, so a changed ztx.server is
        // pointed back at this server.
        System.setProperty("ztx.server", "http://127.0.0.1:" + server.port());
    }

    /** The stand-in server of this run, for its hooks (addWarn, expireKeys, lastCode). */
    public static trackserver.TrackServer trackServer() {
        server();
        return server;
    }

    /** Runs the main looper until the condition holds (the app's requests run on their own threads). */
    public static void waitFor(String what, BooleanSupplier condition) {
        // A 30 s wall-clock deadline; each pass idles, checks, then sleeps 20 ms, so a condition
        // already true after the first idle returns at once.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            // Idling first runs what background threads posted to the main thread, so the
            // condition sees delivered results.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** The adapter's count each time it tells its observers of a change, in slot 0 (-1 until it does). */
    public static int[] toldCount(Adapter adapter) {
        // A one-slot array lets the observer write and the caller read the latest count; it stays
        // -1 if no change is ever reported.
        int[] told = {-1};
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                told[0] = adapter.getCount();
            }
        });
        return told;
    }

    /** Waits for the next screen the activity starts and builds it. */
    public static <T extends Activity> T follow(Activity from) {
        Intent[] next = new Intent[1];
        // The intent is kept on the first non-null read, because getNextStartedActivity takes it
        // off the shadow's queue.
        waitFor("a started screen", () -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        try {
            @SuppressWarnings("unchecked")
            Class<T> type = (Class<T>) Class.forName(next[0].getComponent().getClassName());
            return Robolectric.buildActivity(type, next[0]).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the latest toast says the given string resource. */
    public static void toast(int stringId) {
        String text = app().getString(stringId);
        // String.valueOf turns "no toast yet" (null) into "null", so the wait just goes on until a
        // matching toast appears.
        waitFor("toast \"" + text + "\"", () -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    /** Logs in through the real Login screen and builds the screen it opens (Main, or AddDevice without devices). */
    public static <T extends Activity> T login(String name, String password) {
        server();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.editText_UserName)).setText(name);
        ((EditText) login.findViewById(R.id.editText_Password)).setText(password);
        // The click only starts the login request; follow waits until its answer makes Login start
        // the next screen.
        login.findViewById(R.id.button_login).performClick();
        return follow(login);
    }
}

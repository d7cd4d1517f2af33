/*
 * Robolectric tests of start-up: the splash screen handing over to Login, Login refusing empty
 * fields, how a SoapRequest reports an unreachable server, and that the chosen map type survives a
 * new Login screen. They drive real activities through their views and use Screens' main-looper
 * waits in place of the app's background threads.
 */
package com.zenrilio.tracker.activity;

import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.fw.gps.util.SoapRequest;
import com.fw.ztx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1 (the splash hands over to Login), Login's own checks and how a failed request ends. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void loadingOpensLogin() {
        Loading loading = Robolectric.buildActivity(Loading.class).setup().get();
        assertTrue(Screens.follow(loading) instanceof Login);
        // Loading must have finished itself after starting Login, not merely started it.
        assertTrue(loading.isFinishing());
    }

    @Test
    public void loginChecksItsFields() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.button_login).performClick();
        // With both fields empty the user-name message is the one shown.
        Screens.toast(R.string.username_cannot_be_null);

        // A fresh screen, so the password check does not depend on what the first click left
        // behind.
        login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.editText_UserName)).setText("demo");
        login.findViewById(R.id.button_login).performClick();
        Screens.toast(R.string.password_cannot_be_null);
    }

    @Test
    public void aFailedRequestReachesItsListenerAsTheNetworkErrorAloneAndItsThreadEnds() throws InterruptedException {
        // surefire points ztx.server at a closed local port
        List<String> replies = new ArrayList<>();
        SoapRequest request = new SoapRequest(Screens.app(), 0, false, false, "GetDeviceList");
        request.addListener((method, id, result) -> replies.add(result));
        request.executeAsync(new HashMap<>());
        // Both parts must hold: a reply arrived, and no live thread still has a
        // SoapRequestRunnable frame, so the request's thread ended rather than lingered after
        // reporting.
        Screens.waitFor("the request's thread ended", () -> !replies.isEmpty() && Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> Arrays.stream(t.getStackTrace()).anyMatch(f -> f.getClassName().endsWith("SoapRequestRunnable"))));
        // One more idle delivers anything the thread posted last, so a second reply would show up
        // in the list.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one reply is expected; a duplicate delivery fails the test.
        assertEquals(Arrays.asList("waring_internet_error"), replies);
    }

    @Test
    public void mapChoiceIsShownAgain() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((Spinner) login.findViewById(R.id.spinner_mapType)).setSelection(1);
        // A condition that is already true just idles the main looper once, running work the
        // selection posted before the screen is rebuilt.
        Screens.waitFor("the choice stored", () -> true);
        login = Robolectric.buildActivity(Login.class).setup().get();
        // Position 1 on a brand-new screen can only come from a choice stored across instances.
        assertEquals(1, ((Spinner) login.findViewById(R.id.spinner_mapType)).getSelectedItemPosition());
    }
}

package com.zenrilio.tracker.activity;

import android.widget.EditText;
import android.widget.Spinner;

import com.fw.ztx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J1 (the splash hands over to Login) and Login's own checks. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void loadingOpensLogin() {
        Loading loading = Robolectric.buildActivity(Loading.class).setup().get();
        assertTrue(Screens.follow(loading) instanceof Login);
        assertTrue(loading.isFinishing());
    }

    @Test
    public void loginChecksItsFields() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.button_login).performClick();
        Screens.toast(R.string.username_cannot_be_null);

        login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.editText_UserName)).setText("demo");
        login.findViewById(R.id.button_login).performClick();
        Screens.toast(R.string.password_cannot_be_null);
    }

    @Test
    public void mapChoiceIsShownAgain() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((Spinner) login.findViewById(R.id.spinner_mapType)).setSelection(1);
        Screens.waitFor("the choice stored", () -> true);
        login = Robolectric.buildActivity(Login.class).setup().get();
        assertEquals(1, ((Spinner) login.findViewById(R.id.spinner_mapType)).getSelectedItemPosition());
    }
}

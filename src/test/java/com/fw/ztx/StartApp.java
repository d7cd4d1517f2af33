/*
 * Boots the app under Robolectric and saves what it shows. The server comes from
 * Screens.trackServer, the package's launcher intent is resolved and its activity built through
 * setup(), and Screens.follow gives the screen that activity leads to, which write draws to a PNG.
 * With the login property, Screens.login moves on, and a tab host is swapped for its selected
 * tab's activity before the second image. The server is stopped once every image is written.
 */
package com.fw.ztx;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TabHost;

import com.zenrilio.tracker.activity.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): starts the stand-in tracking server on this machine, points the app at it, starts
 * the manifest's launcher under Robolectric, lets Loading hand over to Login and writes that screen to
 * target/login.png; with -Dlogin=name:password it then logs in. Run by `mvn -q test -Dtest=StartApp`; not part of
 * the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        trackserver.TrackServer server = Screens.trackServer();
        Intent launch = Screens.app().getPackageManager().getLaunchIntentForPackage(Screens.app().getPackageName());
        // Fails with a readable message when the manifest declares no launcher, instead of a
        // NullPointerException at getComponent below.
        assertNotNull("no launcher in the manifest", launch);
        Activity loading = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        Activity login = Screens.follow(loading);
        write(login, "target/login.png");
        System.out.println("Started " + login.getClass().getSimpleName() + "; screen written to target/login.png");
        // -Dlogin=name:password goes on as a user would: it logs in and writes the screen reached.
        String account = System.getProperty("login");
        if (account != null) {
            // Splits at the first colon only: "demo:a:b" gives name "demo" and password "a:b"; a
            // value without a colon makes indexOf return -1, and substring(0, -1) throws.
            Activity next = Screens.login(account.substring(0, account.indexOf(':')),
                    account.substring(account.indexOf(':') + 1));
            if (next instanceof TabActivity) {
                // Robolectric's TabHost starts no tab screen: build the current tab's from the intent Main gives it.
                TabHost tabs = ((TabActivity) next).getTabHost();
                // The content intent is read from the spec registered under the current tab's tag.
                Intent tab = shadowOf(shadowOf(tabs).getSpecByTag(tabs.getCurrentTabTag())).getContentAsIntent();
                next = Robolectric.buildActivity(
                        Class.forName(tab.getComponent().getClassName()).asSubclass(Activity.class), tab).setup().get();
            }
            write(next, "target/after-login.png");
            System.out.println("Logged in: " + next.getClass().getSimpleName() + "; screen written to target/after-login.png");
        }
        server.stop();
    }

    static void write(Activity activity, String file) throws Exception {
        View v = activity.getWindow().getDecorView();
        // Each side is at least 1 because createBitmap rejects a zero width or height, as an
        // unmeasured view has; such a view yields a 1x1 image.
        Bitmap bm = Bitmap.createBitmap(Math.max(v.getWidth(), 1), Math.max(v.getHeight(), 1), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bm));
        try (FileOutputStream o = new FileOutputStream(file)) {
            // PNG is lossless, so the quality 100 has no effect; the path is relative to the
            // working directory, so target must already exist.
            bm.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }
}

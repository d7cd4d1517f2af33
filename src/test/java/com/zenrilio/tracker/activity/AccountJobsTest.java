/*
 * Exercises the account screens as a user would under Robolectric: helpers type into fields and
 * click buttons, and Screens.follow, Screens.toast and Screens.waitFor check the screen started,
 * the toast shown or a condition reached. Every test gets its own track server, with the
 * ztx.server system property pointed at it and restored afterwards. Verification codes are read
 * back with server.lastCode. Login state lives in DebugConfig and in Application's static device
 * list, which persist between screens, so tests seed or read them directly.
 */
package com.zenrilio.tracker.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.fw.gps.model.UserNode;
import com.fw.gps.util.Application;
import com.fw.gps.util.DebugConfig;
import com.fw.map.FMapFragment;
import com.fw.ztx.R;
import com.fw.ztx.service.Alert;
import com.zxing.activity.CaptureActivity;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J2 log in, J3 register, J4 reset password, J5 add a device, J7 exit. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    // A fresh server for each test, not the run's shared one: these tests create accounts, change
    // passwords and claim the one free device (6), which no other test may see.
    private trackserver.TrackServer server;
    /**
     * The ztx.server value found before this test, as returned by setProperty; null means it was
     * unset, and it is cleared again afterwards.
     */
    private String shared;
    /**
     * Static, so it keeps counting across the tests of this class and every phone from newPhone
     * differs from those handed out earlier in the run.
     */
    private static int phones;

    @Before
    public void ownServer() {
        // The port is not fixed here; the URL below is built from the one the server reports.
        server = trackserver.TrackServer.start(0);
        shared = System.setProperty("ztx.server", "http://127.0.0.1:" + server.port());
    }

    @After
    public void stopServer() {
        server.stop();
        // Restoring the earlier value lets tests that use the run's shared server find it again.
        if (shared != null) {
            System.setProperty("ztx.server", shared);
        } else {
            System.clearProperty("ztx.server");
        }
    }

    /**
     * The app's DebugConfig, where login stores the account, key and selected device that later
     * screens read.
     */
    private static DebugConfig dc() {
        return DebugConfig.getInstance(Screens.app());
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    /** Types the credentials into a new Login screen and taps login. */
    private static Login login(String name, String password) {
        // A new Login per call, so earlier typing or dialogs do not carry over; the click only
        // sends the request, and callers wait for its outcome with Screens.follow or
        // Screens.toast.
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.editText_UserName, name);
        type(login, R.id.editText_Password, password);
        login.findViewById(R.id.button_login).performClick();
        return login;
    }

    /** A phone number no account has yet. */
    private static String newPhone() {
        // Pre-increment, so the first call gives 13900000001 and the tenth 13900000010; %04d keeps
        // the number at eleven digits up to the 9999th call.
        return "1390000" + String.format("%04d", ++phones);
    }

    /** Registers a new account through Reg, up to the success dialog, and returns that screen. */
    private Reg register(String phone, String password) {
        Reg reg = Robolectric.buildActivity(Reg.class).setup().get();
        type(reg, R.id.editText_UserName, phone);
        reg.findViewById(R.id.button_Code).performClick();
        // The toast marks the code request as answered, so lastCode can then read the code the
        // server issued for this phone.
        Screens.toast(R.string.code_sendSuccess);
        type(reg, R.id.editText_Code, server.lastCode(phone));
        type(reg, R.id.editText_Password, password);
        type(reg, R.id.editText_Confirm, password);
        reg.findViewById(R.id.button_Confirm).performClick();
        // The reply arrives asynchronously; waitFor polls until successDialog finds the success
        // dialog rather than a progress one.
        Screens.waitFor("the success dialog", () -> successDialog() != null);
        // Interrupts the resend countdown the code request started; the caller goes on from the
        // success dialog.
        reg.countdownThread.interrupt();
        return reg;
    }

    /** Reg's success dialog (the latest dialog, when it is that one; not a request's progress). */
    private static AlertDialog successDialog() {
        // Only the success dialog has a view with id button, so a progress dialog still on top
        // gives null and waiting callers keep polling.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.findViewById(R.id.button) != null ? dialog : null;
    }

    private static void noScreenStarted() {
        // Idling first runs everything queued on the main thread, so a screen started by a pending
        // post shows up in the check below.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(Screens.app()).getNextStartedActivity());
    }

    @Test
    public void logInStoresTheAccountAndCachesTheDevices() {
        ((Application) Screens.app()).setDeviceList(new JSONArray(), null);
        // A remembered selection of device 3 by user 1 against an empty device cache: the login
        // must refill the cache and decide whether the selection survives.
        dc().setUserId(1);
        dc().setDeviceId(3);
        dc().setKey2018("");
        assertTrue(Screens.follow(login("demo", "123456")) instanceof Main);
        assertEquals("demo", dc().getUserName());
        assertEquals("123456", dc().getPassword());
        assertEquals("Demo Logistics", dc().getNickName());
        assertEquals(1, dc().getUserId());
        assertEquals("8:00", dc().getTimeZone());
        // Only checks that some key was stored, not its value.
        assertTrue(dc().getKey().length() > 8);
        assertEquals(5, Application.getDeviceList().length()); // with the sub-users' devices
        // the previous device is still listed: kept, with its fields
        assertEquals(3, dc().getSelectedDeviceId());
        // Model and command permissions are those device 3 has in the reloaded list.
        assertEquals(201, dc().getSelectedDeviceModel());
        assertEquals("1-1-1-1-1-1-1-1-1-1", dc().getCommandPermissions());

        // a device no longer listed: the first one
        dc().setDeviceId(99);
        Screens.follow(login("demo", "123456"));
        // Selection falls to device 1, and its serial number is stored with it.
        assertEquals(1, dc().getSelectedDeviceId());
        assertEquals("358899051234561", dc().getDeviceSn());

        // another user logged in before: its device is forgotten even though demo lists it
        dc().setUserId(2);
        dc().setDeviceId(3);
        Screens.follow(login("demo", "123456"));
        // The stored user id is compared with the one logging in; a mismatch resets the selection
        // to the first listed device.
        assertEquals(1, dc().getSelectedDeviceId());
    }

    @Test
    public void logInRefusesAWrongPasswordAndSendsAnEmptyAccountToAddDevice() {
        Login login = login("demo", "654321");
        Screens.toast(R.string.username_or_password_error);
        // A refused login starts no screen and leaves Login open for another try.
        noScreenStarted();
        assertFalse(login.isFinishing());

        // an account without devices (GetDeviceList 2002) is sent to AddDevice; Login stays
        String phone = newPhone();
        register(phone, "passw1");
        // Drops screens recorded before this login so that follow below sees the one this login
        // starts.
        shadowOf(Screens.app()).clearNextStartedActivities();
        login = login(phone, "passw1");
        assertTrue(Screens.follow(login) instanceof AddDevice);
        // Login is not finished here, unlike Reg when it leads to AddDevice.
        assertFalse(login.isFinishing());
    }

    @Test
    public void registerSendsACodeCountsDownAndLogsInToAddDevice() {
        Reg reg = Robolectric.buildActivity(Reg.class).setup().get();
        String phone = newPhone();
        type(reg, R.id.editText_UserName, phone);
        Button code = reg.findViewById(R.id.button_Code);
        code.performClick();
        Screens.toast(R.string.code_sendSuccess);
        // The countdown runs on its own thread; waitFor waits until it has disabled the button.
        Screens.waitFor("the countdown", () -> !code.isEnabled());
        assertTrue(code.getText().toString().endsWith(reg.getString(R.string.codeDetail)));
        // The thread is stopped and its closing message sent by hand, so the test need not wait
        // out the whole countdown.
        reg.countdownThread.interrupt();
        reg.handler.sendEmptyMessage(0); // what the countdown posts at its end
        // The handler runs on the main looper, which Robolectric only advances when idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(code.isEnabled());
        assertEquals(reg.getString(R.string.sendCode), code.getText().toString());

        type(reg, R.id.editText_Code, server.lastCode(phone));
        type(reg, R.id.editText_Password, "secret");
        type(reg, R.id.editText_Confirm, "secret");
        reg.findViewById(R.id.button_Confirm).performClick();
        Screens.waitFor("the success dialog", () -> successDialog() != null);
        AlertDialog dialog = successDialog();
        assertEquals(reg.getString(R.string.login_immediately),
                ((Button) dialog.findViewById(R.id.button)).getText().toString());
        // Tapping login_immediately logs the new account in, stores its credentials and moves on
        // to AddDevice, finishing Reg.
        dialog.findViewById(R.id.button).performClick();
        assertTrue(Screens.follow(reg) instanceof AddDevice);
        assertTrue(reg.isFinishing());
        assertEquals(phone, dc().getUserName());
        assertEquals("secret", dc().getPassword());
        // My, built afterwards, shows the phone number in the nickname field.
        My my = Robolectric.buildActivity(My.class).setup().get();
        assertEquals(phone, ((TextView) my.findViewById(R.id.textView_NickName)).getText().toString());

        // the new account logs in from Login (no devices yet: AddDevice)
        assertTrue(Screens.follow(login(phone, "secret")) instanceof AddDevice);
    }

    @Test
    public void registerChecksItsFieldsAndTheServersRefusals() {
        Reg reg = Robolectric.buildActivity(Reg.class).setup().get();
        // Reg stops at the first failing check, in the order phone format, code, password,
        // confirmation, so each step fills one more field.
        reg.findViewById(R.id.button_Code).performClick();
        Screens.toast(R.string.phoneFormatError);
        Button confirm = reg.findViewById(R.id.button_Confirm);
        type(reg, R.id.editText_UserName, "13900009999");
        confirm.performClick();
        Screens.toast(R.string.intput_code_empty);
        type(reg, R.id.editText_Code, "000000");
        confirm.performClick();
        Screens.toast(R.string.intput_password_empty);
        type(reg, R.id.editText_Password, "abcdef");
        confirm.performClick();
        Screens.toast(R.string.intput_confirm_password_error);
        // A confirmation differing in one letter fails just like the empty one above.
        type(reg, R.id.editText_Confirm, "abcdeg");
        confirm.performClick();
        Screens.toast(R.string.intput_confirm_password_error);
        noScreenStarted();

        // the two boxes unmask the passwords
        ((CheckBox) reg.findViewById(R.id.checkBox_Password)).setChecked(true);
        // Checking a box shows its password as plain text; unchecking masks it again.
        assertTrue(((EditText) reg.findViewById(R.id.editText_Password)).getTransformationMethod()
                instanceof HideReturnsTransformationMethod);
        ((CheckBox) reg.findViewById(R.id.checkBox_Confirm)).setChecked(true);
        ((CheckBox) reg.findViewById(R.id.checkBox_Confirm)).setChecked(false);
        assertTrue(((EditText) reg.findViewById(R.id.editText_Confirm)).getTransformationMethod()
                instanceof PasswordTransformationMethod);

        // an existing account's phone
        type(reg, R.id.editText_UserName, "13800138000");
        // 13800138000 belongs to an account the server already has, so the code request is
        // refused.
        reg.findViewById(R.id.button_Code).performClick();
        Screens.toast(R.string.user_is_exits);

        // a wrong code, then a second code within the minute
        String phone = newPhone();
        type(reg, R.id.editText_UserName, phone);
        reg.findViewById(R.id.button_Code).performClick();
        Screens.toast(R.string.code_sendSuccess);
        reg.countdownThread.interrupt();
        String good = server.lastCode(phone);
        // Chooses whichever of 000000 and 111111 differs from the issued code, so the code is
        // wrong whatever the server generated.
        type(reg, R.id.editText_Code, good.equals("000000") ? "111111" : "000000");
        // Matches the password typed earlier, so the local checks pass and the wrong code reaches
        // the server.
        type(reg, R.id.editText_Confirm, "abcdef");
        confirm.performClick();
        Screens.toast(R.string.code_error);
        // A second request soon after the first is refused by the server as too frequent.
        reg.findViewById(R.id.button_Code).performClick();
        Screens.toast(R.string.code_frequently);
        noScreenStarted();
        // No registration went through: no screen started and no success dialog.
        assertNull(successDialog());
    }

    @Test
    public void resetPasswordThenLogInWithTheNewOne() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // The reset link on Login opens ResetPassword, which follow returns.
        login.findViewById(R.id.textView_ResetPassword).performClick();
        ResetPassword reset = Screens.follow(login);
        String phone = "13800138010"; // north's phone; north logs in as "north"
        type(reset, R.id.editText_UserName, phone);
        Button code = reset.findViewById(R.id.button_Code);
        code.performClick();
        Screens.toast(R.string.code_sendSuccess);
        Screens.waitFor("the countdown", () -> !code.isEnabled());
        reset.countdownThread.interrupt();
        type(reset, R.id.editText_Code, server.lastCode(phone));
        type(reset, R.id.editText_Password, "north2");
        type(reset, R.id.editText_Confirm, "north2");
        reset.findViewById(R.id.button_Confirm).performClick();
        Screens.toast(R.string.reset_password_success);
        // A successful reset finishes ResetPassword.
        assertTrue(reset.isFinishing());

        // The old password no longer works.
        login("north", "123456");
        Screens.toast(R.string.username_or_password_error);
        assertTrue(Screens.follow(login("north", "north2")) instanceof Main);
        // User id 2 shows it was north's account that logged in.
        assertEquals(2, dc().getUserId());
    }

    @Test
    public void resetPasswordChecksItsFieldsAndTheServersRefusals() {
        ResetPassword reset = Robolectric.buildActivity(ResetPassword.class).setup().get();
        reset.findViewById(R.id.button_Code).performClick();
        Screens.toast(R.string.phoneFormatError);
        Button confirm = reset.findViewById(R.id.button_Confirm);
        // With the phone still empty, Confirm fails on the phone first, as the code button does.
        confirm.performClick();
        Screens.toast(R.string.phoneFormatError);
        type(reset, R.id.editText_UserName, "13800138020");
        confirm.performClick();
        Screens.toast(R.string.intput_code_empty);
        type(reset, R.id.editText_Code, "000000");
        confirm.performClick();
        Screens.toast(R.string.intput_password_empty);
        type(reset, R.id.editText_Password, "abcdef");
        type(reset, R.id.editText_Confirm, "abcde");
        confirm.performClick();
        Screens.toast(R.string.intput_confirm_password_error);

        // no such account: for the code and for the reset itself
        type(reset, R.id.editText_UserName, "13911112222");
        reset.findViewById(R.id.button_Code).performClick();
        Screens.toast(R.string.user_not_exits);
        // Filling the confirmation lets the local checks pass, so the reset request itself goes
        // out and is refused for the unknown phone.
        type(reset, R.id.editText_Confirm, "abcdef");
        ShadowToast.reset(); // the same text as the code's refusal: wait for this reply's own toast
        confirm.performClick();
        Screens.toast(R.string.user_not_exits);

        // south's phone with a wrong code, then a second code within the minute
        type(reset, R.id.editText_UserName, "13800138020");
        reset.findViewById(R.id.button_Code).performClick();
        Screens.toast(R.string.code_sendSuccess);
        reset.countdownThread.interrupt();
        // As in the Reg test, the code is made to differ from the one issued.
        type(reset, R.id.editText_Code, server.lastCode("13800138020").equals("000000") ? "111111" : "000000");
        confirm.performClick();
        Screens.toast(R.string.code_error);
        reset.findViewById(R.id.button_Code).performClick();
        Screens.toast(R.string.code_frequently);
        assertFalse(reset.isFinishing());
    }

    @Test
    public void addDeviceByScannedImeiThenMainListsIt() {
        String phone = newPhone();
        Reg reg = register(phone, "passw5");
        // Pressing login_immediately on the success dialog leads to AddDevice for the new account,
        // which has no devices.
        successDialog().findViewById(R.id.button).performClick();
        AddDevice add = Screens.follow(reg);

        // The name is checked before the IMEI: empty name first, then empty IMEI once a name is
        // typed.
        add.findViewById(R.id.button_Confirm).performClick();
        Screens.toast(R.string.intput_device_name_empty);
        type(add, R.id.editText_Name, "My car");
        add.findViewById(R.id.button_Confirm).performClick();
        Screens.toast(R.string.intput_device_sn_empty);

        // the scanner's result fills the IMEI; a cancelled scan leaves it
        add.findViewById(R.id.button_SerialNumber).performClick();
        // The scan button starts CaptureActivity for a result; the shadow records it, and
        // receiveResult feeds answers back as the scanner would.
        Intent scan = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // An OK result carries the code in the result extra and fills the IMEI field; the
        // cancelled one after it, with no data, leaves the field unchanged.
        shadowOf(add).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "358899051234595"));
        shadowOf(add).receiveResult(scan, Activity.RESULT_CANCELED, null);
        assertEquals("358899051234595", text(add, R.id.editText_SerialNumber));
        shadowOf(Screens.app()).clearNextStartedActivities(); // the scanner's start is no longer the next screen

        add.findViewById(R.id.button_Confirm).performClick();
        Screens.toast(R.string.add_device_success);
        // With device 6 added to a fresh account, AddDevice opens Main and finishes.
        assertEquals(Main.class, Screens.follow(add).getClass());
        assertTrue(add.isFinishing());
        // the reloaded list is cached and its only device selected
        assertEquals(1, Application.getDeviceList().length());
        // The one device in the list is 6, and the name typed for it is stored with the selection.
        assertEquals(6, dc().getSelectedDeviceId());
        assertEquals("My car", dc().getSelectedDeviceName());
    }

    @Test
    public void addDeviceFromTheListReturnsItsResultAndTellsTheRefusals() {
        Screens.follow(login("demo", "123456"));
        // DeviceList's add button opens AddDevice for a result, so a success returns there instead
        // of starting Main.
        DeviceList list = Robolectric.buildActivity(DeviceList.class).setup().get();
        list.findViewById(R.id.button_add).performClick();
        AddDevice add = Screens.follow(list);
        type(add, R.id.editText_Name, "Unknown");
        // A serial the server does not know is refused as not existing.
        type(add, R.id.editText_SerialNumber, "000000000000000");
        Button confirm = add.findViewById(R.id.button_Confirm);
        confirm.performClick();
        Screens.toast(R.string.add_device_not_exits);
        type(add, R.id.editText_SerialNumber, "358899051234561"); // demo's own device 1
        confirm.performClick();
        Screens.toast(R.string.add_device_is_exits);
        assertFalse(add.isFinishing());

        // back tells the list nothing was added
        add.findViewById(R.id.button_back).performClick();
        assertTrue(add.isFinishing());
        // Back sets RESULT_CANCELED and finishes without sending a request.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(add).getResultCode());

        // an added device: RESULT_OK back to the list, no Main
        list.findViewById(R.id.button_add).performClick();
        add = Screens.follow(list);
        type(add, R.id.editText_Name, "Spare");
        type(add, R.id.editText_SerialNumber, "358899051234595");
        add.findViewById(R.id.button_Confirm).performClick();
        Screens.toast(R.string.add_device_success);
        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        noScreenStarted();
    }

    /** Presses Back and returns the exit dialog it opens. */
    private static AlertDialog back(Activity screen) {
        // The back key goes straight to onKeyDown; the assert on the message makes sure the latest
        // dialog is the exit question, not an earlier one.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.sure_to_exit), shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    @Test
    public void backAsksBeforeLeavingLoginMonitoringAndMy() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        AlertDialog dialog = back(login);
        // The negative button dismisses the question and keeps the process alive.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        // On Login the positive button kills the process; ShadowProcess records the kill instead
        // of performing it.
        back(login).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        FMapFragment.setMapProvider(3, 1);
        for (Class<? extends Activity> type : java.util.List.of(Monitoring.class, My.class)) {
            Activity screen = Robolectric.buildActivity(type).setup().get();
            // onKeyDown returns false for volume keys, leaving them unconsumed.
            assertFalse("volume goes on to the system", screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP,
                    new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
            back(screen).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(screen.isFinishing());
            // On these screens the positive button finishes the screen instead of killing the
            // process.
            back(screen).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(type.getSimpleName(), screen.isFinishing());
        }
    }

    @Test
    public void exitFromTheDeviceListClearsTheCachesAndStopsAlert() {
        Screens.follow(login("demo", "123456"));
        DeviceList list = Robolectric.buildActivity(DeviceList.class).setup().get();
        assertFalse("volume goes on to the system", list.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        // A user list with one entry, so its emptiness afterwards shows the exit cleared it.
        Application.userList = new ArrayList<>(java.util.List.of(new UserNode()));
        AlertDialog dialog = back(list);
        // the listener ends with System.exit after killProcess: stop it there
        SecurityManager previous = System.getSecurityManager();
        // Allows every permission, including restoring the previous manager, but turns System.exit
        // into a SecurityException, so the test survives the exit and the state can be checked.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        boolean exited = false;
        try {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } catch (SecurityException e) {
            // Reaching here means the exit was attempted after the listener's earlier steps had
            // run.
            exited = true;
        } finally {
            // Restored in finally so later tests run without the exit trap.
            System.setSecurityManager(previous);
        }
        assertTrue(exited);
        assertTrue(Application.userList.isEmpty());
        assertTrue(Application.userMap.isEmpty());
        // The password is wiped while the user name stays.
        assertEquals("", dc().getPassword());
        // The Alert service was stopped as part of the exit.
        assertEquals(Alert.class.getName(), shadowOf(Screens.app()).getNextStoppedService().getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertNotEquals("", dc().getUserName());
    }
}

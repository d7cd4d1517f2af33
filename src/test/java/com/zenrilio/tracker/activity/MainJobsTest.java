/*
 * Robolectric tests that log in through Screens.login, build each screen and then check its views,
 * adapter rows, the DebugConfig singleton and the Application statics. They cover the tabbed Main
 * screen, device list filtering and search, the user tree, device search, the My page and the
 * screens it opens, logout, alarm settings, password changes, profile edits and the web page.
 * State carries across screens and tests through DebugConfig, the Application device list and the
 * server's accounts. For that reason the password test sets the seed password back, so later
 * logins with 123456 still succeed.
 */
package com.zenrilio.tracker.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.fw.gps.util.Application;
import com.fw.gps.util.DebugConfig;
import com.fw.ztx.R;
import com.fw.ztx.service.Alert;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Main's tabs, the device list, the user tree, device search, the My page and its screens (J6, J8, J31-J38, J40). */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {

    /**
     * Returns the singleton keyed on the application, the same instance the screens write the
     * selected device, user id, password and alarm flags into, so asserts read exactly what a
     * screen stored.
     */
    private static DebugConfig config() {
        return DebugConfig.getInstance(Screens.app());
    }

    /** The text of a view in row pos of a list, as the adapter draws it. */
    private static String cell(ListView list, int pos, int id) {
        // Passing a null convertView makes the adapter build a fresh row each call, so the text
        // reflects the adapter's data and selection at that moment rather than a recycled view.
        return ((TextView) list.getAdapter().getView(pos, null, list).findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The cell of My's icon grid labelled with the string. */
    private static View entry(My my, int title) {
        ArrayList<View> found = new ArrayList<>();
        // Takes the first view showing the label and returns its parent, the grid cell that
        // carries the click; with no match found.get(0) throws IndexOutOfBoundsException.
        my.getWindow().getDecorView().findViewsWithText(found, my.getString(title), View.FIND_VIEWS_WITH_TEXT);
        return (View) found.get(0).getParent();
    }

    private static void sendDeviceBroadcast() {
        // The action is the package name plus ".device"; the first test expects Main to answer it
        // by switching back to tab 0.
        Screens.app().sendBroadcast(new Intent(Screens.app().getPackageName() + ".device"));
    }

    private static DeviceList deviceList() {
        // setup() runs create, start and resume, so the list asks for its devices; callers index
        // rows by position, so this waits until at least one row exists.
        DeviceList list = Robolectric.buildActivity(DeviceList.class).setup().get();
        ListView rows = list.findViewById(R.id.listView);
        Screens.waitFor("the device rows", () -> rows.getAdapter().getCount() > 0);
        return list;
    }

    private static void search(DeviceList list, String text) {
        EditText edit = list.findViewById(R.id.editText_Search);
        edit.setText(text);
        // Runs the search through the editor's send action, the way the keyboard triggers it.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
    }

    private static void fill(Password screen, String old, String pass, String confirm) {
        screen.oldPasswordInput.setText(old);
        screen.newPasswordInput.setText(pass);
        screen.confirmPasswordInput.setText(confirm);
        // Each call overwrites all three fields before pressing Submit, so successive calls can
        // reuse one screen for one attempt after another.
        screen.findViewById(R.id.button_Submit).performClick();
    }

    @Test
    public void mainHostsTheTabsAndShowsMonitoringForAPickedDevice() {
        Main main = Screens.login("demo", "123456");
        TabHost tabs = main.tabHost;
        // The tags and classes are parallel arrays: the tab with tags[i] must launch screens[i].
        String[] tags = {"monitoring", "devicelist", "my", "userlist"};
        Class<?>[] screens = {Monitoring.class, DeviceList.class, My.class, UserList.class};
        for (int i = 0; i < tags.length; i++) {
            TabHost.TabSpec spec = shadowOf(tabs).getSpecByTag(tags[i]);
            assertEquals(screens[i].getName(), shadowOf(spec).getContentAsIntent().getComponent().getClassName());
        }
        assertEquals(0, tabs.getCurrentTab());
        // Moving to the My tab first proves that the device broadcast, not the initial state,
        // brings Monitoring back.
        tabs.setCurrentTab(2);
        sendDeviceBroadcast();
        Screens.waitFor("tab 0", () -> tabs.getCurrentTab() == 0);
    }

    @Test
    public void deviceListPicksRefreshesAndAddsDevices() {
        Main main = Screens.login("demo", "123456");
        main.tabHost.setCurrentTab(1);
        DeviceList list = deviceList();
        ListView rows = list.findViewById(R.id.listView);
        // Row 2 is the third seeded device; picking it must store its id 3 and its name as the
        // selection.
        assertEquals("Service Car", cell(rows, 2, R.id.devicelist_item_textView_name));
        shadowOf(rows).performItemClick(2);
        assertEquals(3, config().getSelectedDeviceId());
        assertEquals("Service Car", config().getSelectedDeviceName());
        Screens.waitFor("Monitoring's tab", () -> main.tabHost.getCurrentTab() == 0);
        View picked = rows.getAdapter().getView(2, null, rows);
        // The row is redrawn after the pick, so the selected device now gets the highlight
        // background colour.
        assertEquals(Color.rgb(0xe9, 0xf9, 0xfb), ((android.graphics.drawable.ColorDrawable) picked.getBackground()).getColor());

        // The comparison is by reference: a refresh stores a new JSONArray object, so != detects a
        // fresh fetch even when its content is unchanged.
        JSONArray cached = Application.getDeviceList();
        list.findViewById(R.id.button_refresh).performClick();
        Screens.waitFor("a fresh list", () -> Application.getDeviceList() != cached);

        list.findViewById(R.id.button_add).performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        assertEquals(AddDevice.class.getName(), add.getComponent().getClassName());
        JSONArray refreshed = Application.getDeviceList();
        // Returning RESULT_OK from AddDevice must trigger another reload, again seen as a new
        // array instance.
        shadowOf(list).receiveResult(add, Activity.RESULT_OK, null);
        Screens.waitFor("the list after adding", () -> Application.getDeviceList() != refreshed);
    }

    @Test
    public void deviceListFiltersByStatusAndSearchesBySn() {
        Screens.login("demo", "123456");
        DeviceList list = deviceList();
        ListView rows = list.findViewById(R.id.listView);
        // devices 1, 3 (and the sub-user's 4) are online; an added spare would count as offline
        assertEquals(3, list.onlineCount);
        // Every device counts as exactly one of online or offline, and with no filter picked all
        // of them are rows.
        assertEquals(list.totalCount, list.onlineCount + list.offlineCount);
        assertEquals(list.totalCount, rows.getAdapter().getCount());
        assertEquals("All(" + list.totalCount + ")", text(list, R.id.rbtn_all));

        list.findViewById(R.id.rbtn_online).performClick();
        assertEquals(3, rows.getAdapter().getCount());
        // Each online row shows a moving or stationary status and draws its name in green.
        for (int i = 0; i < 3; i++) {
            String status = cell(rows, i, R.id.devicelist_item_textView_status1);
            assertTrue(status, status.equals("Moving") || status.equals("Stationary"));
            TextView name = rows.getAdapter().getView(i, null, rows).findViewById(R.id.devicelist_item_textView_name);
            assertEquals(Color.GREEN, name.getCurrentTextColor());
        }
        list.findViewById(R.id.rbtn_offline).performClick();
        assertEquals(list.offlineCount, rows.getAdapter().getCount());

        // part of device 2's sn, run from the keyboard's action
        search(list, "1234579");
        // The search rebuilds the three radio labels from the matching devices only: one match,
        // offline, gives All(1), Online(0), Offline(1).
        assertEquals("All(1)", text(list, R.id.rbtn_all));
        assertEquals("Online(0)", text(list, R.id.rbtn_online));
        assertEquals("Offline(1)", text(list, R.id.rbtn_offline));
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("Offline", cell(rows, 0, R.id.devicelist_item_textView_status1));
        search(list, "868120");
        // The Offline filter picked earlier stays on across searches, so two online matches appear
        // in the label while no row is shown.
        assertEquals("Online(2)", text(list, R.id.rbtn_online));
        assertEquals(0, rows.getAdapter().getCount());
    }

    @Test
    public void userListExpandsSubUsersAndLoadsTheirDevices() {
        // Clears the static tree so UserList loads it afresh instead of reusing what an earlier
        // test left.
        Application.userList = new ArrayList<>();
        Application.userMap = new HashMap<>();
        Screens.login("demo", "123456");
        UserList users = Robolectric.buildActivity(UserList.class).setup().get();
        ListView rows = users.findViewById(R.id.lv);
        Screens.waitFor("the user tree", () -> rows.getAdapter().getCount() == 3);
        assertEquals("North Team", cell(rows, 1, R.id.tv_name));
        // Depth shows as left padding on the icon: 0 for the logged-in user, 50 for a sub-user one
        // level down.
        assertEquals(0, rows.getAdapter().getView(0, null, rows).findViewById(R.id.iv).getPaddingLeft());
        assertEquals(50, rows.getAdapter().getView(1, null, rows).findViewById(R.id.iv).getPaddingLeft());

        // Clicking the root row folds the tree to that single row, and clicking it again unfolds
        // it.
        shadowOf(rows).performItemClick(0);
        assertEquals(1, rows.getAdapter().getCount());
        // The one-element array is read after the tree unfolds, and it must reach 3 by then.
        int[] told = Screens.toldCount(rows.getAdapter());
        shadowOf(rows).performItemClick(0);
        Screens.waitFor("the sub-users again", () -> rows.getAdapter().getCount() == 3);
        assertEquals("the list is told of the sub-users", 3, told[0]);

        // A long click on row 1 (North Team) picks that sub-user; the view argument is null
        // because the listener is called directly.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 1, 1);
        shadowOf(rows).performItemClick(0); // the tree folds before the devices come
        // The long click stores the picked user's id 2 in DebugConfig, and a new device list then
        // loads only that user's devices.
        Screens.waitFor("north selected", () -> config().getUserId() == 2);
        shadowOf(rows).performItemClick(0);
        Screens.waitFor("the tree unfolded again", () -> rows.getAdapter().getCount() == 3);
        DeviceList list = deviceList();
        ListView devices = list.findViewById(R.id.listView);
        Screens.waitFor("north's devices", () -> devices.getAdapter().getCount() == 1);
        assertEquals("North Truck", cell(devices, 0, R.id.devicelist_item_textView_name));
    }

    @Test
    public void searchDevicePicksADeviceAndMainShowsMonitoring() {
        Main main = Screens.login("demo", "123456");
        main.tabHost.setCurrentTab(2);
        SearchDevice search = Robolectric.buildActivity(SearchDevice.class).setup().get();
        ListView rows = search.findViewById(R.id.listView);
        ((EditText) search.findViewById(R.id.editText_Search)).setText("68120");
        // The text "68120" matches two devices, and the second match is device 4.
        assertEquals(2, rows.getAdapter().getCount());
        shadowOf(rows).performItemClick(1);
        assertEquals(4, config().getSelectedDeviceId());
        assertEquals("North Truck", config().getSelectedDeviceName());
        // Picking a device finishes SearchDevice and sends Main back to Monitoring even from the
        // My tab.
        assertTrue(search.isFinishing());
        Screens.waitFor("Monitoring's tab", () -> main.tabHost.getCurrentTab() == 0);
    }

    @Test
    public void myShowsTheUserAndOpensEachEntry() {
        Screens.login("demo", "123456");
        My my = Robolectric.buildActivity(My.class).setup().get();
        // The header shows the account's nickname and user name.
        assertEquals("Demo Logistics", text(my, R.id.textView_NickName));
        assertEquals("demo", text(my, R.id.textView_UserName));
        entry(my, R.string.AlarmSetting).performClick();
        // Screens.follow hands back the activity the click started, so each entry is checked by
        // the screen type it opens.
        assertTrue(Screens.follow(my) instanceof AlarmSet);
        entry(my, R.string.change_password).performClick();
        assertTrue(Screens.follow(my) instanceof Password);
        entry(my, R.string.version_message).performClick();
        Version version = Screens.follow(my);
        assertEquals("V1.0", text(version, R.id.textView_version));
        my.findViewById(R.id.relativeLayout_User).performClick();
        assertTrue(Screens.follow(my) instanceof UserInfo);
    }

    @Test
    public void logoutAsksThenStopsAlertAndOpensLogin() {
        Screens.login("demo", "123456");
        // Demo's tree is loaded first so the end of the test shows that south's tree replaces it
        // rather than adding to it.
        ListView demoRows = Robolectric.buildActivity(UserList.class).setup().get().findViewById(R.id.lv);
        Screens.waitFor("demo's tree", () -> demoRows.getAdapter().getCount() == 3);
        My my = Robolectric.buildActivity(My.class).setup().get();
        entry(my, R.string.logout).performClick();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Cancelling must neither start an activity nor close My.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.waitFor("the dialog closed", () -> !ask.isShowing());
        assertNull(shadowOf(Screens.app()).getNextStartedActivity());
        assertFalse(my.isFinishing());

        entry(my, R.string.logout).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Screens.follow(my) instanceof Login);
        // Confirming opens Login, stops the Alert service and finishes My.
        assertEquals(Alert.class.getName(), shadowOf(Screens.app()).getNextStoppedService().getComponent().getClassName());
        assertTrue(my.isFinishing());

        // the next account's Users tab shows its own tree
        Screens.login("south", "123456");
        ListView rows = Robolectric.buildActivity(UserList.class).setup().get().findViewById(R.id.lv);
        Screens.waitFor("south's tree", () -> rows.getAdapter().getCount() == 1);
        assertEquals("South Team", cell(rows, 0, R.id.tv_name));
    }

    @Test
    public void alarmSetSavesAtOnceAndAlertOffGreysTheOthers() {
        AlarmSet set = Robolectric.buildActivity(AlarmSet.class).setup().get();
        // Makes sure the box is checked before unchecking it, so the test starts from a known
        // state whatever an earlier run saved.
        if (!set.alarmAlertBox.isChecked()) {
            set.alarmAlertBox.performClick();
        }
        set.alarmAlertBox.performClick();
        // Turning the alert off also clears the sound flag and unchecks vibration.
        assertFalse(config().getAlarmAlert());
        assertFalse(config().getAlertSound());
        assertFalse(set.alertVibrationBox.isChecked());

        // A new instance reads the saved flags back: the alert is off, so the sound box is
        // disabled.
        set = Robolectric.buildActivity(AlarmSet.class).setup().get();
        CheckBox sound = set.alertSoundBox;
        assertFalse(set.alarmAlertBox.isChecked());
        assertFalse(sound.isEnabled());
        // Each box saves as soon as it is clicked; there is no save button, and turning the alert
        // on enables the other boxes again.
        set.alarmAlertBox.performClick();
        assertTrue(config().getAlarmAlert());
        assertTrue(sound.isEnabled());
        sound.performClick();
        set.alertVibrationBox.performClick();
        assertTrue(config().getAlertSound());
        assertTrue(config().getAlertVibration());
    }

    @Test
    public void passwordChecksItsFieldsAndRefusesAWrongOldPassword() {
        // south: another class changes north's password
        Screens.login("south", "123456");
        Password screen = Robolectric.buildActivity(Password.class).setup().get();
        // The checks run in order and each failure leaves a toast. In turn they catch an empty old
        // password, a new password of only whitespace, a new password of five characters, a
        // confirmation that differs and, last, an old password the server rejects.
        fill(screen, "", "654321", "654321");
        Screens.toast(R.string.old_password_cannot_be_empty);
        fill(screen, "123456", " ", "");
        Screens.toast(R.string.new_password_cannot_be_empty);
        fill(screen, "123456", "12345", "12345");
        Screens.toast(R.string.new_password_length_error);
        fill(screen, "123456", "654321", "654322");
        Screens.toast(R.string.confirm_password_error);
        fill(screen, "000000", "654321", "654321");
        Screens.toast(R.string.screens_old_password_wrong);
        // No failed attempt closes the screen.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void passwordChangeMakesTheNextLoginNeedTheNewOne() {
        Screens.login("south", "123456");
        Password screen = Robolectric.buildActivity(Password.class).setup().get();
        // A successful change shows a toast, closes the screen and stores the new password in
        // DebugConfig.
        fill(screen, "123456", "654321", "654321");
        Screens.toast(R.string.screens_password_changed);
        assertTrue(screen.isFinishing());
        assertEquals("654321", config().getPassword()); // what Login fills in and Alert logs in again with

        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.editText_UserName)).setText("south");
        ((EditText) login.findViewById(R.id.editText_Password)).setText("123456");
        // The old password no longer logs in, and the new one reaches Main.
        login.findViewById(R.id.button_login).performClick();
        Screens.toast(R.string.username_or_password_error);
        assertTrue(Screens.login("south", "654321") instanceof Main);

        // back to the seed's password for the rest of the run
        Password again = Robolectric.buildActivity(Password.class).setup().get();
        fill(again, "654321", "123456", "123456");
        // Waits until the restoring change has closed the screen, so later tests can log in with
        // 123456.
        Screens.waitFor("the password restored", again::isFinishing);
    }

    @Test
    public void userInfoEditIsSavedAndReadBack() {
        Screens.login("south", "123456");
        UserInfo info = Robolectric.buildActivity(UserInfo.class).setup().get();
        // The profile arrives after the screen is built, so the test waits for the user name
        // before reading the other fields.
        Screens.waitFor("the profile", () -> text(info, R.id.textView_username).equals("south"));
        assertEquals("South Team", text(info, R.id.textView_customername));
        info.findViewById(R.id.rl_contact).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The dialog's custom view holds the text field as its first child, filled with the
        // current contact.
        EditText input = (EditText) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
        assertEquals(text(info, R.id.textView_contact), input.getText().toString());
        input.setText(" Zhou Min ");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.toast(R.string.saveSucess);

        UserInfo reread = Robolectric.buildActivity(UserInfo.class).setup().get();
        // The surrounding spaces are gone when a new screen reads the contact back, and the
        // contact phone is left unchanged.
        Screens.waitFor("the saved contact", () -> text(reread, R.id.textView_contact).equals("Zhou Min"));
        assertEquals("13800138020", text(reread, R.id.textView_contactphone));
    }

    @Test
    public void webLoadsTheGivenPageAndBackWalksItsHistory() {
        // The screen takes the page to load and its title from the "url" and "title" extras.
        Intent intent = new Intent(Screens.app(), Web.class).putExtra("url", "http://127.0.0.1/help")
                .putExtra("title", "Help");
        Web web = Robolectric.buildActivity(Web.class, intent).setup().get();
        assertEquals("Help", text(web, R.id.textView_Title));
        assertEquals("http://127.0.0.1/help", shadowOf(web.webView).getLastLoadedUrl());
        // The shadow's history is filled by hand so that the back key has a page to return to.
        shadowOf(web.webView).pushEntryToHistory("http://127.0.0.1/help");
        // a link stays in the screen's own WebView
        shadowOf(web.webView).getWebViewClient().shouldOverrideUrlLoading(web.webView, "http://127.0.0.1/faq");
        assertEquals("http://127.0.0.1/faq", shadowOf(web.webView).getLastLoadedUrl());
        shadowOf(web.webView).pushEntryToHistory("http://127.0.0.1/faq");

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // With two pages in history the first back press is consumed and steps back once.
        assertTrue(web.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(web.webView).getGoBackInvocations());
        // After that step only the first page remains, so a second press does not call goBack
        // again.
        web.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, shadowOf(web.webView).getGoBackInvocations());
    }
}

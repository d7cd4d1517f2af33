/*
 * Drives the device menu screens under Robolectric the way a user would: log in as the demo
 * account, select one of three devices, open a screen, fill dialog fields, confirm, then check
 * toasts, list rows and what a freshly built screen reads back from the server. Small helpers find
 * views inside the latest dialog, click after clearing earlier toasts, force list rows into
 * existence, and fake long presses and scrolls. Several tests change stored device data and put it
 * back at the end, so later runs see the same starting state. stepUntil and runTimeout let the
 * command tests watch the moments between main-looper messages and run a timer task on its own
 * thread.
 */
package com.zenrilio.tracker.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fw.gps.util.DebugConfig;
import com.fw.gps.util.SoapRequest;
import com.fw.ztx.R;

import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device menu: J15 DeviceMore, J16/J17 geofences, J18 alarms, J19/J20 DeviceInfo, J21/J22 Setting and its records, J30 WLLock. */
@RunWith(RobolectricTestRunner.class)
public class DeviceMenuJobsTest {

    /** Logs in as demo and selects a device (1 online model 107, 2 offline model 107, 3 online model 201). */
    private static void device(int id) {
        // The chosen id lives in DebugConfig, and every screen built afterwards reads it. This is
        // why tests that switch devices part way through only call setDeviceId again, before
        // building the next screen.
        Screens.login("demo", "123456");
        DebugConfig.getInstance(Screens.app()).setDeviceId(id);
    }

    private static AlertDialog dialog() {
        // Robolectric keeps returning the most recently shown dialog, so callers compare the
        // returned instance with one saved earlier to tell whether a new dialog appeared.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /** The n-th view of the latest dialog's own layout. */
    @SuppressWarnings("unchecked")
    private static <T extends View> T field(int n) {
        // Children are counted from 0 in layout order; in the work mode dialog, for example,
        // field(0) is the Spinner and field(1) the EditText. The unchecked cast means a wrong
        // expected type only fails at the caller's own cast.
        return (T) ((LinearLayout) shadowOf(dialog()).getView()).getChildAt(n);
    }

    private static void confirm() {
        // Clearing toasts first means a later Screens.toast check can only match a toast raised by
        // this confirmation, not an identical one left from an earlier step.
        ShadowToast.reset();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Clicks a view of a screen, forgetting earlier toasts first. */
    private static void tap(Activity a, int id) {
        ShadowToast.reset();
        // Same reset as in confirm, so each toast check covers only this click.
        a.findViewById(id).performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static View row(ListView list, int position) {
        // Robolectric does not lay out list rows by itself; populateItems builds them from the
        // adapter so getChildAt returns a view instead of null. It runs on every call so the rows
        // match the adapter after the data changes.
        shadowOf(list).populateItems();
        return list.getChildAt(position);
    }

    private static void longPress(ListView list, int position) {
        // The row's position is passed both as position and as id, so a listener that reads either
        // one finds the same row.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), position, position);
    }

    /** The user scrolls the list to its end and lets go. */
    private static void scrollToEnd(ListView list) {
        AbsListView.OnScrollListener l = shadowOf(list).getOnScrollListener();
        // First visible item 0 with visible count equal to the total puts the last row on screen;
        // for example, with 30 rows the call is onScroll(list, 0, 30, 30).
        l.onScroll(list, 0, list.getAdapter().getCount(), list.getAdapter().getCount());
        // The idle state follows the scroll, in the same order a real fling ends in, so a listener
        // that waits for the list to settle is also reached.
        l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Runs the main looper one message at a time until the condition holds, so a state between two messages is seen. */
    private static void stepUntil(String what, BooleanSupplier condition) throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // The 15 s limit is wall-clock time, because replies arrive from worker threads outside
        // the looper's own clock.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            // An idle looper means the awaited message has not been posted yet, so the loop sleeps
            // briefly instead of spinning.
            if (main.isIdle()) {
                Thread.sleep(10);
            } else {
                // Running exactly one message before checking again lets the condition catch a
                // state that a later message would undo, such as a wait dialog that is shown and
                // then closed.
                main.runOneTask();
            }
        }
    }

    /** Runs a screen's 50 s timeout task now, on a thread of its own as its Timer would: the thread ends with the task. */
    private static void runTimeout(Runnable task, BooleanSupplier done) throws InterruptedException {
        // The daemon flag keeps a hung task from holding the JVM open. The join waits at most 10
        // s; the assertions then require both that the thread ended and that the task's effect is
        // visible.
        Thread thread = new Thread(task);
        thread.setDaemon(true);
        thread.start();
        thread.join(10000);
        assertFalse("the timeout's thread still runs", thread.isAlive());
        assertTrue(done.getAsBoolean());
    }

    /**
     * Each click pushes one started intent, and getNextStartedActivity takes them in order, so row
     * i must open screen i of the paired arrays.
     */
    @Test
    public void moreOpensEachMenuScreen() {
        DeviceMore more = Robolectric.buildActivity(DeviceMore.class).setup().get();
        int[] rows = {R.id.relativeLayout_Command, R.id.relativeLayout_Zone, R.id.relativeLayout_Messsage, R.id.relativeLayout_Info};
        Class<?>[] screens = {Setting.class, DeviceZone.class, DeviceMessage.class, DeviceInfo.class};
        for (int i = 0; i < rows.length; i++) {
            more.findViewById(rows[i]).performClick();
            Intent next = shadowOf(Screens.app()).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
        more.findViewById(R.id.button_back).performClick();
        assertTrue(more.isFinishing());
    }

    @Test
    public void geofenceIsAddedEditedAndDeleted() {
        // Device 2 is offline, yet fences are still saved. This shows that fence storage does not
        // go through the device.
        device(2);
        // no fences yet: the list opens the add screen by itself
        DeviceZone zone = Robolectric.buildActivity(DeviceZone.class).setup().get();
        // DeviceZone opened the add screen on its own because the device has no fences; follow
        // picks up that started screen.
        DeviceZonePoint point = Screens.follow(zone);
        // The save must wait for the device position, because the new fence is centred on it and
        // its latitude is compared with the stored fence.
        Screens.waitFor("the device drawn", () -> point.deviceLocation != null);
        tap(point, R.id.button_save);
        Screens.toast(R.string.name_empty);
        ((EditText) point.findViewById(R.id.editText_name)).setText("Yard");
        // Three increases and one reduction leave a radius shown as 300 m; the edit screen later
        // shows this same radius as seek bar progress 2.
        point.findViewById(R.id.button_increase).performClick();
        point.findViewById(R.id.button_increase).performClick();
        point.findViewById(R.id.button_increase).performClick();
        point.findViewById(R.id.button_reduce).performClick();
        assertEquals(point.getString(R.string.radius) + " 300 m", text(point, R.id.textView_radius));
        tap(point, R.id.button_save);
        Screens.toast(R.string.saveSucess);
        assertTrue(point.isFinishing());
        ListView list = zone.findViewById(R.id.devicezone_listView);
        // The add screen's result is handed back by hand with its own result code, and the list is
        // then expected to reload and show one fence.
        shadowOf(zone).receiveResult(new Intent(zone, DeviceZonePoint.class), shadowOf(point).getResultCode(), null);
        Screens.waitFor("the new fence listed", () -> zone.zones.size() == 1);
        assertEquals("Yard", ((TextView) row(list, 0).findViewById(R.id.textView_name)).getText().toString());
        // The list prints the stored radius as a decimal, so 300 m appears as "300.0".
        assertEquals("300.0", ((TextView) row(list, 0).findViewById(R.id.textView_radius)).getText().toString());
        // centred on the device, so the fence is where the device stands
        assertEquals(point.deviceLocation.getLatitude(), Double.parseDouble(zone.zones.get(0).lat), 1e-6);
        assertTrue(((CheckBox) row(list, 0).findViewById(R.id.checkBox_enable)).isChecked());

        // long press → edit: rename and make it an exclusion fence
        longPress(list, 0);
        // Item 0 of the long-press menu is the edit choice; item 1 is delete.
        shadowOf(dialog()).clickOnItem(0);
        DeviceZonePoint edit = Screens.follow(zone);
        assertEquals("Yard", text(edit, R.id.editText_name));
        assertEquals(2, edit.radiusSeekBar.getProgress());
        ((EditText) edit.findViewById(R.id.editText_name)).setText("Yard B");
        ((CheckBox) edit.findViewById(R.id.checkBox_enable)).setChecked(false);
        ShadowToast.reset();
        tap(edit, R.id.button_save);
        Screens.toast(R.string.saveSucess);
        // The edit's result is delivered by hand with code 1, after which the list is expected to
        // show the new name and the cleared enable box.
        shadowOf(zone).receiveResult(new Intent(zone, DeviceZonePoint.class), 1, null);
        Screens.waitFor("the edit listed", () -> zone.zones.size() == 1 && zone.zones.get(0).name.equals("Yard B"));
        assertFalse(((CheckBox) row(list, 0).findViewById(R.id.checkBox_enable)).isChecked());

        // a second list still showing the fence once it is deleted here
        DeviceZone stale = Robolectric.buildActivity(DeviceZone.class).setup().get();
        // This second screen loads the fence before the deletion below and keeps the stale row, so
        // it can test acting on a fence that no longer exists.
        Screens.waitFor("the second list", () -> stale.zones.size() == 1);
        longPress(list, 0);
        shadowOf(dialog()).clickOnItem(1);
        assertEquals(zone.getString(R.string.sure_to_delete), shadowOf(dialog()).getMessage().toString());
        confirm();
        Screens.toast(R.string.deleteSuccess);
        Screens.waitFor("the list emptied", () -> zone.zones.isEmpty());
        // Once the list is empty, the add screen opens by itself again, just as at the start of
        // the test.
        assertSame(DeviceZonePoint.class, Screens.follow(zone).getClass());

        ListView staleList = stale.findViewById(R.id.devicezone_listView);
        longPress(staleList, 0);
        shadowOf(dialog()).clickOnItem(1);
        confirm();
        // The stale row's fence is already gone from the server, so deleting it again reports
        // deleteFailed.
        Screens.toast(R.string.deleteFailed);
        // editing the gone fence cannot be saved
        staleList.performItemClick(row(staleList, 0), 0, 0);
        DeviceZonePoint gone = Screens.follow(stale);
        tap(gone, R.id.button_save);
        // Saving an edit of the deleted fence fails, and the screen stays open rather than
        // finishing.
        Screens.toast(R.string.savefailed);
        assertFalse(gone.isFinishing());
    }

    /** Adds an alarm through the server's AddWarn hook. */
    private static void addWarn(int deviceId, String text) {
        // The one-element array lets the listener lambda store the reply; the method name and
        // request id it receives are ignored.
        String[] reply = new String[1];
        SoapRequest request = new SoapRequest(Screens.app(), 0, false, "AddWarn");
        request.addListener((method, id, result) -> reply[0] = result);
        HashMap<String, Object> params = new HashMap<>();
        params.put("DeviceID", deviceId);
        params.put("Text", text);
        request.executeDispatchingOnWorker(params);
        // Waiting for the reply makes sure the alarm exists before the message screen asks for its
        // list; being the newest, it becomes the top row.
        Screens.waitFor("AddWarn", () -> reply[0] != null);
    }

    @Test
    public void alarmMessagesPageRefreshAndDelete() {
        device(1);
        addWarn(1, "Alarm of the message test");
        DeviceMessage message = Robolectric.buildActivity(DeviceMessage.class).setup().get();
        ListView list = message.findViewById(R.id.listView);
        // A page holds 30 alarms, so exactly 30 rows mean only the first page has arrived.
        Screens.waitFor("page 1", () -> message.messages.size() == 30);
        assertEquals("Alarm of the message test", ((TextView) row(list, 0).findViewById(R.id.textView_Status)).getText().toString());
        assertEquals("Delivery Van 1", ((TextView) row(list, 0).findViewById(R.id.textView_Name)).getText().toString());
        scrollToEnd(list);
        Screens.waitFor("page 2", () -> message.messages.size() > 30 && !message.loading);
        assertEquals(2, message.pageNo);
        // Each scroll to the end loads one more page until pageNo reaches pageCount. Waiting for
        // loading to clear keeps two requests from overlapping.
        while (message.pageNo < message.pageCount) {
            scrollToEnd(list);
            Screens.waitFor("the next page", () -> !message.loading);
        }
        // past the last page nothing more is asked for
        int all = message.messages.size();
        scrollToEnd(list);
        assertFalse(message.loading);
        assertEquals(all, message.messages.size());

        longPress(list, 0);
        assertEquals(message.getString(R.string.sure_to_delete), shadowOf(dialog()).getMessage().toString());
        confirm();
        // Confirming the long-press prompt removes just that alarm, which leaves one row fewer
        // than before.
        Screens.waitFor("the row removed", () -> message.messages.size() == all - 1);
        message.findViewById(R.id.button_refresh).performClick();
        // Refresh drops the loaded pages and asks again for page 1 only, so the list shrinks back
        // to 30 rows and pageNo to 1.
        Screens.waitFor("page 1 again", () -> message.messages.size() == 30 && !message.loading);
        assertEquals(1, message.pageNo);
        for (int i = 0; i < 30; i++) {
            assertFalse(message.messages.get(i).warn.equals("Alarm of the message test"));
        }
        // a page with a broken record: the list is told of the records read before it
        int[] told = Screens.toldCount(list.getAdapter());
        message.onResult("GetWarnList", 0, "{state:0,resSize:31,arr:[{id:1,createDate:'d',deviceDate:'d',name:'n',warn:'w'},{id:2}]}");
        assertEquals(31, told[0]);

        // Device 2 has no alarms, so a new message screen shows the no_result toast.
        DebugConfig.getInstance(Screens.app()).setDeviceId(2);
        Robolectric.buildActivity(DeviceMessage.class).setup();
        Screens.toast(R.string.no_result);
    }

    @Test
    public void deviceDetailsAreEditedAndSaved() {
        device(3);
        DeviceInfo info = Robolectric.buildActivity(DeviceInfo.class).setup().get();
        // The ICCID text is filled in only when the details reply arrives, which makes it a marker
        // that loading is done.
        Screens.waitFor("the details", () -> text(info, R.id.textView_iccid).length() > 0);
        assertEquals("868120201234567", text(info, R.id.textView_devicesn));
        assertEquals("TK201", text(info, R.id.textView_devicemodel));
        assertEquals("B34567", text(info, R.id.textView_devicecarno));
        assertEquals("", text(info, R.id.textView_bd));
        // Tapping the ICCID copies it to the system clipboard and confirms with a toast.
        info.findViewById(R.id.textView_iccid).performClick();
        Screens.toast(R.string.successful_copy);
        ClipboardManager clip = (ClipboardManager) info.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("89860012345678901256", clip.getText().toString());

        // another device's plate is refused; a free one is saved and read back
        info.findViewById(R.id.rl_devicecarno).performClick();
        ((EditText) field(0)).setText("B12345");
        // B12345 is the plate of another device, so the save is refused with carno_exists.
        confirm();
        Screens.toast(R.string.carno_exists);
        // the refused save reloads the details, and the next change is saved again
        Screens.waitFor("the details again", () -> text(info, R.id.textView_devicecarno).equals("B34567"));
        ShadowToast.reset();
        ((CheckBox) info.findViewById(R.id.checkBox_wifi)).toggle();
        // The wifi box saves as soon as it changes. Toggling it once here and once on a fresh
        // screen returns the setting to its starting value.
        Screens.toast(R.string.saveSucess);
        DeviceInfo back = Robolectric.buildActivity(DeviceInfo.class).setup().get();
        Screens.waitFor("the details", () -> text(back, R.id.textView_iccid).length() > 0);
        ShadowToast.reset();
        ((CheckBox) back.findViewById(R.id.checkBox_wifi)).toggle();
        Screens.toast(R.string.saveSucess);
        info.findViewById(R.id.rl_devicecarno).performClick();
        ((EditText) field(0)).setText(" B34567-T ");
        // The spaces around the plate are not stored; a fresh screen reads back "B34567-T".
        confirm();
        Screens.toast(R.string.saveSucess);
        DeviceInfo again = Robolectric.buildActivity(DeviceInfo.class).setup().get();
        Screens.waitFor("the saved plate", () -> text(again, R.id.textView_devicecarno).equals("B34567-T"));
        // the LBS box saves at once
        ShadowToast.reset();
        ((CheckBox) again.findViewById(R.id.checkBox_lbs)).setChecked(true);
        // Checking the LBS box saves at once, and a third screen shows it checked.
        Screens.toast(R.string.saveSucess);
        DeviceInfo third = Robolectric.buildActivity(DeviceInfo.class).setup().get();
        Screens.waitFor("the saved box", () -> text(third, R.id.textView_iccid).length() > 0);
        assertTrue(((CheckBox) third.findViewById(R.id.checkBox_lbs)).isChecked());

        // put the device back as it was
        ShadowToast.reset();
        ((CheckBox) third.findViewById(R.id.checkBox_lbs)).setChecked(false);
        // The LBS box and the plate are reset to their starting values so the next run reads the
        // same details.
        Screens.toast(R.string.saveSucess);
        third.findViewById(R.id.rl_devicecarno).performClick();
        ((EditText) field(0)).setText("B34567");
        // The reset is repeated here because confirm clears toasts too; the success toast must
        // come from the plate save.
        ShadowToast.reset();
        confirm();
        Screens.toast(R.string.saveSucess);
    }

    @Test
    public void rawCommandAndFactoryResetWaitForTheDevice() throws InterruptedException {
        device(2);
        DeviceInfo offline = Robolectric.buildActivity(DeviceInfo.class).setup().get();
        // Device 2 is offline, so the factory reset prompt is shown, but confirming it is refused
        // with device_offline.
        tap(offline, R.id.rl_restore);
        assertEquals(offline.getString(R.string.restore_Factory_Note), shadowOf(dialog()).getMessage().toString());
        confirm();
        Screens.toast(R.string.device_offline);

        DebugConfig.getInstance(Screens.app()).setDeviceId(1);
        DeviceInfo info = Robolectric.buildActivity(DeviceInfo.class).setup().get();
        Screens.waitFor("the details", () -> text(info, R.id.textView_iccid).length() > 0);
        info.findViewById(R.id.rl_penetrate).performClick();
        ((EditText) field(0)).setText("WHERE#");
        // Wall time is taken before sending, to prove the screen does not really sleep through the
        // 5 s delay before its first query.
        long sent = System.currentTimeMillis();
        confirm();
        // Stepping one message at a time catches the wait dialog before any later message can
        // close it.
        stepUntil("the wait dialog", () -> info.progressDialog != null);
        assertTrue("the screen waited for the first query", System.currentTimeMillis() - sent < 4000);
        // idleFor moves the looper's clock 5 s ahead, which runs the delayed first query; the
        // dialog then shows the awaiting-response text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the first query goes 5 s later
        assertEquals(info.getString(R.string.commandsendwaitresponse), shadowOf(info.progressDialog).getMessage().toString());
        // the 50 s timer fires before the answer is read (the task stands in for it): the wait ends with commandsendtimeout
        info.timer.cancel();
        // The screen's own timer is cancelled first, so only this run of the timeout task fires.
        // The task must end by setting the timer to null.
        runTimeout(new DeviceInfoTimeoutTask(info), () -> info.timer == null);
        Screens.waitFor("the timeout", () -> ShadowToast.showedToast(info.getString(R.string.commandsendtimeout)));
        // The timeout closes the wait dialog and clears the field. The device's answer, which
        // comes later, still raises commandsendsuccess.
        assertEquals(null, info.progressDialog);
        // the device's late answer is still reported
        Screens.toast(R.string.commandsendsuccess);
    }

    /** Opens row n of the Setting list. */
    private static void open(Setting setting, int n) {
        // Rows are clicked through the shadow by position, which runs the list's item click
        // listener.
        shadowOf((ListView) setting.findViewById(R.id.listView)).performItemClick(n);
    }

    /** Waits for GetDeviceSetInfo: the speed alarm dialog (row 3) then shows the device's value. */
    private static void settingsLoaded(Setting setting, String speed) {
        // The speed dialog is opened again until it shows the device's value. Each copy is
        // dismissed so the next check reads a fresh dialog. For example, the expected speed is 80
        // for device 1 and 0 for device 2.
        Screens.waitFor("the settings", () -> {
            open(setting, 3);
            boolean loaded = ((EditText) field(1)).getText().toString().equals(speed);
            dialog().dismiss();
            return loaded;
        });
    }

    /**
     * Device 3 gets no Setting rows at all, device 2 is refused as offline, and device 1 shows 12
     * rows and accepts the command.
     */
    @Test
    public void workModeCommandReachesTheDeviceAndItsRecords() throws InterruptedException {
        device(3);
        Setting other = Robolectric.buildActivity(Setting.class).setup().get();
        assertEquals(0, ((ListView) other.findViewById(R.id.listView)).getAdapter().getCount());

        DebugConfig.getInstance(Screens.app()).setDeviceId(2);
        Setting offline = Robolectric.buildActivity(Setting.class).setup().get();
        open(offline, 0);
        confirm();
        Screens.toast(R.string.device_offline);

        DebugConfig.getInstance(Screens.app()).setDeviceId(1);
        Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
        assertEquals(12, ((ListView) setting.findViewById(R.id.listView)).getAdapter().getCount());
        settingsLoaded(setting, "80");
        open(setting, 0);
        ((Spinner) field(0)).setSelection(2);
        ((EditText) field(1)).setText("45");
        // Same timing check as the raw command test: the wait dialog must show in under 4 s of
        // wall time, even though the first query only runs 5 s later on the looper clock.
        long sent = System.currentTimeMillis();
        confirm();
        stepUntil("the wait dialog", () -> setting.progressDialog != null);
        assertTrue("the screen waited for the first query", System.currentTimeMillis() - sent < 4000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the first query goes 5 s later
        Screens.toast(R.string.commandsendsuccess);
        Screens.waitFor("the dialog closed", () -> setting.progressDialog == null);
        // the settings are read again: the dialog now shows the intelligent mode and its interval
        Screens.waitFor("the reload", () -> {
            open(setting, 0);
            boolean shown = ((Spinner) field(0)).getSelectedItemPosition() == 2
                    && ((EditText) field(1)).getText().toString().equals("45");
            dialog().dismiss();
            return shown;
        });

        // The record screen lists the newest command first: TIM with parameter 45, and an answer
        // containing "TIM OK".
        setting.findViewById(R.id.button_list).performClick();
        SettingRecord records = Screens.follow(setting);
        Screens.waitFor("the records", () -> records.records.size() > 0);
        assertEquals("TIM", records.records.get(0).commandType);
        assertEquals("45", records.records.get(0).parameter);
        String answer = ((TextView) row(records.listView, 0).findViewById(R.id.textView_Answer)).getText().toString();
        assertTrue(answer, answer.contains("TIM OK"));
    }

    @Test
    public void settingRangeChecksAndPassword() {
        device(2);
        Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
        settingsLoaded(setting, "0");
        // intelligent mode 3–720 (empty: parameter error), speed alarm 15–200
        // (the offline device's refusal shows that a value was sent)
        String[] values = {"", "2", "3", "720", "721", "14", "15", "200", "201"};
        int[] toasts = {R.string.para_error, R.string.intelligent_mode_hint, R.string.device_offline, R.string.device_offline,
                R.string.intelligent_mode_hint, R.string.SpeedSet_Note, R.string.device_offline, R.string.device_offline,
                R.string.SpeedSet_Note};
        for (int i = 0; i < values.length; i++) {
            // rows 0 work mode (TIM in the 3rd choice), 3 speed alarm (the value in the 2nd)
            open(setting, i < 5 ? 0 : 3);
            ((Spinner) field(0)).setSelection(i < 5 ? 2 : 1);
            ((EditText) field(1)).setText(values[i]);
            // The dialog is saved before confirming so the check below can tell a re-shown dialog
            // from a sent request. A refusal brings up a new dialog that is not a ProgressDialog;
            // a sent value does not.
            AlertDialog shown = dialog();
            confirm();
            Screens.toast(toasts[i]);
            // a refused value brings the dialog back; a sent one is followed by the request's loading dialog
            assertEquals(values[i], toasts[i] != R.string.device_offline, dialog() != shown && !(dialog() instanceof ProgressDialog));
        }
        // factory reset asks the login password
        open(setting, 11);
        ((EditText) field(0)).setText("654321");
        // Row 11 asks for the login password used in device(): "654321" is refused, and "123456"
        // gets as far as the offline refusal.
        confirm();
        Screens.toast(R.string.password_incorrect);
        ((EditText) field(0)).setText("123456");
        confirm();
        Screens.toast(R.string.device_offline);
    }

    @Test
    public void permissionFlagsGateTheNumberDialogs() {
        device(2);
        Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
        String[] flags = {"1-1-1-1-1-1-1-1-0-1", "1-1-1-1-1-1-1-1-1-0", "0-0-0-0-0", "1-1-1-1-1-1"};
        // Rows 4 and 5 follow the flags at indices 8 and 9: a 0 there keeps that row's dialog
        // shut. Strings with fewer than ten fields open both rows, even all zeros.
        boolean[][] opens = {{false, true}, {true, false}, {true, true}, {true, true}};
        for (int f = 0; f < flags.length; f++) {
            DebugConfig.getInstance(setting).setSendCommand(flags[f]);
            for (int r = 0; r < 2; r++) {
                AlertDialog before = dialog();
                open(setting, 4 + r);
                assertEquals(flags[f] + " row " + (4 + r), opens[f][r], dialog() != before);
                if (dialog() != before) {
                    // Dismissing keeps the next row's check meaningful, since it compares against
                    // the latest dialog.
                    dialog().dismiss();
                }
            }
        }
    }

    @Test
    public void lockButtonFlipsTheLockAndRecordsShowTheCommand() {
        device(2);
        WLLock offline = Robolectric.buildActivity(WLLock.class).setup().get();
        // The battery text fills in when the status reply arrives. Device 2 reads 20% and locked;
        // being offline, its lock tap is refused and the state stays.
        Screens.waitFor("the status", () -> text(offline, R.id.tv_bat).length() > 0);
        assertEquals("20%", text(offline, R.id.tv_bat));
        assertEquals(offline.getString(R.string.has_lock), text(offline, R.id.tv_state));
        tap(offline, R.id.btn_lock);
        Screens.toast(R.string.device_offline);
        assertEquals(offline.getString(R.string.has_lock), text(offline, R.id.tv_state));

        DebugConfig.getInstance(Screens.app()).setDeviceId(1);
        WLLock lock = Robolectric.buildActivity(WLLock.class).setup().get();
        Screens.waitFor("the status", () -> text(lock, R.id.tv_bat).length() > 0);
        assertEquals("85%", text(lock, R.id.tv_bat));
        String state = text(lock, R.id.tv_state), button = text(lock, R.id.btn_lock);
        // The button always offers the opposite of the current state: unlock when locked, lock
        // when unlocked.
        boolean locked = state.equals(lock.getString(R.string.has_lock));
        assertEquals(lock.getString(locked ? R.string.unlock : R.string.lock), button);
        tap(lock, R.id.btn_lock);
        Screens.waitFor("the flip", () -> !text(lock, R.id.tv_state).equals(state));
        assertEquals(lock.getString(locked ? R.string.lock : R.string.unlock), text(lock, R.id.btn_lock));

        // the record list shows the command; refresh until the device's answer is in
        lock.findViewById(R.id.ll_record).performClick();
        // The command sent is LOCK0 when the lock was closed and LOCK1 when it was open.
        SettingRecord records = Screens.follow(lock);
        String sent = locked ? "LOCK0" : "LOCK1";
        Screens.waitFor("the answer", () -> {
            // Refresh is clicked only when no load is running and the newest record has no answer
            // yet, so clicks never stack up behind a running request.
            if (!records.isLoading && (records.records.isEmpty() || records.records.get(0).isResponse == 0)) {
                records.findViewById(R.id.button_refresh).performClick();
            }
            return !records.isLoading && !records.records.isEmpty() && records.records.get(0).isResponse != 0;
        });
        assertEquals(sent, records.records.get(0).commandType);
        assertTrue(((TextView) row(records.listView, 0).findViewById(R.id.textView_Answer)).getText().toString().contains(sent + " OK"));
        records.findViewById(R.id.button_setting).performClick();
        // The record screen's setting button opens the Setting screen.
        assertEquals(Setting.class.getName(), shadowOf(Screens.app()).getNextStartedActivity().getComponent().getClassName());

        // the device took the state: a new screen reads it back; the button then puts it back
        WLLock again = Robolectric.buildActivity(WLLock.class).setup().get();
        // A fresh screen reads the flipped state from the device. The last tap flips it back, so
        // the next run starts from the same state.
        Screens.waitFor("the new state", () -> text(again, R.id.tv_bat).length() > 0);
        assertFalse(state.equals(text(again, R.id.tv_state)));
        tap(again, R.id.btn_lock);
        Screens.waitFor("the flip back", () -> text(again, R.id.tv_state).equals(state));
    }
}

/*
 * Tests the app power saving list, which opens when the notification about newly stopped apps is
 * tapped. setUp fills the AppFreezer table with one app per lock state and turns the spcm_switch
 * setting on. It fires the notification broadcast and a user-present broadcast, runs
 * AppLockingNotiService and opens AppLockingViewActivity from the notification's content intent.
 * The tests then work on the fragment's items, list view and dialogs, idling the main looper after
 * each tap. They check the table rows and settings that each action writes.
 */
package com.samsung.android.sm.ui.applocking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;

import com.samsung.android.sm.ManifestBroadcast;
import com.samsung.android.sm.R;
import com.samsung.android.sm.database.SmDatabaseHelper;
import com.samsung.android.sm.base.SmContract;
import com.samsung.android.sm.base.SmDbManager;
import com.samsung.android.sm.common.appmanager.AppLockingNotiService;
import com.samsung.android.sm.opt.OptTestDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The app power saving list, opened from the notification about the apps it stopped. */
@RunWith(RobolectricTestRunner.class)
public class AppLockingViewActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AppLockingViewActivity activity;
    private AppLockingFragment fragment;

    /** The database helper outlives the test's application: the next test opens its own database. */
    @After
    public void forgetTheDatabase() {
        ReflectionHelpers.setStaticField(SmDatabaseHelper.class, "instance", null);
    }

    /**
     * Installs the package, then inserts its AppFreezer row with the given frozen flag, extras
     * value and notified count.
     */
    private void row(String pkg, int frozen, String extras, int notified) {
        OptTestDevice.install(app, pkg, 0);
        ContentValues values = new ContentValues();
        values.put("package_name", pkg);
        values.put("isSMFreezed", frozen);
        values.put("extras", extras);
        values.put("notifiedCount", notified);
        app.getContentResolver().insert(SmContract.AppFreezer.CONTENT_URI, values);
    }

    /** Rows of each lock state; the daily notification names the newly stopped app; its tap opens the list. */
    @Before
    public void openFromTheNotification() throws Exception {
        // Empties the table first, so only the four rows below exist.
        app.getContentResolver().delete(SmContract.AppFreezer.CONTENT_URI, null, null);
        SmDbManager.putStringValue(app.getContentResolver(), "spcm_switch", "1");
        // From the order asserted later: always (frozen, already notified) falls under always
        // lock, and auto (not frozen, extras "1") under auto lock. never (extras "9") falls under
        // disable. stopped (frozen, not yet notified) is the newly stopped app, listed first.
        row("com.example.always", 1, "1", 1);
        row("com.example.auto", 0, "1", 0);
        row("com.example.never", 0, "9", 0);
        row("com.example.stopped", 1, "1", 0);

        // The notification broadcast and then the user-present broadcast lead to
        // AppLockingNotiService being started; its intent is taken from the started-service queue
        // and run.
        ManifestBroadcast.send(app, new Intent("com.samsung.android.sm.ACTION_APPLOCKING_NOTI_BROADCAST"));
        ManifestBroadcast.send(app, new Intent(Intent.ACTION_USER_PRESENT));
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(AppLockingNotiService.class, started).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits for the notification with id 2354 to be posted.
        OptTestDevice.await(() -> shadowOf(nm).getNotification(2354) != null);
        Notification notification = shadowOf(nm).getNotification(2354);
        // The activity opens with the intent saved in the notification's PendingIntent, as a tap
        // on it would.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();

        activity = Robolectric.buildActivity(AppLockingViewActivity.class, open).setup().get();
        // The fragment's adapter, items, listView, dialog and switchBar are read directly as
        // fields from here on.
        fragment = (AppLockingFragment) activity.fragment;
        // The adapter appears only once loading completes, so the test waits for it and then idles
        // so the list lays out.
        OptTestDevice.await(() -> fragment.adapter != null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Header rows are items too, and their packageName holds the header text, so these names match
     * the mixed list asserted below.
     */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (AppLockingAdapter.AppItem item : fragment.items) {
            rows.add(item.packageName);
        }
        return rows;
    }

    private String freezer(String pkg, String column) {
        try (Cursor c = app.getContentResolver().query(SmContract.AppFreezer.CONTENT_URI,
                new String[]{column}, "package_name=?", new String[]{pkg}, null)) {
            // Expects the package's row to exist; the column is read as a string, so a flag of 1
            // comes back as "1".
            c.moveToFirst();
            return c.getString(0);
        }
    }

    /** Scrolls to the app's row and taps it. */
    private void tap(String pkg) {
        // setSelection scrolls until the row is laid out, since getChildAt covers only the rows on
        // screen.
        int position = rows().indexOf(pkg);
        fragment.listView.setSelection(position);
        // The list lays its rows out again at the next frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Converts the adapter position to a child index: position 6 with the first visible row at
        // 3 gives child 3.
        View row = fragment.listView.getChildAt(position - fragment.listView.getFirstVisiblePosition());
        row.findViewById(R.id.applocking_list_checkable).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks a dialog button and runs whatever the click posts.
     */
    private void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listGroupsTheAppsByLockStateWithTheNotifiedAppFirst() {
        // The description header gives a count of 3. The notified app and its header come first,
        // followed by the always, auto and disable groups, each with one app.
        assertEquals(Arrays.asList(
                activity.getString(R.string.applocking_smart_power_description, 3),
                activity.getString(R.string.applocking_latest_power_saving), "com.example.stopped",
                activity.getString(R.string.applocking_always_lock), "com.example.always",
                activity.getString(R.string.applocking_auto_lock), "com.example.auto",
                activity.getString(R.string.applocking_disable), "com.example.never"), rows());
        assertEquals(View.VISIBLE, fragment.listView.getVisibility());
        // The list view's adapter shows every item, headers included.
        assertEquals(fragment.items.size(), fragment.listView.getAdapter().getCount());
    }

    @Test
    public void choosingAnOptionForOneAppWritesItsRow() {
        tap("com.example.auto");
        // Picking the lock option freezes auto, which moves it into the always lock group, right
        // after always.
        fragment.dialog.findViewById(R.id.locking_option).performClick();
        assertEquals("1", freezer("com.example.auto", "isSMFreezed"));
        assertEquals("com.example.auto", rows().get(rows().indexOf("com.example.always") + 1));

        tap("com.example.always");
        // Picking disable unfreezes always and sets its extras to "9", the value the never row was
        // given in setUp.
        fragment.dialog.findViewById(R.id.disable_option).performClick();
        assertEquals("0", freezer("com.example.always", "isSMFreezed"));
        assertEquals("9", freezer("com.example.always", "extras"));
    }

    @Test
    public void masterSwitchWritesSpcmSwitch() {
        // Turning the switch off writes "0"; because "1" is passed as the default, a missing row
        // could not produce "0".
        fragment.switchBar.performClick();
        assertEquals("0", SmDbManager.getStringValue(app.getContentResolver(), "spcm_switch", "1"));
        // With the switch off, the list is hidden but keeps its space: INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, fragment.listView.getVisibility());
    }

    @Test
    public void withNoStoredSwitchTheScreenOpensOn() {
        // A fresh install has no spcm_switch row; the screen reads that as on, like the notification's receiver.
        app.getContentResolver().delete(SmContract.SettingsColumns.CONTENT_URI, "key=?", new String[]{"spcm_switch"});
        // A second activity is built from the same notification intent after the row is deleted.
        AppLockingFragment fresh = (AppLockingFragment) Robolectric.buildActivity(AppLockingViewActivity.class,
                activity.getIntent()).setup().get().fragment;
        assertEquals(View.VISIBLE, fresh.listView.getVisibility());
    }

    @Test
    public void lockingPeriodWritesSpcmLockingTime() {
        shadowOf(activity).clickMenuItem(R.id.menu_applocking_period);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Five days is stored as 120, that is five times 24; "72", three times 24, is only the
        // default for a missing row.
        dialog.findViewById(R.id.five_days_option).performClick();
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("120", SmDbManager.getStringValue(app.getContentResolver(), "spcm_locking_time", "72"));

        shadowOf(activity).clickMenuItem(R.id.menu_applocking_period);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Seven days is picked but the dialog is cancelled, so the stored value stays 120.
        dialog.findViewById(R.id.seven_days_option).performClick();
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("120", SmDbManager.getStringValue(app.getContentResolver(), "spcm_locking_time", "72"));
    }

    @Test
    public void selectionModeUninstallsTheSelectedApp() {
        // This menu item enters selection mode, in which tapping a row selects it for the delete
        // action.
        shadowOf(activity).clickMenuItem(R.id.menu_applocking_delete_no_used);
        tap("com.example.never");
        // The action mode's delete item is clicked through the fragment's callback, which opens a
        // confirmation dialog.
        fragment.onActionItemClicked(fragment.actionMode, fragment.actionMode.getMenu().findItem(R.id.menu_applocking_delete));
        press(fragment.dialog, DialogInterface.BUTTON_POSITIVE);
        // Delivers the shadow package manager's pending uninstall results before the list and the
        // toast are checked.
        shadowOf(app.getPackageManager()).doPendingUninstallCallbacks();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(shadowOf(app.getPackageManager()).getDeletedPackages().contains("com.example.never"));
        assertEquals(activity.getString(R.string.app_uninstalled_noti_msg, "com.example.never"), ShadowToast.getTextOfLatestToast());
        assertFalse(rows().contains("com.example.never"));
        // never was the only app in the disable group, so that group's header goes as well.
        assertFalse(rows().contains(activity.getString(R.string.applocking_disable)));
    }
}

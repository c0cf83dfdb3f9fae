/*
 * Runs each heads-up IntentService directly with the intent a background check would send, then
 * reads the notification posted under that service's id from the NotificationManager shadow. The
 * big or heads-up RemoteViews are inflated into real views so their texts can be checked and their
 * buttons clicked. A click fires the button's PendingIntent, which the tests see as a broadcast or
 * a started activity. Apps are seeded through OptTestDevice and, for autorun, an AppFreezer row.
 * The static database helper is cleared after each test.
 */
package com.samsung.android.sm.ui.notification;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.samsung.android.sm.R;
import com.samsung.android.sm.database.SmDatabaseHelper;
import com.samsung.android.sm.base.SmContract;
import com.samsung.android.sm.opt.OptTestDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The three heads-up services, started as the background checks start them. */
@RunWith(RobolectricTestRunner.class)
public class HeadUpNotificationServicesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private <T extends IntentService> T service(Class<T> type, Intent intent) {
        // Targets the intent at the service class so the built service receives it as its own
        // start intent.
        intent.setClassName(app, type.getName());
        // Only create runs. Each test then calls onHandleIntent itself on the test thread, so the
        // notification is posted before the next line runs.
        return Robolectric.buildIntentService(type, intent).create().get();
    }

    /** The database helper outlives the test's application: the next test opens its own database. */
    @After
    public void forgetTheDatabase() {
        ReflectionHelpers.setStaticField(SmDatabaseHelper.class, "instance", null);
    }

    private Notification posted(int id) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(id);
    }

    private View click(RemoteViews views, int buttonId) {
        // Inflates a fresh view tree on every call, using a throwaway parent, so a test can click
        // buttons on several inflations of the same notification.
        View root = views.apply(app, new FrameLayout(app));
        root.findViewById(buttonId).performClick();
        return root;
    }

    private Intent lastBroadcast(String action) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Walks backwards so that, when a button was clicked more than once, the most recent
        // broadcast with the action wins.
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) {
                return sent.get(i);
            }
        }
        // Failing here is the assertion itself: callers that ignore the result use this to check
        // that a broadcast was sent.
        throw new AssertionError("no broadcast " + action);
    }

    private void autorunApp(String pkg) {
        // Makes the app both an autorun app and an optimisation target, the state in which the
        // drain heads-up shows the disable-autorun button.
        OptTestDevice.install(app, pkg, 0);
        ContentValues row = new ContentValues();
        row.put("package_name", pkg);
        row.put("autoRun", 1);
        row.put("isAppOptTarget", 1);
        app.getContentResolver().insert(SmContract.AppFreezer.CONTENT_URI, row);
    }

    /** Posts the battery drain heads-up for one autorun app using 12 percent. */
    private Notification drainHeadsUp() {
        autorunApp("com.example.drain");
        Intent intent = new Intent("com.samsung.android.sm.ACTION_SHOW_HEADUP_BATT_DRAIN")
                .putExtra("draining_list", new String[]{"com.example.drain#12%"});
        service(BatteryHeadUpNotificationService.class, intent).onHandleIntent(intent);
        // The battery service posts under id 8, the same id the disable button's broadcast
        // carries.
        return posted(8);
    }

    /** Posts the crash heads-up for one app that crashed ten times. */
    private Notification crashHeadsUp() {
        OptTestDevice.install(app, "com.example.crashy", 0);
        Intent intent = new Intent("com.samsung.android.sm.ACTION_SHOW_HEADUP_CRASHAPP")
                .putExtra("crashapp_list", new String[]{"com.example.crashy#10"});
        service(CrashedAppHeadUpNotificationService.class, intent).onHandleIntent(intent);
        return posted(6);
    }

    @Test
    public void batteryDrainHeadsUpListsTheAppAndItsButtonsBroadcast() {
        Notification n = drainHeadsUp();

        assertEquals(app.getString(R.string.abnormal_battery_usage), n.extras.getString(Notification.EXTRA_TITLE));
        // Clicking resolve also returns the inflated view whose texts are read next.
        View view = click(n.bigContentView, R.id.btn_crash_resolve);
        assertEquals(app.getString(R.string.app_power_consumption_text, "12%"),
                ((TextView) view.findViewById(R.id.tv_crash_second)).getText().toString());
        // The resolve button broadcasts the package names without their "#12%" suffix.
        assertArrayEquals(new String[]{"com.example.drain"}, lastBroadcast("com.samsung.android.sm.ACTION_ROGUE_RESOLVE_BUTTON")
                .getStringArrayExtra("problematic_packages"));
        // The app may start by itself, so the disable-autorun button shows.
        assertEquals(View.VISIBLE, view.findViewById(R.id.btn_disable).getVisibility());
        click(n.bigContentView, R.id.btn_disable);
        assertEquals(8, lastBroadcast("com.samsung.android.sm.ACTION_DISABLE_AUTORUN").getIntExtra("notification_id", 0));
        click(n.bigContentView, R.id.btn_close);
        // Only checks that the dismiss broadcast was sent.
        lastBroadcast("com.samsung.android.sm.ACTION_BATT_DRAIN_DISMISS_BUTTON");
    }

    @Test
    public void batteryDrainResolveButtonStillBroadcastsAfterACrashHeadsUp() {
        Notification n = drainHeadsUp();
        // Posting a second heads-up must not change the pending intent behind the first
        // notification's resolve button.
        crashHeadsUp();

        click(n.bigContentView, R.id.btn_crash_resolve);
        assertArrayEquals(new String[]{"com.example.drain"}, lastBroadcast("com.samsung.android.sm.ACTION_ROGUE_RESOLVE_BUTTON")
                .getStringArrayExtra("problematic_packages"));
    }

    @Test
    public void crashedAppHeadsUpCountsTheCrashes() {
        Notification n = crashHeadsUp();

        assertEquals(app.getString(R.string.crash_info_noti_title), n.extras.getString(Notification.EXTRA_TITLE));
        View view = click(n.bigContentView, R.id.btn_close);
        assertEquals(app.getString(R.string.crashed_count, 10),
                ((TextView) view.findViewById(R.id.tv_crash_second)).getText().toString());
        // Not an optimisation target with autorun: no disable-autorun button.
        assertEquals(View.GONE, view.findViewById(R.id.btn_disable).getVisibility());
        lastBroadcast("com.samsung.android.sm.ACTION_CRASH_DISMISS_BUTTON");
    }

    @Test
    public void storageFullHeadsUpOpensTheStorageScreen() {
        Intent intent = new Intent("com.samsung.android.sm.ACTION_SHOW_HEADUP_STORAGE")
                .putExtra("storage_type", 4096).putExtra("storage_size", 0L);
        service(StorageHeadUpNotificationService.class, intent).onHandleIntent(intent);
        Notification n = posted(2);

        assertEquals(app.getString(R.string.storage_full), n.extras.getString(Notification.EXTRA_TITLE));
        // Tapping the body opens the storage screen by its action. The clean button below starts
        // StorageActivity with fromNoti set.
        assertEquals("com.samsung.android.sm.ACTION_STORAGE", shadowOf(n.contentIntent).getSavedIntent().getAction());
        click(n.headsUpContentView, R.id.btn_clean);
        Intent clean = shadowOf(app).getNextStartedActivity();
        assertEquals("com.samsung.android.sm.ui.storage.StorageActivity",
                app.getPackageManager().resolveActivity(clean, 0).activityInfo.name);
        assertTrue(clean.getBooleanExtra("fromNoti", false));
    }
}

/*
 * Drives the cstyle dashboard through its score ring on a faked phone. device() sets up memory,
 * battery and storage, a recently crashed app, a draining app that starts by itself, and a
 * network-stats service without traffic. launch() starts the screen and polls until the ring
 * offers to optimize; by then the scan has stored its deductions in the default shared
 * preferences. The tests compare the shown score with 100 less those deductions (remaining()), and
 * open the detail list with a tap on the ring. From there they act on rows and check dialogs,
 * provider rows, started intents and rescans. await() moves the main looper in 10 ms steps while
 * sleeping real time, because the scan runs on other threads.
 */
package com.samsung.android.sm.ui.dashboard.cstyle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.BatteryManager;
import android.net.INetworkStatsService;
import android.net.INetworkStatsSession;
import android.net.NetworkStatsHistory;
import android.os.Environment;
import android.os.IInterface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.sm.R;
import com.samsung.android.sm.base.SmContract;
import com.samsung.android.sm.base.SmDbManager;
import com.samsung.android.sm.common.notification.StorageHeadsUpService;
import com.samsung.android.sm.opt.OptTestDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowValueAnimator;
import org.robolectric.util.reflector.ForType;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = SmartManagerDashBoardActivityTest.RepeatingAnimator.class)
public class SmartManagerDashBoardActivityTest {
    /**
     * These packages are installed as apps, written into the provider rows, and matched by row()
     * against each list item's "package" value.
     */
    private static final String CRASHER = "com.example.cstyle.crasher";
    private static final String DRAINER = "com.example.cstyle.drainer";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the scan's results under keys such as apps_scan_score and total_score, which the tests
     * read directly.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Set only by launch(); close() checks for null so that a test failing before launch still
     * tears down.
     */
    private ActivityController<SmartManagerDashBoardActivity> controller;

    /** The cstyle variant, as SmApplication sets it from the CSC feature, on a device with a crashed and a draining app. */
    @Before
    public void device() {
        System.setProperty("cstyle", "1");
        // A phone draws a frame every 16 ms as its clock passes; the ring's roller and glow repeat
        // until the score shows, so frames must not come at once.
        ShadowChoreographer.setPaused(true);
        // With the Choreographer paused, frames come only as the looper's clock passes, one every
        // 16 ms.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        OptTestDevice.installCleaner(app);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 300, 250);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4000 MB total with 1200 MB available, both shifted into bytes.
        memory.totalMem = 4000L << 20;
        memory.availMem = 1200L << 20;
        shadowOf((ActivityManager) app.getSystemService(Activity.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // Sent sticky, so any receiver registered for ACTION_BATTERY_CHANGED later receives it at
        // once: level 80 on a scale of 100.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        OptTestDevice.install(app, CRASHER, 0);
        ContentValues crash = new ContentValues();
        crash.put("package_name", CRASHER);
        // Stamped with the current time so the crash counts as recent.
        crash.put("crash_time", System.currentTimeMillis());
        app.getContentResolver().insert(SmContract.CrashInfo.CONTENT_URI, crash);
        OptTestDevice.install(app, DRAINER, 0);
        ContentValues drain = new ContentValues();
        drain.put("package_name", DRAINER);
        drain.put("battery", 9.0);
        app.getContentResolver().insert(SmContract.PowerConsumingPackage.CONTENT_URI, drain);
        ContentValues autorun = new ContentValues();
        autorun.put("package_name", DRAINER);
        autorun.put("autoRun", 1);
        // Marks the drainer as an app that starts itself;
        // appRowFixesIgnoreOrDisableAutorunAndTheRowGoes expects autoRun to drop to 0.
        autorun.put("isAppOptTarget", 1);
        app.getContentResolver().insert(SmContract.AppFreezer.CONTENT_URI, autorun);
        // No settings app here serves the traffic service that the data tile binds.
        shadowOf(app).declareComponentUnbindable(new ComponentName("com.android.settings",
                "com.android.settings.trafficmanager.ITotalDataService"));
        // The phone's network statistics service, with no traffic yet.
        Object session = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {INetworkStatsSession.class},
                (proxy, method, args) -> method.getName().startsWith("getHistory") ? new NetworkStatsHistory(3_600_000L) : null);
        // The session proxy answers every getHistory* call with an empty history of 3,600,000 ms
        // (one-hour) buckets and returns null for anything else. This proxy hands that session out
        // from openSession.
        Object stats = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {INetworkStatsService.class},
                (proxy, method, args) -> method.getName().equals("openSession") ? session : null);
        // Registered under NETWORK_STATS_SERVICE so that service-manager lookups of that name
        // return the proxy.
        ShadowServiceManager.addBinderService(Context.NETWORK_STATS_SERVICE, INetworkStatsService.class, (IInterface) stats);
    }

    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Runs the work posted while the activity is destroyed before the next test starts.
        shadowOf(Looper.getMainLooper()).idle();
        System.clearProperty("cstyle");
        OptTestDevice.reset();
    }

    /** Runs the screen's clock no faster than the scan's threads run, until done holds. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Gives up after 3000 rounds (about 30 s of real and looper time) and returns without
        // error, so a timeout shows up as the caller's next failed assertion. The sleep gives the
        // scan threads real time to run while the looper's clock moves.
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    private static String text(Activity activity, int id) {
        // The id must belong to a TextView, or the cast fails.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Starts the screen by its class name and waits for the ring scan's score. */
    private SmartManagerDashBoardActivity launch() throws InterruptedException {
        controller = Robolectric.buildActivity(SmartManagerDashBoardActivity.class).setup();
        SmartManagerDashBoardActivity activity = controller.get();
        // The string is read from resources, so the comparison follows the current locale.
        String tap = activity.getString(R.string.c_tap_to_optimize);
        await(() -> tap.equals(text(activity, R.id.c_clean_all_text)));
        return activity;
    }

    @Test
    public void launchScansAndShowsTheDevicesScore() throws InterruptedException {
        SmartManagerDashBoardActivity activity = launch();

        // The crashed and the draining app cost 5 points each, and no clean has ever run (4 periods of 5).
        assertEquals(10, prefs.getInt("apps_scan_score", -1));
        assertEquals(20, prefs.getInt("DRAM_SCAN_SCORE", -1));
        // Computed from the stored keys rather than fixed, because the memory and storage
        // deductions depend on the faked device. The shown text and total_score must both match
        // it.
        int expected = remaining();
        assertEquals(String.valueOf(expected), text(activity, R.id.c_score_txt));
        assertEquals(expected, prefs.getInt("total_score", -1));
    }

    /** The detail list's rows, once its quick clean is over and the Done button is in. */
    private static CStyleAdapter detailRows(SmartManagerDashBoardActivity activity) throws InterruptedException {
        // The list view may not exist until the tap takes effect, so the wait checks for null
        // before looking for the type-300 row.
        activity.findViewById(R.id.c_score_layout).performClick();
        await(() -> activity.findViewById(R.id.c_detail_list_view) != null && row(activity, 300, null) >= 0);
        return (CStyleAdapter) ((ListView) activity.findViewById(R.id.c_detail_list_view)).getAdapter();
    }

    /** The position of the first row of the type (and package), or -1. */
    private static int row(SmartManagerDashBoardActivity activity, int type, String pkg) {
        ListView list = activity.findViewById(R.id.c_detail_list_view);
        // Returns -1 at once while the list is absent.
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            Map<?, ?> item = (Map<?, ?>) list.getAdapter().getItem(i);
            // type is boxed to Integer, so equals matches only Integer values. A null pkg matches
            // a row of any package.
            if (item.get("type").equals(type) && (pkg == null || pkg.equals(item.get("package")))) {
                return i;
            }
        }
        return -1;
    }

    /** Taps the row as the list hands it on. */
    private static void tap(SmartManagerDashBoardActivity activity, int position) {
        ListView list = activity.findViewById(R.id.c_detail_list_view);
        // Builds the row's view through the adapter and passes the position as both position and
        // id, then lets a frame pass so the click's posted work runs.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        frame();
    }

    /** Lets the next frame come: its layout pass holds the messages back until then. */
    private static void frame() {
        // 100 ms covers six whole frames of 16 ms each.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void ringTapListsDeductionsQuickCleanRaisesTheScoreAndDoneReturns() throws InterruptedException {
        SmartManagerDashBoardActivity activity = launch();
        // Read before the list is opened; opening it runs the quick clean, which stores a new
        // total.
        int before = prefs.getInt("total_score", -1);

        CStyleAdapter rows = detailRows(activity);
        // Type 5 is the row for the crashed app; its deduction of 5 matches the per-app cost.
        Map<?, ?> crashed = (Map<?, ?>) rows.getItem(row(activity, 5, CRASHER));
        assertEquals(5, crashed.get("score"));
        // The quick clean gave back at least the 20 points of the never-run dramatic clean.
        int after = prefs.getInt("total_score", -1);
        // Only a lower bound is checked, because the clean may also win back points beyond the
        // dramatic clean's 20.
        assertTrue(after >= before + 20);
        // The moving score text counts toward the new total, so the test waits until it lands
        // there.
        await(() -> String.valueOf(after).equals(text(activity, R.id.c_score_txt_to_move)));
        assertEquals(String.valueOf(after), text(activity, R.id.c_score_txt_to_move));

        ListView list = activity.findViewById(R.id.c_detail_list_view);
        // getView with a null convertView inflates a fresh row; its quick-clean button leads back
        // to the ring.
        list.getAdapter().getView(row(activity, 300, null), null, list).findViewById(R.id.c_btn_quick_clean).performClick();
        await(() -> activity.findViewById(R.id.c_score_txt).getVisibility() == View.VISIBLE
                && ((View) list.getParent()).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.c_ll_container).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.c_score_txt).getVisibility());
        assertEquals(View.GONE, ((View) activity.findViewById(R.id.c_detail_list_view).getParent()).getVisibility());
    }

    @Test
    public void appRowFixesIgnoreOrDisableAutorunAndTheRowGoes() throws InterruptedException {
        SmartManagerDashBoardActivity activity = launch();
        detailRows(activity);

        // The crashed app's row gives a dialog whose neutral button leaves the app in the excluded
        // list. The row must then leave the list.
        tap(activity, row(activity, 5, CRASHER));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        frame();
        assertTrue(SmDbManager.getExcludedPackages(app.getContentResolver(), 20).contains(CRASHER));
        assertEquals(-1, row(activity, 5, CRASHER));

        // The drainer's type-4 row gives a dialog whose positive button sets its autoRun to 0.
        tap(activity, row(activity, 4, DRAINER));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        frame();
        // The cursor is closed by the try block. moveToFirst must succeed because the drainer's
        // row is updated, not removed.
        try (Cursor c = app.getContentResolver().query(SmContract.AppFreezer.CONTENT_URI, new String[] {"autoRun"},
                "package_name=?", new String[] {DRAINER}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(0, c.getInt(0));
        }
        assertEquals(-1, row(activity, 4, DRAINER));
    }

    @Test
    public void otherFixRowsOpenTheirScreens() throws InterruptedException {
        // One app starting by itself is already too many here; storage is 95 % full, and the
        // usage scan found two apps unused for a month.
        SmDbManager.putStringValue(app.getContentResolver(), "c_auto_run_low_count", "1");
        // Only 50 of 1000 blocks free and available, so 95 % of the space is in use.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 50, 50);
        // commit() writes the value before the activity starts, where apply() could still be
        // pending.
        prefs.edit().putInt("over_one_month_num", 2).commit();
        SmartManagerDashBoardActivity activity = launch();
        detailRows(activity);

        // Type 7 opens the RAM screen for a result: tile_id carries the manage_application string
        // id, and the request code is 1002.
        tap(activity, row(activity, 7, null));
        ShadowActivity.IntentForResult ram = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.samsung.android.sm.ACTION_RAM", ram.intent.getAction());
        assertEquals(R.string.manage_application, ram.intent.getIntExtra("tile_id", 0));
        assertEquals(1002, ram.requestCode);
        // Type 104 opens the storage screen.
        tap(activity, row(activity, 104, null));
        assertEquals("com.samsung.android.sm.ACTION_STORAGE", shadowOf(activity).getNextStartedActivity().getAction());
        // Type 103 opens the file-detail screen with user_file_type 2.
        tap(activity, row(activity, 103, null));
        Intent unused = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.samsung.android.sm.ui.storage.category.CleanFileDetailActivity", unused.getComponent().getClassName());
        assertEquals(2, unused.getIntExtra("user_file_type", 0));
    }

    @Test
    public void resumeAfterAJunkCleanElsewhereRescansAndTheScoreFollows() throws Exception {
        // Over 1 GB of junk costs 10 points.
        File cache = OptTestDevice.appCache(app, "com.example.video", 0);
        try (RandomAccessFile big = new RandomAccessFile(new File(cache, "big.cache"), "rw")) {
            // 2100 << 20 is 2,202,009,600 bytes, above the 1 GB that costs 10 points.
            big.setLength(2100L << 20);
        }
        SmartManagerDashBoardActivity activity = launch();
        assertEquals(10, prefs.getInt("rom_scan_score", -1));

        // Pausing and stopping first means the widget's clean happens while the screen is in the
        // background.
        controller.pause().stop();
        // The home-screen widget's clean.
        Robolectric.buildService(StorageHeadsUpService.class, new Intent().putExtra("fromWidget", true))
                .create().startCommand(0, 1);
        // Done when the big file is gone and is_junk_cleaned is stored true.
        await(() -> !cache.exists() && prefs.getBoolean("is_junk_cleaned", false));
        // With default true, !getBoolean(..., true) holds only when the flag is stored as false,
        // so the resume must both rescan and reset the flag.
        controller.restart().resume();
        await(() -> prefs.getInt("rom_scan_score", -1) == 0 && !prefs.getBoolean("is_junk_cleaned", true)
                && String.valueOf(remaining()).equals(text(activity, R.id.c_score_txt)));

        assertEquals(0, prefs.getInt("rom_scan_score", -1));
        assertEquals(String.valueOf(remaining()), text(activity, R.id.c_score_txt));
    }

    /** 100 less the deductions that the last scan stored. */
    private int remaining() {
        // Missing keys count 0. For example, apps_scan_score 10 and DRAM_SCAN_SCORE 20 with
        // nothing else stored leave 70.
        int score = 100;
        for (String key : new String[] {"ram_scan_score", "rom_scan_score", "vip_scan_score", "psm_scan_score",
                "apps_scan_score", "DRAM_SCAN_SCORE", "auto_run_score", "app_lock_score"}) {
            score -= prefs.getInt(key, 0);
        }
        return score;
    }

    /** The device repeats an animator as often as asked (the host stops endless ones after one repeat). */
    @Implements(ValueAnimator.class)
    public static class RepeatingAnimator extends ShadowValueAnimator {
        /**
         * Robolectric injects the animator that this shadow stands for.
         */
        @RealObject
        private ValueAnimator real;

        @Implementation
        protected void setRepeatCount(int count) {
            // Calls ValueAnimator's own setRepeatCount and skips the shadow's, so the count asked
            // for is kept.
            reflector(Direct.class, real).setRepeatCount(count);
        }

        @ForType(ValueAnimator.class)
        interface Direct {
            @org.robolectric.util.reflector.Direct
            void setRepeatCount(int count);
        }
    }
}

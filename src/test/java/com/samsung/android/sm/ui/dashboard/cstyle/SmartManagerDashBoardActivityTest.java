package com.samsung.android.sm.ui.dashboard.cstyle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.net.INetworkStatsService;
import android.net.INetworkStatsSession;
import android.net.NetworkStatsHistory;
import android.os.Environment;
import android.os.IInterface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.samsung.android.sm.R;
import com.samsung.android.sm.base.SmContract;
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
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SmartManagerDashBoardActivityTest {
    private static final String CRASHER = "com.example.cstyle.crasher";
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private ActivityController<SmartManagerDashBoardActivity> controller;

    /** The cstyle variant, as SmApplication sets it from the CSC feature, on a device with a crashed app. */
    @Before
    public void device() {
        System.setProperty("cstyle", "1");
        // A phone draws a frame every 16 ms; the ring's roller and glow run until the score shows.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        OptTestDevice.installCleaner(app);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 300, 250);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4000L << 20;
        memory.availMem = 1200L << 20;
        shadowOf((ActivityManager) app.getSystemService(Activity.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        OptTestDevice.install(app, CRASHER, 0);
        ContentValues crash = new ContentValues();
        crash.put("package_name", CRASHER);
        crash.put("crash_time", System.currentTimeMillis());
        app.getContentResolver().insert(SmContract.CrashInfo.CONTENT_URI, crash);
        // The phone's network statistics service, with no traffic yet.
        Object session = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {INetworkStatsSession.class},
                (proxy, method, args) -> method.getName().startsWith("getHistory") ? new NetworkStatsHistory(3_600_000L) : null);
        Object stats = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {INetworkStatsService.class},
                (proxy, method, args) -> method.getName().equals("openSession") ? session : null);
        ShadowServiceManager.addBinderService(Context.NETWORK_STATS_SERVICE, INetworkStatsService.class, (IInterface) stats);
    }

    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
        System.clearProperty("cstyle");
        OptTestDevice.reset();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Starts the screen by its class name and waits for the ring scan's score. */
    private SmartManagerDashBoardActivity launch() throws InterruptedException {
        controller = Robolectric.buildActivity(SmartManagerDashBoardActivity.class).setup();
        SmartManagerDashBoardActivity activity = controller.get();
        String tap = activity.getString(R.string.c_tap_to_optimize);
        await(() -> tap.equals(text(activity, R.id.c_clean_all_text)));
        return activity;
    }

    @Test
    public void launchScansAndShowsTheDevicesScore() throws InterruptedException {
        SmartManagerDashBoardActivity activity = launch();

        // The crashed app costs 5 points, and no clean has ever run (4 periods of 5).
        assertEquals(5, prefs.getInt("apps_scan_score", -1));
        assertEquals(20, prefs.getInt("DRAM_SCAN_SCORE", -1));
        int expected = 100;
        for (String key : new String[] {"ram_scan_score", "rom_scan_score", "vip_scan_score", "psm_scan_score",
                "apps_scan_score", "DRAM_SCAN_SCORE", "auto_run_score", "app_lock_score"}) {
            expected -= prefs.getInt(key, 0);
        }
        assertEquals(String.valueOf(expected), text(activity, R.id.c_score_txt));
        assertEquals(expected, prefs.getInt("total_score", -1));
    }
}

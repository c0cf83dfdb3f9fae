/*
 * Runs SmartOptimizer on a device prepared through OptTestDevice, with one cached game process and
 * 500,000 bytes of junk, and reads the results through its listener. The one-tap run is expected
 * to stop the game and delete both the game's cache and a leftover folder. The widget run is
 * expected to clean RAM only and leave storage untouched.
 */
package com.samsung.android.sm.opt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.samsung.android.sm.opt.power.AppPowerEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = OptTestDevice.ProcessMemory.class)
public class SmartOptimizerTest {
    /**
     * -1 means the matching callback never fired, which the widget test checks for storage.
     */
    long ramCleaned = -1;
    long storageCleaned = -1;
    boolean finished;

    File cache;
    File leftover;
    ActivityManager am;

    /** A device with a game running and junk on its storage; starts the optimiser. */
    void optimise(boolean fromWidget) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Static state from earlier tests is cleared before anything is installed or started.
        OptTestDevice.reset();
        OptTestDevice.installCleaner(app);
        cache = OptTestDevice.appCache(app, "com.example.game", 300_000);
        leftover = OptTestDevice.leftover("com.example.gone", 200_000);
        OptTestDevice.runCachedGame(app);
        am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);

        new SmartOptimizer(app, new SmartOptimizer.OptimizeListener() {
            public void onRamCleaned(long size) { ramCleaned = size; }
            public void onStorageCleaned(long size) { storageCleaned = size; }
            public void onFinished() { finished = true; }
            public void onBatteryScanned(ArrayList<AppPowerEntry> targets) { }
        }).startOptimize(fromWidget);
    }

    @Test
    public void oneTapOptimiseStopsRunningAppsAndCleansJunk() throws Exception {
        optimise(false);
        // Waits for both the finish and the storage result, so storageCleaned is only read once it
        // has been set.
        OptTestDevice.await(() -> finished && storageCleaned >= 0);

        assertEquals("com.example.game", shadowOf(am).getBackgroundPackage());
        // One cached process at 20,480 from ProcessMemory gives 20,480.
        assertEquals(20_480, ramCleaned);
        // 300,000 bytes of game cache plus 200,000 bytes of leftover give 500,000.
        assertEquals(500_000, storageCleaned);
        assertFalse(cache.exists());
        assertFalse(leftover.exists());
    }

    @Test
    public void fromTheWidgetOnlyRamIsCleaned() throws Exception {
        optimise(true);
        OptTestDevice.await(() -> finished);

        assertEquals(20_480, ramCleaned);
        // Still -1, because onStorageCleaned was never called; the cache file stays as well.
        assertEquals(-1, storageCleaned);
        assertTrue(cache.exists());
    }
}

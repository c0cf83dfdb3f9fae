/*
 * Runs the periodic junk clean of StorageCleanIntentService against one large cache file and reads
 * the outcome from the broadcast the service sends in tester mode. periodicClean creates the file,
 * turns tester mode on, registers a receiver for the result and starts the service. It then waits
 * until the receiver has stored the result string. The two tests sit just above 2048 megabytes and
 * exactly at it, so the first file is cleaned and the second is skipped.
 */
package com.samsung.android.sm.opt.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import com.samsung.android.sm.opt.OptTestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;

@RunWith(RobolectricTestRunner.class)
public class StorageCleanIntentServiceTest {
    String result;

    /** Junk of the given megabytes in an app's cache; runs the periodic clean in tester mode. */
    File periodicClean(long megabytes) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        OptTestDevice.installCleaner(app);
        File cache = OptTestDevice.appCache(app, "com.example.video", 0);
        try (RandomAccessFile big = new RandomAccessFile(new File(cache, "big.cache"), "rw")) {
            // Shifting left by 20 multiplies by 1,048,576, so 2100 megabytes is 2,202,009,600
            // bytes; setLength gives the file that size without writing its contents.
            big.setLength(megabytes << 20);
        }
        app.getSharedPreferences("testermode", 0).edit()
                .putBoolean("sm_is_tester_mode", true).commit();
        // Registered before the service starts, so the result broadcast cannot arrive unheard.
        app.registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                result = intent.getStringExtra("result");
            }
        }, new IntentFilter("com.samsung.android.sm.ACTION_TESTER_MODE_AUTO_CLEAN"));

        Robolectric.buildService(StorageCleanIntentService.class,
                new Intent("com.samsung.android.sm.ACTION_PERIODIC_CLEAN_JUNK")).create()
                .startCommand(0, 1);
        OptTestDevice.await(() -> result != null);
        return cache;
    }

    @Test
    public void periodicCleanRemovesJunkOverTheThreshold() throws Exception {
        File cache = periodicClean(2100);
        // The message carries the byte count, here 2100 << 20.
        assertEquals("Cleaning complete. Size = " + (2100L << 20), result);
        assertFalse(cache.exists());
    }

    @Test
    public void periodicCleanLeavesJunkUpTo2048Megabytes() throws Exception {
        File cache = periodicClean(2048);
        // Exactly 2048 megabytes is not over the threshold, so the file stays.
        assertEquals("junk file size is too small. skip", result);
        assertTrue(cache.exists());
    }
}

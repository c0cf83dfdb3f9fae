/*
 * Checks the low-space dialog: the delete button appears only when the junk is above the threshold
 * passed in the intent. Before each test a 3,000,000 byte app cache is seeded. `start` opens the
 * activity with a given threshold and waits for its dialog. Above the threshold, delete cleans the
 * cache, finishes with `RESULT_OK` and shows a toast. At the threshold, only storage is offered,
 * and cancelling keeps the cache and returns `RESULT_CANCELED`.
 */
package com.samsung.android.sm.ui.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.samsung.android.sm.R;
import com.samsung.android.sm.opt.OptTestDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StorageDialogActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private File cache;

    @Before
    public void device() throws Exception {
        OptTestDevice.reset();
        OptTestDevice.installCleaner(app);
        // Every test sees the same 3,000,000 bytes of junk, which is what the thresholds are
        // compared with.
        cache = OptTestDevice.appCache(app, "com.example.game", 3_000_000);
    }

    private StorageDialogActivity start(long threshold) throws Exception {
        Intent intent = StorageActivityTest.resolve(app,
                new Intent("com.samsung.android.sm.ACTION_STORAGE_DIALOG").putExtra("low_space_threshold", threshold));
        StorageDialogActivity activity = Robolectric.buildActivity(StorageDialogActivity.class, intent).setup().get();
        // The dialog is created after the scan, so the test waits for the `dialog` field to be
        // set.
        OptTestDevice.await(() -> activity.dialog != null);
        return activity;
    }

    @Test
    public void junkAboveTheThresholdIsOfferedAndCleaned() throws Exception {
        // 3,000,000 bytes is above 1,000, so the delete button is shown.
        StorageDialogActivity activity = start(1000L);
        AlertDialog dialog = (AlertDialog) activity.dialog;
        View delete = dialog.findViewById(R.id.btn_right);
        assertEquals(View.VISIBLE, delete.getVisibility());

        delete.performClick();
        OptTestDevice.await(activity::isFinishing);
        assertFalse(cache.exists());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("3.00 MB of unnecessary data deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void junkAtTheThresholdOnlyOffersStorageAndCancelGivesCanceled() throws Exception {
        // Junk equal to the threshold is not above it, so the delete button stays hidden: the
        // comparison is strict.
        StorageDialogActivity activity = start(3_000_000L);
        AlertDialog dialog = (AlertDialog) activity.dialog;
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.btn_right).getVisibility());

        dialog.cancel();
        // Idled so the cancel listener runs and the activity finishes.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertTrue(cache.exists());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}

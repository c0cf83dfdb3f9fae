/*
 * Checks the tablet form of the user-file screen. With the tablet system property on and a
 * tablet-sized configuration, the storage screen's user-data entry opens the tablet activity. That
 * activity's category list then decides which fragment fills the right pane of its split view. The
 * property is cleared after each test so that later tests run as a phone.
 */
package com.samsung.android.sm.ui.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.samsung.android.sm.R;
import com.samsung.android.sm.opt.OptTestDevice;
import com.samsung.android.sm.ui.storage.tablet.UserFileActivityTablet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xhdpi")
public class UserFileActivityTabletTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void phone() {
        // Runs even when the test fails, so the property never leaks into other test classes.
        System.clearProperty("screen.res.tablet");
    }

    @Test
    public void theCategoryListSwitchesTheRightPane() throws Exception {
        // Set first, before any screen that may read it is built.
        System.setProperty("screen.res.tablet", "1");
        TestMediaStore.install();
        OptTestDevice.reset();
        OptTestDevice.installCleaner(app);
        Activity storage = Robolectric.buildActivity(StorageActivity.class,
                StorageActivityTest.resolve(app, new Intent("com.samsung.android.sm.ACTION_STORAGE"))).setup().get();
        storage.findViewById(R.id.user_data_check).performClick();
        Intent next = shadowOf(storage).getNextStartedActivity();
        assertEquals(UserFileActivityTablet.class.getName(), next.getComponent().getClassName());

        Activity activity = Robolectric.buildActivity(UserFileActivityTablet.class, next).setup().get();
        ListView categories = activity.findViewById(R.id.user_category_list_view);
        // Five categories. Before any click, the right pane starts on the image category fragment.
        assertEquals(5, categories.getAdapter().getCount());
        assertTrue(right(activity) instanceof ImageCategoryFragment);

        // Position 1, id 1, is the second category. Its detail fragment receives user_file_type 1
        // in its arguments.
        categories.performItemClick(null, 1, 1);
        // Runs work posted to the main thread, so the pane has been replaced before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(right(activity) instanceof NormalFileDetailFragment);
        assertEquals(1, right(activity).getArguments().getInt("user_file_type"));

        // Position 3 is the apps category, which gets its own detail fragment rather than the
        // shared file list.
        categories.performItemClick(null, 3, 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(right(activity) instanceof AppFileDetailFragment);
    }

    /**
     * Returns the fragment that currently fills the right pane's container, or null if there is
     * none.
     */
    private static Fragment right(Activity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.split_view_right);
    }
}

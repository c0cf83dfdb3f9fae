/*
 * Opens the notification settings screen by its action, taps preferences the way a list click
 * would, then checks that the background receivers follow the new setting. Preference 0 is the
 * abnormal-app switch, checked through the crash helper. Preference 1 is the app-locking
 * drop-down, checked by sending the app-locking and user-present broadcasts. Clearing the
 * singletons around each test means the receivers read settings written through this test's
 * application.
 */
package com.samsung.android.sm.ui.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.widget.ListView;

import com.samsung.android.sm.ManifestBroadcast;
import com.samsung.android.sm.database.SmDatabaseHelper;
import com.samsung.android.sm.base.SmPreferences;
import com.samsung.android.sm.common.SmartManagerReceiverTest;
import com.samsung.android.sm.opt.OptTestDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The notification settings that the dashboard menu opens, and the background parts that read them. */
@RunWith(RobolectricTestRunner.class)
public class SmNotificationSettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** SmPreferences keeps the first context it is given, an earlier test's application. */
    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(SmPreferences.class, "instance", null);
    }

    /** The database helper too outlives the test's application: the next test opens its own database. */
    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(SmDatabaseHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(SmPreferences.class, "instance", null);
    }

    private PreferenceScreen open() {
        Intent intent = new Intent("com.samsung.android.sm.ACTION_SM_NOTIFICATION_SETTING");
        // Confirms that the action routes to the settings activity before building the activity
        // with that intent.
        assertEquals(SmNotificationSettingsActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        SmNotificationSettingsActivity activity = Robolectric.buildActivity(SmNotificationSettingsActivity.class, intent)
                .setup().get();
        // The fragment sits in the activity's content container, and its preference screen is what
        // tap works on.
        SmNotificationSettingsFragment fragment = (SmNotificationSettingsFragment)
                activity.getFragmentManager().findFragmentById(android.R.id.content);
        return fragment.getPreferenceScreen();
    }

    private void tap(PreferenceScreen screen, int row) {
        // A ListView backed by the screen's root adapter lets onItemClick find the preference at
        // the row position, as a real tap would.
        ListView list = new ListView(app);
        list.setAdapter(screen.getRootAdapter());
        screen.onItemClick(list, null, row, row);
        // Runs the work the click posted, so the preference state is final before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void abnormalAppSwitchOffStopsTheCrashHeadsUp() throws Exception {
        PreferenceScreen screen = open();
        SwitchPreference abnormal = (SwitchPreference) screen.getPreference(0);
        // The switch starts on, so one tap turns it off.
        assertTrue(abnormal.isChecked());
        tap(screen, 0);
        assertFalse(abnormal.isChecked());

        OptTestDevice.install(app, "com.example.quiet", 0);
        // Feeds ten crashes, one second apart by the passed time. With the switch off, the helper
        // must return null for every one.
        for (int i = 1; i <= 10; i++) {
            assertNull(SmartManagerReceiverTest.crash(app, "com.example.quiet", 1000L * i));
        }
    }

    @Test
    public void blockingAppLockingNotificationsKeepsTheUnlockQuiet() throws Exception {
        PreferenceScreen screen = open();
        DropDownPreference appLocking = (DropDownPreference) screen.getPreference(1);
        // The tap opens the drop-down. The spinner's listener is then called directly with
        // position 1, as choosing the second entry would.
        tap(screen, 1);
        appLocking.spinner.getOnItemSelectedListener().onItemSelected(appLocking.spinner, null, 1, 1);
        // The summary follows the chosen entry.
        assertEquals(app.getString(com.samsung.android.sm.R.string.block_notification), appLocking.getSummary());

        ManifestBroadcast.send(app, new Intent("com.samsung.android.sm.ACTION_APPLOCKING_NOTI_BROADCAST"));
        ManifestBroadcast.send(app, new Intent(Intent.ACTION_USER_PRESENT));
        // With notifications blocked, neither broadcast may start a service.
        assertNull(shadowOf(app).getNextStartedService());
    }
}

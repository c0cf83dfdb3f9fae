/*
 * Tests the developer settings screen reached through ManageActivity. open() starts it by explicit
 * class name and returns the DeveloperSettingsFragment placed in android.R.id.content. Helpers
 * click a preference by title, find the first EditText inside a dialog, and tap the version entry.
 * The tests cover the confirmed clear-data action, the version-tap unlock on a build marked by a
 * Please_Think_User directory, and the extra test commands shown when user.developer is "1".
 */
package com.samsung.android.sm.ui.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.Preference;
import android.widget.EditText;

import com.samsung.android.sm.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ManageActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<ManageActivity> controller;

    @After
    public void close() {
        // Every test calls open(), so the controller is always set here.
        controller.pause().stop().destroy();
    }

    /** Opens the screen by its class name, the only way it is reached. */
    private DeveloperSettingsFragment open() {
        controller = Robolectric.buildActivity(ManageActivity.class,
                new Intent().setClassName(app, ManageActivity.class.getName())).setup();
        // Idling lets the fragment transaction commit before findFragmentById looks it up.
        shadowOf(Looper.getMainLooper()).idle();
        return (DeveloperSettingsFragment) controller.get().getFragmentManager().findFragmentById(android.R.id.content);
    }

    private static boolean click(DeveloperSettingsFragment fragment, String title) {
        // Searches one level down: only preferences inside a top-level PreferenceGroup are
        // matched, and the first title match wins.
        for (int i = 0; i < fragment.getPreferenceScreen().getPreferenceCount(); i++) {
            Preference category = fragment.getPreferenceScreen().getPreference(i);
            if (category instanceof android.preference.PreferenceGroup) {
                android.preference.PreferenceGroup group = (android.preference.PreferenceGroup) category;
                for (int j = 0; j < group.getPreferenceCount(); j++) {
                    Preference preference = group.getPreference(j);
                    if (title.equals(String.valueOf(preference.getTitle()))) {
                        // The listener is called directly rather than through the list view, and
                        // its return value is passed back.
                        return preference.getOnPreferenceClickListener().onPreferenceClick(preference);
                    }
                }
            }
        }
        // A missing command fails the test with its title in the message.
        throw new AssertionError("no test command " + title);
    }

    private static EditText editText(AlertDialog dialog) {
        // A local anonymous class allows the recursion. It walks depth-first in child order and
        // returns the first EditText, or null when there is none.
        return (EditText) new Object() {
            android.view.View find(android.view.View v) {
                if (v instanceof EditText) {
                    return v;
                }
                if (v instanceof android.view.ViewGroup) {
                    android.view.ViewGroup g = (android.view.ViewGroup) v;
                    for (int i = 0; i < g.getChildCount(); i++) {
                        android.view.View r = find(g.getChildAt(i));
                        if (r != null) {
                            return r;
                        }
                    }
                }
                return null;
            }
        }.find(dialog.getWindow().getDecorView());
    }

    private static void tapVersion(DeveloperSettingsFragment fragment) {
        Preference version = fragment.findPreference("key_version");
        // Goes straight to the listener, like click(), with no list view involved.
        version.getOnPreferenceClickListener().onPreferenceClick(version);
    }

    @Test
    public void clearDataAsksFirstThenClearsAndTheVersionShows() {
        DeveloperSettingsFragment fragment = open();
        // Two top-level entries before any unlock.
        assertEquals(2, fragment.getPreferenceScreen().getPreferenceCount());
        assertEquals("1 / 1.0", String.valueOf(fragment.findPreference("key_version").getSummary()));

        Preference clear = fragment.findPreference("key_clear_data");
        clear.getOnPreferenceClickListener().onPreferenceClick(clear);
        // After idling, the confirmation dialog is up and no data has been cleared yet.
        shadowOf(Looper.getMainLooper()).idle();
        ActivityManager am = app.getSystemService(ActivityManager.class);
        assertFalse(shadowOf(am).isApplicationUserDataCleared());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(app.getString(R.string.clear_data_dlg_text), shadowOf(dialog).getMessage().toString());
        // Only the positive button of the confirmation clears the application's user data.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(am).isApplicationUserDataCleared());
    }

    /** Twenty taps on the version; at the eleventh a code is asked for and the key given. */
    private static void tapTwentyTimes(DeveloperSettingsFragment fragment, String key) {
        // 11 taps, the code dialog, then 9 more taps make the 20.
        for (int i = 0; i < 11; i++) {
            tapVersion(fragment);
        }
        AlertDialog codeDialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        editText(codeDialog).setText(key);
        codeDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 9; i++) {
            tapVersion(fragment);
        }
    }

    @Test
    public void userBuildKeepsTheTestCommandsBehindTheUnlock() {
        // Made before open(), so the fragment already sees the directory when it is created.
        new File(Environment.getExternalStorageDirectory(), "Please_Think_User").mkdirs();
        DeveloperSettingsFragment fragment = open();
        // No network time here: the phone is asked to go online and the count starts over.
        tapTwentyTimes(fragment, "not the key");
        assertEquals("Plz connect to network via Wi-Fi or Mobile Data", ShadowToast.getTextOfLatestToast());
        assertEquals(2, fragment.getPreferenceScreen().getPreferenceCount());

        // With a network time the unlock code is asked for; a wrong one leaves them hidden.
        fragment.networkTime = System.currentTimeMillis();
        tapTwentyTimes(fragment, "not the key");
        AlertDialog unlock = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Please Insert Code", shadowOf(unlock).getTitle().toString());
        // A code the screen rejects; the test commands stay hidden.
        editText(unlock).setText("AAAAAAAAAAAAAAAAAAAAAA==");
        unlock.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please Insert Proper Code", ShadowToast.getTextOfLatestToast());
        assertEquals(2, fragment.getPreferenceScreen().getPreferenceCount());
    }

    @Test
    public void developerBuildShowsTheTestCommandsAndTheyWork() {
        // The finally block sets the property back to "0" rather than clearing it.
        System.setProperty("user.developer", "1");
        try {
            DeveloperSettingsFragment fragment = open();
            assertTrue(fragment.getPreferenceScreen().getPreferenceCount() > 2);

            // The camera-interface command opens the storage dialog with a low-space threshold of
            // 1000.
            click(fragment, app.getString(R.string.settings_title_test_camera_interface));
            Intent dialog = shadowOf(controller.get()).getNextStartedActivity();
            assertEquals("com.samsung.android.sm.ACTION_STORAGE_DIALOG", dialog.getAction());
            assertEquals(1000L, dialog.getLongExtra("low_space_threshold", 0));
        } finally {
            System.setProperty("user.developer", "0");
        }
    }
}

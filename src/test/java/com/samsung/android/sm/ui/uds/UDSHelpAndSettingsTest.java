/*
 * Follows the data saving screen's menu into help and settings. The help test opens the help list
 * and checks its five entries. It opens the fourth as a detail page and the fifth as a view intent
 * for the privacy policy. The settings test ticks the always-turn-on-mobile-data preference, then
 * checks that agreeing to the terms turns mobile data on. Each new activity is built from the
 * intent the previous one started.
 */
package com.samsung.android.sm.ui.uds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.sm.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class UDSHelpAndSettingsTest {
    @After
    public void tearDown() {
        UdsTestDevice.reset();
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void helpListOpensItsPagesAndThePrivacyPolicy() {
        UdsTestDevice.installEngine(app);
        UDSActivity uds = Robolectric.buildActivity(UDSActivity.class).setup().get();
        shadowOf(uds).clickMenuItem(R.id.action_help);
        UDSHelpActivity help = Robolectric.buildActivity(UDSHelpActivity.class,
                shadowOf(uds).getNextStartedActivity()).setup().get();
        // Runs pending main-thread work so the list's adapter is filled before the entries are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) help.findViewById(R.id.listUltraDataSavingHelp);
        assertEquals(5, list.getCount());

        // Position 3 is the fourth entry; the text checked below shows it is the add-apps page.
        list.performItemClick(null, 3, 3);
        DetailedHelpActivity page = Robolectric.buildActivity(DetailedHelpActivity.class,
                shadowOf(help).getNextStartedActivity()).setup().get();
        android.view.ViewGroup content = (android.view.ViewGroup) page.findViewById(android.R.id.content);
        // The help text is the first child of the first view under the content frame, so a layout
        // change there breaks this lookup.
        TextView text = (TextView) ((android.view.ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals(app.getString(R.string.help_add_apps_text), text.getText().toString());

        // Position 4, the last entry, leaves the app to view the privacy page instead of opening a
        // detail page.
        list.performItemClick(null, 4, 4);
        Intent privacy = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("http://127.0.0.1/privacy", privacy.getDataString());
    }

    @Test
    public void alwaysTurnOnMobileDataTurnsItOnWithUds() {
        UdsTestDevice.installEngine(app);
        UDSActivity uds = Robolectric.buildActivity(UDSActivity.class).setup().get();
        shadowOf(uds).clickMenuItem(R.id.action_uds_settings);
        UDSSettingsActivity settings = Robolectric.buildActivity(UDSSettingsActivity.class,
                shadowOf(uds).getNextStartedActivity()).setup().get();
        // The preferences live in a fragment placed in the content frame.
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager()
                .findFragmentById(android.R.id.content);
        // Calls the preference's click handler by reflection, passing the preference screen, as a
        // tap on it would.
        ReflectionHelpers.callInstanceMethod(fragment.findPreference("key_auto_enable_mobile_data"), "performClick",
                ReflectionHelpers.ClassParameter.from(PreferenceScreen.class, fragment.getPreferenceScreen()));
        assertTrue(UdsUtils.isAlwaysTurnOnMobileData(app));

        // The setting takes effect when data saving is turned on, here by agreeing to the terms.
        UdsTestDevice.agreeThroughEula(app);
        assertTrue(UdsUtils.isMobileDataEnabled(app));
    }
}

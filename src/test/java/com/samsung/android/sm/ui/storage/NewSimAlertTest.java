/*
 * Checks that a SIM with a higher subscription id starts the unknown-apps alert, and that the
 * alert leads to the unused-apps list. With the `chn.security.root_alert` property on and an app
 * installed, slot 0 is made ready with subscription 5 while the stored maximum is 3. The
 * subscription-record broadcast must then start `ApplicationStatusChangeActivity` and raise the
 * stored value to 5. Accepting the alert's dialog must open `CleanFileDetailActivity` on type 2
 * with enter type 1.
 */
package com.samsung.android.sm.ui.storage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.samsung.android.sm.opt.OptTestDevice;
import com.samsung.android.sm.ui.storage.category.ApplicationStatusChangeActivity;
import com.samsung.android.sm.ui.storage.category.CleanFileDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSubscriptionManager;

@RunWith(RobolectricTestRunner.class)
public class NewSimAlertTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void off() {
        // Cleared after the test so the property does not leak into later tests in the same JVM.
        System.clearProperty("chn.security.root_alert");
    }

    @Test
    public void aNewSimStartsTheUnknownAppsAlertWhichOpensTheUnusedApps() throws Exception {
        System.setProperty("chn.security.root_alert", "1");
        StorageTestApps.install(app, "com.example.unknown", 1_000_000);
        // The last SIM seen had subscription 3; the one now inserted has 5.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("subid_max_key", 3).commit();
        // Slot 0 must be ready for its subscription to be considered.
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimState(0, TelephonyManager.SIM_STATE_READY);
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder().setId(5).setSimSlotIndex(0).buildSubscriptionInfo());

        app.sendBroadcast(new Intent("android.intent.action.ACTION_SUBINFO_RECORD_UPDATED"));
        // The receiver's work completes asynchronously, so the test polls for a started activity
        // without consuming it, then takes it on the next line.
        OptTestDevice.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent alert = shadowOf(app).getNextStartedActivity();
        assertEquals(ApplicationStatusChangeActivity.class.getName(), alert.getComponent().getClassName());
        // The new id (5) replaces the old maximum (3), so inserting the same SIM again would not
        // count as new.
        assertEquals(5, PreferenceManager.getDefaultSharedPreferences(app).getInt("subid_max_key", -1));

        Robolectric.buildActivity(ApplicationStatusChangeActivity.class, alert).setup();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idled so the activity started by the positive button is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent unused = shadowOf(app).getNextStartedActivity();
        assertEquals(CleanFileDetailActivity.class.getName(), unused.getComponent().getClassName());
        assertEquals(2, unused.getIntExtra("user_file_type", -1));
        assertEquals(1, unused.getIntExtra("user_enter_type", -1));
    }
}

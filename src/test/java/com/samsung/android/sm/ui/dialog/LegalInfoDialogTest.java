/*
 * Opens LegalInfoDialog with a functions_type extra, presses one button of the alert it shows, and
 * then checks the activity's result code and what was written to Settings or
 * DeviceSecurityPreferences. answer(button) uses type 0.
 */
package com.samsung.android.sm.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.samsung.android.sm.ui.security.DeviceSecurityPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The legal information of the spam call filter (functions_type 0) and of security (1), as the dashboard opens it. */
@RunWith(RobolectricTestRunner.class)
public class LegalInfoDialogTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver cr = app.getContentResolver();

    private LegalInfoDialog answer(int button) {
        return answer(0, button);
    }

    private LegalInfoDialog answer(int type, int button) {
        Intent intent = new Intent(app, LegalInfoDialog.class).putExtra("functions_type", type);
        // setup() runs the activity through resume, where the dialog is shown, so the latest alert
        // dialog is this one. Idling then runs the work the click posts before the assertions read
        // any stored value.
        LegalInfoDialog activity = Robolectric.buildActivity(LegalInfoDialog.class, intent).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void agreeWritesTheConsentAndTurnsTheFilterOn() {
        LegalInfoDialog activity = answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // getInt defaults to 0, so a key that was never written reads as not agreed. Agreeing
        // writes 1 into both the System and Global tables.
        assertEquals(1, Settings.System.getInt(cr, "spamcall_legal_info_agree", 0));
        assertEquals(1, Settings.Global.getInt(cr, "spam_filter_enable", 0));
        assertEquals(1, Settings.Global.getInt(cr, "spam_call_auto_update", 0));
    }

    @Test
    public void disagreeLeavesTheFilterOffAndCountsTheRefusal() {
        LegalInfoDialog activity = answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals(0, Settings.System.getInt(cr, "spamcall_legal_info_agree", 0));
        assertEquals(0, Settings.Global.getInt(cr, "spam_filter_enable", 0));
        // A single refusal makes the count 1, since each test starts with empty settings.
        assertEquals(1, Settings.System.getInt(cr, "spamcall_legal_info_disagree_times", 0));
    }

    @Test
    public void securityActivationTurnsProtectionOnOnlyOnAgree() {
        // One preferences object is read across both answers. The refusal first shows that it
        // leaves protection off; the agreement then turns on both the agreement and the function.
        DeviceSecurityPreferences prefs = new DeviceSecurityPreferences(app);
        answer(1, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(prefs.isFunctionUsage());
        answer(1, DialogInterface.BUTTON_POSITIVE);
        assertTrue(prefs.isEulaAgreed());
        assertTrue(prefs.isFunctionUsage());
    }
}

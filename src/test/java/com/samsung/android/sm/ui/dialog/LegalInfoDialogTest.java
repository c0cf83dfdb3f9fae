package com.samsung.android.sm.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The spam call filter's legal information (functions_type 0), as the dashboard opens it. */
@RunWith(RobolectricTestRunner.class)
public class LegalInfoDialogTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver cr = app.getContentResolver();

    private LegalInfoDialog answer(int button) {
        Intent intent = new Intent(app, LegalInfoDialog.class).putExtra("functions_type", 0);
        LegalInfoDialog activity = Robolectric.buildActivity(LegalInfoDialog.class, intent).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void agreeWritesTheConsentAndTurnsTheFilterOn() {
        LegalInfoDialog activity = answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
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
        assertEquals(1, Settings.System.getInt(cr, "spamcall_legal_info_disagree_times", 0));
    }
}

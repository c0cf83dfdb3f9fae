/*
 * Tests the app power saving prompt. A boot broadcast or a check request reaches
 * AppSleepInChinaManager, which either starts the prompt activity or starts nothing, depending on
 * the SIM operator. Applying the prompt rewrites each app's isAppOptTarget according to the
 * whitelist. System properties, stored switches and an inline AsyncTask executor are set before
 * each test, and the static dialogShown flag and OptTestDevice are reset after. Intent services
 * are built and called directly, so their work is done before the next line.
 */
package com.samsung.android.sm.ui.battery.appsleepinchina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.samsung.android.sm.R;
import com.samsung.android.sm.base.SmContract;
import com.samsung.android.sm.base.SmDbManager;
import com.samsung.android.sm.opt.OptTestDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppSleepInChinaTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void chinaModel() {
        System.setProperty("battery.app.powersavingInChina", "1");
        System.setProperty("chn.autorun", "0");
        ShadowSystemProperties.override("persist.sys.setupwizard", "FINISH");
        // Background work of AsyncTasks runs inline on the calling thread instead of on an
        // executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The app's database outlives a test: start from an app power saving switch left on.
        SmDbManager.putStringValue(app.getContentResolver(), "spcm_switch", "1");
        // Reset to -1 for each test; applying the prompt changes it to "1".
        SmDbManager.putStringValue(app.getContentResolver(), "appsleep_in_other_country", "-1");
    }

    @After
    public void reset() {
        System.clearProperty("battery.app.powersavingInChina");
        // This static flag survives between tests; the count test also clears it on every pass.
        AppSleepInChinaManager.dialogShown = false;
        OptTestDevice.reset();
    }

    /** Boots with the SIM of the operator; returns the screen that the manager starts, if any. */
    private Intent boot(String simOperator) {
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperator(simOperator);
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        // Checks that the manifest still registers the receiver for BOOT_COMPLETED before the test
        // calls it directly.
        assertTrue(app.getPackageManager().queryBroadcastReceivers(boot, 0).stream()
                .anyMatch(r -> r.activityInfo.name.equals(AppSleepInChinaReceiver.class.getName())));
        new AppSleepInChinaReceiver().onReceive(app, boot);
        // The receiver works by starting a service; the intent it used must resolve to the
        // manager.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(AppSleepInChinaManager.class.getName(),
                app.getPackageManager().resolveService(service, 0).serviceInfo.name);
        AppSleepInChinaManager manager = Robolectric.buildIntentService(AppSleepInChinaManager.class, service).create().get();
        // Called directly, so the work runs on the test thread; if nothing was started,
        // getNextStartedActivity returns null.
        manager.onHandleIntent(service);
        return shadowOf(app).getNextStartedActivity();
    }

    private void addApp(String packageName, boolean whiteListed) {
        ContentValues values = new ContentValues();
        values.put("package_name", packageName);
        values.put("isAppOptTarget", 0);
        app.getContentResolver().insert(SmContract.AppFreezer.CONTENT_URI, values);
        if (whiteListed) {
            // The whitelist row takes only the package name.
            values.remove("isAppOptTarget");
            app.getContentResolver().insert(Uri.parse("content://com.samsung.android.sm/AppFreezerWhiteList"), values);
        }
    }

    private int optTarget(String packageName) {
        try (Cursor c = app.getContentResolver().query(SmContract.AppFreezer.CONTENT_URI, new String[]{"isAppOptTarget"},
                "package_name=?", new String[]{packageName}, null)) {
            // Assumes addApp inserted the row; column 0 is isAppOptTarget.
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void chinaSimAtBootPromptsAndApplyTakesTheChinaPolicy() {
        // Both apps start with isAppOptTarget 0; after applying, the whitelisted one stays 0 and
        // the other becomes 1.
        addApp("com.example.messenger", true);
        addApp("com.example.game", false);

        Intent prompt = boot("46001");
        assertEquals(AppSleepInChinaActivity.class.getName(),
                app.getPackageManager().resolveActivity(prompt, 0).activityInfo.name);
        ActivityController<AppSleepInChinaActivity> controller =
                Robolectric.buildActivity(AppSleepInChinaActivity.class, prompt).setup();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(app.getString(R.string.appsleep_in_china_on_dialog_title), shadowOf(dialog).getTitle().toString());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Moves the paused main looper's clock 3 seconds on, so delayed work posted after the
        // click runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, optTarget("com.example.messenger"));
        assertEquals(1, optTarget("com.example.game"));
        assertEquals("1", SmDbManager.getStringValue(app.getContentResolver(), "appsleep_in_other_country", "-1"));
        assertTrue(controller.get().isFinishing());
        // One more idle runs what is still posted, so the toast has been shown before it is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.appsleep_in_china_on_dialog_complete), ShadowToast.getTextOfLatestToast());
        controller.destroy();
    }

    @Test
    public void otherCountrySimGetsNoPrompt() {
        // With this operator the manager starts no activity, so boot() returns null.
        assertNull(boot("45005"));
    }

    /** The dashboard's check at start: the prompt at once, at most four times. */
    @Test
    public void chinaSimIsPromptedFourTimesAtMost() {
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperator("46000");
        Intent check = new Intent("com.samsung.android.sm.ACTION_APP_SLEEP_IN_CHINA_INTENTSERVICE")
                .setPackage(app.getPackageName()).putExtra("action", "com.samsung.android.sm.ACTION_CHECK_LOCAL_APPSLEEP");
        // Runs five passes and clears the static flag on each, so only a limit kept elsewhere can
        // stop the prompt: passes 0 to 3 expect the prompt action, pass 4 expects nothing.
        for (int i = 0; i < 5; i++) {
            AppSleepInChinaManager.dialogShown = false;
            Robolectric.buildIntentService(AppSleepInChinaManager.class, check).create().get().onHandleIntent(check);
            Intent prompt = shadowOf(app).getNextStartedActivity();
            assertEquals(i < 4 ? "com.samsung.android.sm.ACTION_APP_SLEEP_IN_CHINA" : null,
                    prompt == null ? null : prompt.getAction());
        }
    }
}

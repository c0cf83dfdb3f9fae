/*
 * Robolectric tests of the notification buttons: each sends a button action through
 * ManifestBroadcast, checks which dialog activity the receiver started, presses a dialog button,
 * and checks the effect. The effects checked are the battery package list, the package manager's
 * deleted packages, toasts, and columns of the AppFreezer provider. drainingApp and appFreezerRow
 * seed the data, open and press drive the screen, and the @After methods reset the JVM-wide
 * property and the database helper so tests do not affect one another.
 */
package com.samsung.android.sm.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.IPackageDeleteObserver;
import android.database.Cursor;
import android.os.Looper;

import com.samsung.android.sm.ManifestBroadcast;
import com.samsung.android.sm.R;
import com.samsung.android.sm.database.SmDatabaseHelper;
import com.samsung.android.sm.base.PowerConsumingInfo;
import com.samsung.android.sm.base.SmContract;
import com.samsung.android.sm.base.SmDbManager;
import com.samsung.android.sm.base.SmartManagerUtils;
import com.samsung.android.sm.opt.OptTestDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/** The dialogs that the notifications' buttons open through SmartManagerReceiver. */
@RunWith(RobolectricTestRunner.class)
public class ProblemAppDialogsTest {
    /**
     * Robolectric's application, which the tests use for broadcasts, the package manager,
     * resources and the content resolver.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void clearFeature() {
        // System properties are shared across the whole JVM, so the chn.autorun value set by one
        // test would otherwise change later tests.
        System.clearProperty("chn.autorun");
    }

    /** The database helper outlives the test's application: the next test opens its own database. */
    @After
    public void forgetTheDatabase() {
        ReflectionHelpers.setStaticField(SmDatabaseHelper.class, "instance", null);
    }

    /**
     * Installs the package and stores a power-consuming record for it, so that it appears in
     * SmDbManager.getBatteryPackages until a dialog removes it.
     */
    private void drainingApp(String pkg) {
        OptTestDevice.install(app, pkg, 0);
        long now = System.currentTimeMillis();
        SmartManagerUtils.updatePowerConsumingPackage(app, new PowerConsumingInfo(pkg, 0, now, now, 0, 0), pkg, 9);
    }

    /** Presses the notification button; returns the dialog activity it opens, with its dialog. */
    private <T extends Activity> T open(Class<T> type, String button, String... pkgs) throws Exception {
        // The receiver takes the packages from problematic_packages; the message and notification
        // id are extras sent together with them.
        ManifestBroadcast.send(app, new Intent(button).putExtra("problematic_packages", pkgs)
                .putExtra("uninstall_dialog_msg", "Uninstall?").putExtra("notification_id", 8));
        // The receiver's startActivity is captured rather than run, so it is resolved here to
        // check the target class. For example, ACTION_FORCE_STOP_BUTTON must lead to
        // EndDialogActivity.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), app.getPackageManager().resolveActivity(started, 0).activityInfo.name);
        // setup() runs create, start and resume, so the activity's dialog is already showing when
        // this returns.
        return Robolectric.buildActivity(type, started).setup().get();
    }

    private void press(int which) {
        // Always the most recently shown alert dialog, which is the one from the activity opened
        // last.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(which).performClick();
        // Runs the main-thread work queued by the click, such as database updates and finish,
        // before the assertions run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void endDialogOkForceStopsTheAppsAndCancelLeavesThem() throws Exception {
        drainingApp("com.example.drain1");
        drainingApp("com.example.drain2");
        // A single package and Cancel: the screen must finish and leave drain1 in the battery
        // list.
        Activity cancelled = open(EndDialogActivity.class, "com.samsung.android.sm.ACTION_FORCE_STOP_BUTTON", "com.example.drain1");
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(cancelled.isFinishing());
        assertTrue(SmDbManager.getBatteryPackages(app).contains("com.example.drain1"));

        // A new screen with both packages; OK must take both off the battery list.
        open(EndDialogActivity.class, "com.samsung.android.sm.ACTION_FORCE_STOP_BUTTON", "com.example.drain1", "com.example.drain2");
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(SmDbManager.getBatteryPackages(app).contains("com.example.drain1"));
        assertFalse(SmDbManager.getBatteryPackages(app).contains("com.example.drain2"));
    }

    @Test
    public void uninstallDialogUninstallsEachApp() throws Exception {
        drainingApp("com.example.gone1");
        drainingApp("com.example.gone2");
        Activity screen = open(UninstallDialogActivity.class, "com.samsung.android.sm.ACTION_UNINSTALL_BUTTON", "com.example.gone1", "com.example.gone2");
        press(DialogInterface.BUTTON_POSITIVE);
        // Robolectric queues uninstall results; this delivers them as successes, and the idle then
        // runs their main-thread handling.
        shadowOf(app.getPackageManager()).doPendingUninstallCallbacks();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(shadowOf(app.getPackageManager()).getDeletedPackages().contains("com.example.gone1"));
        assertTrue(shadowOf(app.getPackageManager()).getDeletedPackages().contains("com.example.gone2"));
        // The toast carries the number of uninstalled apps, here 2.
        assertEquals(app.getString(R.string.uninstall_apps_message, 2), ShadowToast.getTextOfLatestToast());
        assertFalse(SmDbManager.getBatteryPackages(app).contains("com.example.gone1"));
        // The screen finishes only once the uninstall results have arrived.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void uninstallRefusedByAdminPolicyShowsThePolicyDialog() throws Exception {
        drainingApp("com.example.admin");
        Activity screen = open(UninstallDialogActivity.class, "com.samsung.android.sm.ACTION_UNINSTALL_BUTTON", "com.example.admin");
        press(DialogInterface.BUTTON_POSITIVE);
        // The screen waits for the reply, which may need it for the policy dialog.
        assertFalse(screen.isFinishing());
        // Reads Robolectric's pending delete callbacks directly, so a failure can be delivered
        // instead of the default success.
        Map<String, IPackageDeleteObserver> pending =
                ReflectionHelpers.getStaticField(ShadowPackageManager.class, "pendingDeleteCallbacks");
        // Delivers result code -2 for the package. The assertions below expect it to produce the
        // no-app toast and the admin policy dialog.
        pending.get("com.example.admin").packageDeleted("com.example.admin", -2);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(app.getString(R.string.uninstall_no_app_message), ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.uninstall_fail_admin_policy_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // OK dismisses AdminPolicyDialog, whose onDismiss finishes the UninstallDialogActivity
        // beneath it.
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen.isFinishing());
    }

    /**
     * A minimal AppFreezer row with extras "1", so a test can see the dialog rewrite that column.
     */
    private void appFreezerRow(String pkg) {
        ContentValues row = new ContentValues();
        row.put("package_name", pkg);
        row.put("extras", "1");
        app.getContentResolver().insert(SmContract.AppFreezer.CONTENT_URI, row);
    }

    /**
     * Reads one column of the package's row as text; the row must already exist.
     */
    private String freezerValue(String pkg, String column) {
        try (Cursor c = app.getContentResolver().query(SmContract.AppFreezer.CONTENT_URI,
                new String[]{column}, "package_name=?", new String[]{pkg}, null)) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    @Test
    public void resolveDialogLocksTheAppsAndDismissChangesNothing() throws Exception {
        appFreezerRow("com.example.rogue1");
        appFreezerRow("com.example.rogue2");
        open(RugueResolveDialogActivity.class, "com.samsung.android.sm.ACTION_ROGUE_RESOLVE_BUTTON", "com.example.rogue1");
        press(DialogInterface.BUTTON_NEGATIVE);
        // Dismissing with Cancel must leave the first package unlocked.
        assertEquals("0", freezerValue("com.example.rogue1", "isSMFreezed"));

        open(RugueResolveDialogActivity.class, "com.samsung.android.sm.ACTION_ROGUE_RESOLVE_BUTTON", "com.example.rogue1", "com.example.rogue2");
        // OK with two packages must lock both and set extras to "9" on each.
        press(DialogInterface.BUTTON_POSITIVE);
        for (String pkg : new String[]{"com.example.rogue1", "com.example.rogue2"}) {
            assertEquals("1", freezerValue(pkg, "isSMFreezed"));
            assertEquals("9", freezerValue(pkg, "extras"));
        }
    }

    @Test
    public void resolveDialogBlocksTheAppsAutorunUnderChnAutorun() throws Exception {
        // With chn.autorun set, OK is expected to turn autoRun off for both packages and leave
        // isSMFreezed at "0".
        System.setProperty("chn.autorun", "1");
        appFreezerRow("com.example.starter1");
        appFreezerRow("com.example.starter2");
        open(RugueResolveDialogActivity.class, "com.samsung.android.sm.ACTION_ROGUE_RESOLVE_BUTTON", "com.example.starter1", "com.example.starter2");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("0", freezerValue("com.example.starter1", "autoRun"));
        assertEquals("0", freezerValue("com.example.starter2", "autoRun"));
        assertEquals("0", freezerValue("com.example.starter1", "isSMFreezed"));
    }
}

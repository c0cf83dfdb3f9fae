/*
 * Exercises the security screen: the EULA on first open, a foreground scan of installed apps
 * against the definitions, the threat dialog with its uninstall, and a threat that disappears
 * before it is listed. The scan helper installs two apps with one listed, agrees to the EULA, and
 * presses the check button. It then waits first for the scan service status to read completed and
 * then for the threat list to fill. Results are read from the content provider URIs, the
 * DeviceSecurityPreferences values and the threat list's child views.
 */
package com.samsung.android.sm.ui.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.DialogInterface;
import android.view.View;

import com.samsung.android.sm.R;
import com.samsung.android.sm.common.CommonUtils;
import com.samsung.android.sm.common.devicesecurity.DeviceSecurityUris;

import android.database.Cursor;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The qualifiers fix the screen's size and density, so the views are laid out the same way on
 * every run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SecurityActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void firstOpenAsksForTheEulaCancelClosesTheScreenAgreeActivatesProtection() {
        ActivityController<SecurityActivity> screen = Robolectric.buildActivity(SecurityActivity.class).setup();
        // Button 0 cancels the EULA dialog rather than pressing a button; the screen is expected
        // to finish with neither preference set.
        SecurityTestDevice.answerEula(screen.get(), 0);
        assertTrue(screen.get().isFinishing());
        DeviceSecurityPreferences prefs = new DeviceSecurityPreferences(app);
        assertFalse(prefs.isEulaAgreed());
        assertFalse(prefs.isFunctionUsage());

        // A new controller is needed because the first screen finished; prefs is read again after
        // agreement.
        screen = Robolectric.buildActivity(SecurityActivity.class).setup();
        SecurityTestDevice.answerEula(screen.get(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(screen.get().isFinishing());
        assertTrue(prefs.isFunctionUsage());
        // Once protection is on, the activation panel is hidden and the check button becomes
        // usable.
        assertEquals(View.GONE, screen.get().findViewById(R.id.ll_anti_malware_activation).getVisibility());
        assertTrue(screen.get().findViewById(R.id.bt_check_security).isEnabled());
    }

    /** Installs two apps, one listed in the engine's definitions, agrees to the EULA and scans. */
    private ActivityController<SecurityActivity> scan() throws Exception {
        SecurityTestDevice.install(app, "com.example.notes");
        SecurityTestDevice.install(app, "com.example.flashlight");
        SecurityTestDevice.definitions(app, "version 7\ncom.example.flashlight Trojan.AndroidOS.Torch https://example.com/torch\n");
        ActivityController<SecurityActivity> screen = Robolectric.buildActivity(SecurityActivity.class).setup();
        SecurityTestDevice.answerEula(screen.get(), DialogInterface.BUTTON_POSITIVE);

        screen.get().findViewById(R.id.bt_check_security).performClick();
        // The status is read through ScanServiceAccess; the list fills only after completion,
        // hence the second wait.
        SecurityTestDevice.await(() -> "completed".equals(new ScanServiceAccess(app,
                ScanServiceAccess.ScanType.FOREGROUND_SCAN_SERVICE).getScanServiceStatus2()));
        // The wait only needs one row; the callers then check the exact count.
        SecurityTestDevice.await(() -> ((ViewGroup) screen.get().findViewById(R.id.threat_list)).getChildCount() > 0);
        return screen;
    }

    @Test
    public void scanJudgesTheInstalledAppsListsTheThreatAndStoresTheScanTime() throws Exception {
        ActivityController<SecurityActivity> screen = scan();

        Cursor history = app.getContentResolver().query(DeviceSecurityUris.historyUri, null, null, null, null);
        // Only a lower bound of two rows is checked, so any extra history rows do not fail the
        // test.
        assertTrue(history.getCount() >= 2);
        history.close();
        ViewGroup threats = screen.get().findViewById(R.id.threat_list);
        assertEquals(1, threats.getChildCount());
        assertEquals("com.example.flashlight",
                ((TextView) threats.getChildAt(0).findViewById(R.id.malware_app_name)).getText().toString());
        assertTrue(new DeviceSecurityPreferences(app).getLastScannedTime() > 0);
        // "7" is the version line of the definitions installed by the scan helper.
        assertEquals("7", new DeviceSecurityPreferences(app).getLocalDatabaseVersion());
        assertEquals(8192, CommonUtils.getSecurityStatus(app));
    }

    @Test
    public void threatDialogShowsTheThreatAndUninstallRemovesThePackageAndItsRow() throws Exception {
        ActivityController<SecurityActivity> screen = scan();
        ViewGroup threats = screen.get().findViewById(R.id.threat_list);
        // The row's uninstall button opens ThreatDialog rather than uninstalling at once.
        threats.getChildAt(0).findViewById(R.id.uninstall_button).performClick();
        Intent details = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(ThreatDialog.class.getName(), details.getComponent().getClassName());

        Robolectric.buildActivity(ThreatDialog.class, details).setup();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("com.example.flashlight", ((TextView) dialog.findViewById(R.id.tv_app_name)).getText().toString());
        assertEquals("More information", ((TextView) dialog.findViewById(R.id.tv_for_more_information)).getText().toString());
        // The positive button requests the uninstall. The shadow package manager holds it until
        // doPendingUninstallCallbacks, and the idles let the app react before the row and the list
        // item are checked.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SecurityTestDevice.idle();
        shadowOf(app.getPackageManager()).doPendingUninstallCallbacks();
        SecurityTestDevice.idle();

        assertEquals(0, new ThreatRepository(app).countThreats());
        assertEquals(0, threats.getChildCount());
        try {
            // getPackageInfo throwing NameNotFoundException is what shows the package is gone.
            app.getPackageManager().getPackageInfo("com.example.flashlight", 0);
            fail("still installed");
        } catch (PackageManager.NameNotFoundException expected) {
        }
    }

    /** A threat uninstalled before the list shows it is passed over: the other threat is listed and the scan ends. */
    @Test
    public void aThreatUninstalledBeforeItIsListedIsSkippedAndTheScanEnds() throws Exception {
        // Three apps are installed with two of them listed, so that one threat can vanish while
        // another stays.
        SecurityTestDevice.install(app, "com.example.notes");
        SecurityTestDevice.install(app, "com.example.flashlight");
        SecurityTestDevice.install(app, "com.example.torch");
        SecurityTestDevice.definitions(app, "version 7\ncom.example.flashlight Trojan.AndroidOS.Torch https://example.com/torch\n"
                + "com.example.torch Trojan.AndroidOS.Torch https://example.com/torch\n");
        ActivityController<SecurityActivity> screen = Robolectric.buildActivity(SecurityActivity.class).setup();
        SecurityTestDevice.answerEula(screen.get(), DialogInterface.BUTTON_POSITIVE);
        View button = screen.get().findViewById(R.id.bt_check_security);
        button.performClick();

        // The scan finishes before the screen lists its threats; the first one is then uninstalled.
        ScanServiceAccess service = new ScanServiceAccess(app, ScanServiceAccess.ScanType.FOREGROUND_SCAN_SERVICE);
        // This loop only sleeps and never idles the looper, so the screen's main-thread listing
        // cannot run before the removal below. It waits at most 6000 × 10 ms, which is 60 seconds.
        for (int i = 0; i < 6000 && !"completed".equals(service.getScanServiceStatus2()); i++) {
            Thread.sleep(10);
        }
        // The rows under scanInProgressUri are read in order, with the package name in column 0.
        // The first row is removed and the second is kept, so at least two rows are assumed.
        Cursor found = app.getContentResolver().query(DeviceSecurityUris.scanInProgressUri, null, null, null, null);
        found.moveToFirst();
        String uninstalled = found.getString(0);
        found.moveToNext();
        String kept = found.getString(0);
        found.close();
        // removePackage drops the package without uninstall callbacks, so the app only finds it
        // missing when it looks the package up.
        shadowOf(app.getPackageManager()).removePackage(uninstalled);

        // The check button being clickable and shown marks the end of the scan; the assertion that
        // follows reports a timed-out wait.
        SecurityTestDevice.await(() -> button.isClickable() && button.isShown());
        assertTrue("the scan never ended", button.isClickable() && button.isShown());
        ViewGroup threats = screen.get().findViewById(R.id.threat_list);
        assertEquals(1, threats.getChildCount());
        assertEquals(kept, ((TextView) threats.getChildAt(0).findViewById(R.id.malware_app_name)).getText().toString());
    }
}

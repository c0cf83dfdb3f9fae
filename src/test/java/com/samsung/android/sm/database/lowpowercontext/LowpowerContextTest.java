/*
 * Drives the lowpowercontext receivers and provider the way the system would. broadcast() resolves
 * the receivers the manifest declares for an intent and calls them directly. It then drains the
 * receivers' own looper, so queued work has finished before the tests read the freezer table
 * through AppFreezerManager. The tests cover package add and remove, the app's own update, and
 * removal with dev.ssrm.lpc_ver overridden. They also cover the AFP analysis, which turns logged
 * app usage into idle periods once enough days exist.
 */
package com.samsung.android.sm.database.lowpowercontext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.samsung.android.sm.base.SmContract;
import com.samsung.android.sm.opt.OptTestDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LowpowerContextTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private void install(String pkg) {
        OptTestDevice.install(app, pkg, 0);
    }

    /** Delivers the intent to the receivers that the manifest declares for it. */
    private void broadcast(String action, String pkg) {
        Intent intent = new Intent(action);
        if (pkg != null) {
            intent.setData(Uri.fromParts("package", pkg, null));
        }
        // Fails at once if no receiver is declared for the action, so a missing manifest entry
        // shows up here rather than as a missing row later.
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        assertFalse(receivers.isEmpty());
        for (ResolveInfo info : receivers) {
            // Each receiver class is created by name through its no-argument constructor, and any
            // reflection failure becomes a test failure.
            try {
                ((BroadcastReceiver) Class.forName(info.activityInfo.name).newInstance())
                        .onReceive(app, intent);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        // Work the receivers post to the thread named LowpowerContextReceiver Thread runs now,
        // when its looper is idled. If no such thread exists yet, nothing is idled.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if ("LowpowerContextReceiver Thread".equals(looper.getThread().getName())) {
                shadowOf(looper).idle();
            }
        }
    }

    private List<String> freezerApps() {
        return new ArrayList<>(AppFreezerManager.getFreezerApps(app, null, null));
    }

    @Test
    public void packageAddedAndRemovedChangeFreezerRows() {
        install("n.pkg");
        broadcast(Intent.ACTION_PACKAGE_ADDED, "n.pkg");
        assertEquals(List.of("n.pkg"), freezerApps());
        // The package manager forgets the package before the removal broadcast, so the receiver
        // finds it gone.
        shadowOf(app.getPackageManager()).removePackage("n.pkg");
        broadcast(Intent.ACTION_PACKAGE_REMOVED, "n.pkg");
        assertTrue(freezerApps().isEmpty());
    }

    @Test
    public void appUpdatePutsInstalledAppsInTheFreezer() throws InterruptedException {
        install("i.pkg");
        broadcast(Intent.ACTION_MY_PACKAGE_REPLACED, null);
        // the receiver runs the update on its own thread
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (int i = 0; i < 50 && sent.isEmpty(); i++) {
            Thread.sleep(100);
            sent = shadowOf(app).getBroadcastIntents();
        }
        broadcast(sent.get(0).getAction(), null);
        assertEquals(List.of("i.pkg"), freezerApps());
    }

    @Test
    public void withSystemEngineRemovalDropsAutoRunRowAndPolicy() {
        install("r.pkg");
        AppFreezerManager.getInstance(app).addPackage("r.pkg");
        ContentValues blocked = new ContentValues();
        blocked.put("autoRun", 0);
        // With no selection every freezer row, here only r.pkg's, gets autoRun 0.
        app.getContentResolver().update(SmContract.AppFreezer.CONTENT_URI, blocked, null, null);
        ShadowSystemProperties.override("dev.ssrm.lpc_ver", "1");
        broadcast(Intent.ACTION_PACKAGE_REMOVED, "r.pkg");
        // The removal starts AasaAutoRunService, and handleIntent runs it on this thread with the
        // recorded intent.
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(AasaAutoRunService.class, started).create().handleIntent();
        assertTrue(freezerApps().isEmpty());
        // The first recorded broadcast must be the cancel-policy one, naming the removed package
        // in PACKAGE_NAME.
        Intent cancel = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.samsung.android.server.am.ACTION_UI_CANCEL_POLICY", cancel.getAction());
        assertEquals(List.of("r.pkg"), cancel.getStringArrayListExtra("PACKAGE_NAME"));
    }

    /** Logs use from 8:00 to 23:00 on the given day of the week before last (0 = Monday). */
    private void logUsage(int day) {
        Calendar cal = Calendar.getInstance();
        // The calendar goes back two weeks, then to that week's Monday, then forward by day days,
        // so 0 to 4 give five consecutive days starting that Monday.
        cal.add(Calendar.DAY_OF_YEAR, -14);
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        cal.add(Calendar.DAY_OF_YEAR, day);
        cal.set(Calendar.HOUR_OF_DAY, 8);
        cal.set(Calendar.MINUTE, 0);
        ContentValues v = new ContentValues();
        v.put("packageName", "u.pkg");
        v.put("startTime", cal.getTimeInMillis());
        // Only the hour changes, so the end is 23:00 on the same day as the 8:00 start.
        cal.set(Calendar.HOUR_OF_DAY, 23);
        v.put("endTime", cal.getTimeInMillis());
        v.put("uploaded", 0);
        app.getContentResolver().insert(
                Uri.parse("content://com.samsung.android.sm.lowpowercontext/log/app/usage"), v);
    }

    private Cursor afpWeekday() {
        return app.getContentResolver().query(
                Uri.parse("content://com.samsung.android.sm.lowpowercontext/log/afp/result/1001"),
                null, null, null, null);
    }

    @Test
    public void afpResultQueryReturnsIdlePeriodsOnceEnoughDaysAreLogged() {
        // Monday to Thursday: four weekdays, one fewer than needed
        for (int day = 0; day < 4; day++) {
            logUsage(day);
        }
        // With four days logged, the analysis is expected to produce no rows.
        broadcast("com.samsung.android.sm.lowpowercontext.START_ANALYSIS", null);
        Cursor c = afpWeekday();
        assertEquals(0, c.getCount());
        c.close();
        logUsage(4);
        // The fifth day is now logged, but a second ordinary START_ANALYSIS on the same day is
        // expected to do nothing, so there are still no rows.
        broadcast("com.samsung.android.sm.lowpowercontext.START_ANALYSIS", null);
        c = afpWeekday();
        assertFalse("analysed once a day only", c.moveToFirst());
        c.close();
        // The forced action runs the analysis even though it already ran today.
        broadcast("com.samsung.android.sm.lowpowercontext.START_ANALYSIS_FORCED", null);
        c = afpWeekday();
        assertEquals(1, c.getCount());
        c.moveToFirst();
        // Times are minutes from midnight, so the idle period runs from 0 to 8 * 60 = 480, ending
        // at the 8:00 start that logUsage writes for each day.
        assertEquals(0, c.getInt(c.getColumnIndex("startTime")));
        assertEquals(8 * 60, c.getInt(c.getColumnIndex("endTime")));
        assertEquals(1, c.getInt(c.getColumnIndex("afpType")));
        assertEquals(100, c.getInt(c.getColumnIndex("prob")));
        c.close();
    }
}

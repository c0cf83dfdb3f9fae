/*
 * Sends system and app broadcasts to the manifest receivers through ManifestBroadcast, then acts
 * as the system for whatever they start. Each test takes the next started service intent from the
 * shadow application, builds that service with Robolectric and runs it. It then reads the results
 * back through the app's content provider or from the intents the service started or broadcast.
 * Work that moves to other threads is waited for with OptTestDevice.await or a polling loop. The
 * @After method clears process-wide singletons so the next test's application context is the one
 * they pick up.
 */
package com.samsung.android.sm.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.DropBoxManager;

import com.samsung.android.sm.ManifestBroadcast;
import com.samsung.android.sm.base.SmContract;
import com.samsung.android.sm.base.SmDbManager;
import com.samsung.android.sm.common.notification.CrashedAppLoggingService;
import com.samsung.android.sm.common.notification.HunDrainingAppCheckService;
import com.samsung.android.sm.common.notification.StorageHeadsUpService;
import com.samsung.android.sm.opt.OptTestDevice;
import com.samsung.android.sm.opt.taskmanager.MemoryMonitor;
import com.samsung.android.sm.opt.taskmanager.RunningAppTracker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SmartManagerReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void forgetTheTrackersContext() {
        // The running-app tracker and its memory monitor keep the first context for the process,
        // the junk scanner its last result.
        ReflectionHelpers.setField(RunningAppTracker.getInstance(), "context", null);
        ReflectionHelpers.setField(MemoryMonitor.getInstance(), "context", null);
        OptTestDevice.reset();
    }

    private void install(String pkg) {
        OptTestDevice.install(app, pkg, 0);
    }

    /**
     * The selection's single '?' is bound to the package, and the cursor is closed after every
     * count.
     */
    private int count(Uri uri, String selection, String pkg) {
        Cursor c = app.getContentResolver().query(uri, null, selection, new String[]{pkg}, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    /** Adds a crash entry to the dropbox and runs the service that the receiver starts for it. */
    public static Intent crash(Application app, String pkg, long time) throws Exception {
        DropBoxManager dropBox = (DropBoxManager) app.getSystemService(Context.DROPBOX_SERVICE);
        // The entry's text names the package on both its Process and Package lines. The broadcast
        // below carries the same tag and time.
        shadowOf(dropBox).addData("data_app_crash", time, ("Process: " + pkg + "\nPackage: " + pkg + " v1\n").getBytes());
        Intent entry = new Intent(DropBoxManager.ACTION_DROPBOX_ENTRY_ADDED);
        entry.putExtra(DropBoxManager.EXTRA_TAG, "data_app_crash").putExtra(DropBoxManager.EXTRA_TIME, time);
        ManifestBroadcast.send(app, entry);
        // getNextStartedService removes the intent from the shadow's queue, so each crash call
        // takes exactly the intents it caused.
        Intent start = shadowOf(app).getNextStartedService();
        // handleCrash is called directly on this thread with the start intent, so the crash is
        // handled before crash returns; the IntentService worker thread is never used.
        Robolectric.buildIntentService(CrashedAppLoggingService.class, start).create().get().handleCrash(start);
        // Either the heads-up service intent or null, when this crash raised none.
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void crashesAreRecordedAndTheTenthRaisesTheHeadsUp() throws Exception {
        install("com.example.crashy");
        // Crashes one to nine, at 1000 to 9000 ms, each raise no heads-up but each add a row,
        // giving nine rows before the tenth crash.
        for (int i = 1; i < 10; i++) {
            assertNull(crash(app, "com.example.crashy", 1000L * i));
        }
        assertEquals(9, count(SmContract.CrashInfo.CONTENT_URI, "package_name=?", "com.example.crashy"));
        Intent headsUp = crash(app, "com.example.crashy", 10000L);
        assertEquals("com.samsung.android.sm.ACTION_SHOW_HEADUP_CRASHAPP", headsUp.getAction());
        // The list entry reads "package#count", so #10 is the crash count at the heads-up.
        assertEquals("com.example.crashy#10", headsUp.getStringArrayExtra("crashapp_list")[0]);
        // Each heads-up raises the bar: the next one needs twice the crashes.
        assertNull(crash(app, "com.example.crashy", 11000L));
    }

    @Test
    public void disableAutorunButtonBlocksTheAppsAutorun() throws Exception {
        // The freezer row exists before the button is sent. The test checks only that its autoRun
        // becomes 0.
        ContentValues row = new ContentValues();
        row.put("package_name", "com.example.starter");
        row.put("extras", "1");
        app.getContentResolver().insert(SmContract.AppFreezer.CONTENT_URI, row);
        Intent button = new Intent("com.samsung.android.sm.ACTION_DISABLE_AUTORUN");
        button.putExtra("problematic_packages", new String[]{"com.example.starter"}).putExtra("notification_id", 8);
        ManifestBroadcast.send(app, button);
        Intent start = shadowOf(app).getNextStartedService();
        // startCommand passes the intent to the IntentService's worker thread, so the row changes
        // later and has to be waited for.
        Robolectric.buildIntentService(CrashedAppLoggingService.class, start).create().startCommand(0, 1);
        String blocked = "package_name=? AND autoRun=0";
        OptTestDevice.await(() -> count(SmContract.AppFreezer.CONTENT_URI, blocked, "com.example.starter") == 1);
        // Repeats the condition, so the test fails here if the wait ended without the row,
        // whatever await does on a timeout.
        assertEquals(1, count(SmContract.AppFreezer.CONTENT_URI, blocked, "com.example.starter"));
    }

    @Test
    public void removedPackageLosesItsRows() throws Exception {
        install("com.example.gone");
        ContentValues crash = new ContentValues();
        crash.put("package_name", "com.example.gone");
        crash.put("crash_type", 0);
        app.getContentResolver().insert(SmContract.CrashInfo.CONTENT_URI, crash);
        SmDbManager.insertExcludedPackage(app.getContentResolver(), 20, "com.example.gone");
        assertEquals(1, count(SmContract.CrashInfo.CONTENT_URI, "package_name=?", "com.example.gone"));
        assertEquals(1, count(SmContract.ExcludedApp.CONTENT_URI, "package_name=?", "com.example.gone"));

        // The removed package travels in the intent's data as package:com.example.gone, not as an
        // extra.
        ManifestBroadcast.send(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.gone")));
        // Polls the excluded-app table every 20 ms for up to 5 s, since the deletion runs off this
        // thread. The crash table is checked only afterwards, so the test expects it to be cleared
        // no later than the excluded list.
        long end = System.currentTimeMillis() + 5000;
        while (count(SmContract.ExcludedApp.CONTENT_URI, "package_name=?", "com.example.gone") > 0
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(0, count(SmContract.CrashInfo.CONTENT_URI, "package_name=?", "com.example.gone"));
        assertEquals(0, count(SmContract.ExcludedApp.CONTENT_URI, "package_name=?", "com.example.gone"));
    }

    @Test
    public void lowStorageBroadcastScansJunkAndShowsTheHeadsUp() throws Exception {
        // Starts from a clean OptTestDevice, then installs the cleaner that the junk scan binds.
        OptTestDevice.reset();
        OptTestDevice.installCleaner(app);
        // One app with 300,000 bytes of cache; the heads-up must report that same number as
        // storage_size.
        OptTestDevice.appCache(app, "com.example.game", 300_000);
        ManifestBroadcast.send(app, new Intent(Intent.ACTION_DEVICE_STORAGE_LOW));
        Intent start = shadowOf(app).getNextStartedService();
        // A plain service, not an IntentService, so the scan's result comes back on other threads
        // and is polled for below.
        Robolectric.buildService(StorageHeadsUpService.class, start).create().startCommand(0, 1);
        // A one-element array, because a local captured by the lambda must be effectively final,
        // yet the lambda has to hand back the intent it finds.
        Intent[] headsUp = new Intent[1];
        OptTestDevice.await(() -> {
            // The scan binds the cleaner's service first, which the host also records as started.
            for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
                // The whole started-service queue is drained on each poll and only the heads-up is
                // kept, so the bind intents in front of it cannot hide it.
                if ("com.samsung.android.sm.ACTION_SHOW_HEADUP_STORAGE".equals(i.getAction())) {
                    headsUp[0] = i;
                }
            }
            return headsUp[0] != null;
        });
        assertEquals(4096, headsUp[0].getIntExtra("storage_type", 0));
        assertEquals(300_000, headsUp[0].getLongExtra("storage_size", 0));
    }

    /** The system's battery statistics: the apps that drained the battery, in percent. */
    public static class PowerConsumingProvider extends ContentProvider {
        /**
         * Only query is used. The other methods do nothing, and onCreate returns true so the
         * provider counts as created.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"packageName", "percentage", "time", "notified_time"});
            cursor.addRow(new Object[]{"com.example.drainer", 12.5, System.currentTimeMillis(), 0L});
            cursor.addRow(new Object[]{"com.example.radio", 4.25, System.currentTimeMillis(), 0L});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void batteryAbuseBroadcastRaisesTheDrainingAppHeadsUp() throws Exception {
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.sec.smartmanager.provider";
        // create(info) registers the provider under this authority, so queries on it through the
        // app's resolver reach PowerConsumingProvider.
        Robolectric.buildContentProvider(PowerConsumingProvider.class).create(info);
        install("com.example.drainer");
        install("com.example.radio");
        // Set only for this test. The finally removes it even when the send or the wait throws, so
        // no later test runs with it set.
        System.setProperty("cstyle", "1");
        try {
            ManifestBroadcast.send(app, new Intent("sec.intent.action.BATTERY_ABUSE"));
            Intent start = shadowOf(app).getNextStartedService();
            Robolectric.buildIntentService(HunDrainingAppCheckService.class, start).create().startCommand(0, 1);
            // peek leaves the intent on the queue, so getNextStartedService below still receives
            // it.
            OptTestDevice.await(() -> shadowOf(app).peekNextStartedService() != null);
        } finally {
            System.clearProperty("cstyle");
        }
        Intent headsUp = shadowOf(app).getNextStartedService();
        assertEquals("com.samsung.android.sm.ACTION_SHOW_HEADUP_BATT_DRAIN", headsUp.getAction());
        // The entry reads "package#percent", and the provider's 12.5 appears as 12.
        assertEquals("com.example.drainer#12", headsUp.getStringArrayExtra("draining_list")[0]);
    }

    @Test
    public void atCommandIsAnsweredWithTheRunningAppCount() throws Exception {
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        for (String pkg : new String[]{"com.example.one", "com.example.two"}) {
            install(pkg);
            // pids 100 and 101 and uids 10000 and 10001 come from the list's size at each step.
            // Both processes are marked as service importance.
            ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(pkg, 100 + processes.size(), new String[]{pkg});
            process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
            process.uid = 10_000 + processes.size();
            processes.add(process);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
        // The "at+ctask=nr" command is answered with a BCS_RESPONSE broadcast. Its response extra
        // holds the running-app count, "2" for the two processes set above.
        ManifestBroadcast.send(app, new Intent("android.intent.action.BCS_REQUEST").putExtra("command", "at+ctask=nr"));
        OptTestDevice.await(() -> response() != null);
        assertEquals("2", response().getStringExtra("response"));
    }

    private Intent response() {
        // getBroadcastIntents keeps every intent sent so far, so this returns the first
        // BCS_RESPONSE sent, or null if none has been.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("android.intent.action.BCS_RESPONSE".equals(sent.getAction())) {
                return sent;
            }
        }
        return null;
    }
}

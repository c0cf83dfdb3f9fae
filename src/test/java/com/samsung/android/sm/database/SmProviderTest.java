/*
 * Exercises the app's content provider through SmDbManager, AppFreezerDb and plain ContentResolver
 * calls, checking what each table keeps, filters and counts. Packages are first put on the
 * Robolectric package manager through OptTestDevice, because the tests expect crash and power rows
 * to be recorded or listed only for installed, non-system packages. Each test reads back through
 * the same resolver it wrote with. That way the assertions cover the provider's own rules for
 * duplicates, ordering, day windows and counters, not just the helper classes.
 */
package com.samsung.android.sm.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.android.sm.base.AppFreezerDb;
import com.samsung.android.sm.base.AppManagerUtils;
import com.samsung.android.sm.base.PowerConsumingInfo;
import com.samsung.android.sm.base.SmContract;
import com.samsung.android.sm.opt.OptTestDevice;
import com.samsung.android.sm.base.SmDbManager;
import com.samsung.android.sm.base.SmartManagerUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;


@RunWith(RobolectricTestRunner.class)
public class SmProviderTest {
    private Context context;
    private ContentResolver cr;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        cr = context.getContentResolver();
    }

    /**
     * The flags are ApplicationInfo flags, so passing FLAG_SYSTEM installs a system app.
     */
    private void install(String pkg, int flags) {
        OptTestDevice.install(context, pkg, flags);
    }

    @Test
    public void excludedAppsInsertQueryDelete() {
        SmDbManager.insertExcludedPackage(cr, 2, "a.pkg");
        // The same type and package are inserted twice, yet the list holds a.pkg once and the
        // delete reports exactly one row.
        SmDbManager.insertExcludedPackage(cr, 2, "a.pkg");
        SmDbManager.insertExcludedPackage(cr, 3, "b.pkg");
        assertEquals(Arrays.asList("a.pkg"), SmDbManager.getType2ExcludedPackages(cr));
        assertEquals(1, SmDbManager.deleteExcludedPackage(cr, 2, "a.pkg"));
        assertTrue(SmDbManager.getType2ExcludedPackages(cr).isEmpty());
        // Deleting from type 2 leaves the type 3 entry alone.
        assertEquals(Arrays.asList("b.pkg"), SmDbManager.getType3ExcludedPackages(cr));
    }

    /**
     * The provider is expected to reject this row with IllegalArgumentException rather than return
     * a null Uri.
     */
    @Test(expected = IllegalArgumentException.class)
    public void systemCategoryCannotBeInserted() {
        ContentValues v = new ContentValues();
        v.put("package_name", "s.pkg");
        v.put("exclude_type", 1);
        v.put("exclude_category", 2);
        cr.insert(SmContract.ExcludedApp.CONTENT_URI, v);
    }

    /**
     * Returns the new row's Uri, or null when the provider declines to record the crash.
     */
    private Uri crash(String pkg) {
        ContentValues v = new ContentValues();
        v.put("package_name", pkg);
        v.put("crash_type", 1);
        return cr.insert(SmContract.CrashInfo.CONTENT_URI, v);
    }

    @Test
    public void crashesCountedPerPackageWithinDays() {
        install("c.pkg", 0);
        install("sys.pkg", ApplicationInfo.FLAG_SYSTEM);
        crash("c.pkg");
        crash("c.pkg");
        // system apps and unknown packages are not recorded
        assertNull(crash("sys.pkg"));
        assertNull(crash("gone.pkg"));
        // The segments after the base are the day window, 7, then the least crash count a package
        // needs. c.pkg has two crashes, so it is returned at 2 and nothing comes back at 3.
        Uri count = SmContract.CrashInfo.CONTENT_URI.buildUpon()
                .appendEncodedPath("7").appendEncodedPath("count").appendEncodedPath("2").build();
        Cursor c = cr.query(count, new String[]{"package_name", "crash_count"}, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals("c.pkg", c.getString(0));
        assertEquals(2, c.getInt(1));
        c.close();
        Uri three = Uri.withAppendedPath(SmContract.CrashInfo.CONTENT_URI, "7/count/3");
        c = cr.query(three, null, null, null, null);
        assertEquals(0, c.getCount());
        c.close();
        // c.pkg has two crash rows but is listed once; deleting its crashes brings the package
        // count to 0.
        assertEquals(Arrays.asList("c.pkg"), SmDbManager.getCrashPackages(context));
        SmDbManager.deleteCrashInfo(context, "c.pkg");
        assertEquals(0, SmDbManager.getCrashPackageCount(context));
    }

    @Test
    public void settingWrittenAndReadBack() {
        // Nothing is stored yet, so the default "d" is returned.
        assertEquals("d", SmDbManager.getStringValue(cr, "spcm_switch", "d"));
        SmDbManager.putStringValue(cr, "spcm_switch", "1");
        SmDbManager.putStringValue(cr, "spcm_switch", "0");
        // The second put overwrites the first, and the stored "0" is read as the int 0, not the
        // default 5.
        assertEquals(0, SmDbManager.getIntValue(cr, "spcm_switch", 5));
    }

    private long freezerRow(String pkg) {
        ContentValues v = new ContentValues();
        v.put("package_name", pkg);
        // insert returns a Uri whose last segment is the new row id, and the counter updates below
        // select rows by that id.
        return Long.parseLong(cr.insert(SmContract.AppFreezer.CONTENT_URI, v).getLastPathSegment());
    }

    private int freezerInt(String pkg, String column) {
        Cursor c = cr.query(SmContract.AppFreezer.CONTENT_URI, new String[]{column},
                "package_name=?", new String[]{pkg}, null);
        // Assumes the row exists, since the result of moveToFirst is not checked.
        c.moveToFirst();
        int value = c.getInt(0);
        c.close();
        return value;
    }

    @Test
    public void appFreezerRowsAndCounters() {
        long id = freezerRow("f.pkg");
        freezerRow("com.android.systemui");
        // f.pkg was inserted without extras; only com.android.systemui is expected to be given
        // extras 9 by the provider on insert.
        assertEquals(9, freezerInt("com.android.systemui", "extras"));
        String[] ids = {String.valueOf(id)};
        // The counter Uris take row ids as selection arguments and need no values. Two notified
        // updates give 2, and one read update gives 1.
        cr.update(SmContract.AppFreezer.notifiedCountUri, null, null, ids);
        cr.update(SmContract.AppFreezer.notifiedCountUri, null, null, ids);
        cr.update(SmContract.AppFreezer.readCountUri, null, null, ids);
        assertEquals(2, freezerInt("f.pkg", "notifiedCount"));
        assertEquals(1, freezerInt("f.pkg", "readCount"));
        AppFreezerDb.updateFreezeState(context, "f.pkg", 1);
        assertEquals(1, freezerInt("f.pkg", "isSMFreezed"));
        // extras "0" restarts the notified count
        AppFreezerDb.updateExtras(context, "f.pkg", "0");
        assertEquals(0, freezerInt("f.pkg", "notifiedCount"));
    }

    @Test
    public void powerConsumingPackagesListedForRogueAppsQuery() {
        install("p1.pkg", 0);
        install("p2.pkg", 0);
        install("p3.pkg", 0);
        long now = System.currentTimeMillis();
        for (String pkg : new String[]{"p1.pkg", "p2.pkg", "p3.pkg"}) {
            // p2.pkg is given 9 and the others 3, which decides the order asserted below.
            SmartManagerUtils.updatePowerConsumingPackage(context,
                    new PowerConsumingInfo(pkg, 0, now, now, 0, 0), pkg, pkg.equals("p2.pkg") ? 9 : 3);
        }
        // Excluding p3 under type 1 keeps it off the battery list even though it has a power row.
        SmDbManager.insertExcludedPackage(cr, 1, "p3.pkg");
        // The higher value comes first: p2 (9) before p1 (3).
        assertEquals(Arrays.asList("p2.pkg", "p1.pkg"), SmDbManager.getBatteryPackages(context));
        // A force-stopped package is expected to drop off the list.
        AppManagerUtils.forceStopPackage(context, "p2.pkg");
        assertEquals(Arrays.asList("p1.pkg"), SmDbManager.getBatteryPackages(context));
    }

    @Test
    public void rogueAppListsSkipUninstalledPackagesAndKeepTheRest() {
        install("gone.pkg", 0);
        install("kept.pkg", 0);
        long now = System.currentTimeMillis();
        SmartManagerUtils.updatePowerConsumingPackage(context,
                new PowerConsumingInfo("gone.pkg", 0, now, now, 0, 0), "gone.pkg", 9);
        SmartManagerUtils.updatePowerConsumingPackage(context,
                new PowerConsumingInfo("kept.pkg", 0, now, now, 0, 0), "kept.pkg", 3);
        crash("gone.pkg");
        crash("gone.pkg");
        crash("kept.pkg");
        // The rows stay in the database and only the package manager forgets gone.pkg, so both
        // lists are expected to drop it when they are read.
        shadowOf(context.getPackageManager()).removePackage("gone.pkg");
        assertEquals(Arrays.asList("kept.pkg"), SmDbManager.getBatteryPackages(context));
        assertEquals(Arrays.asList("kept.pkg"), SmDbManager.getCrashPackages(context));
    }

    @Test
    public void crashCountLeavesOutCrashesOlderThanTheDayWindow() {
        install("c.pkg", 0);
        crash("c.pkg");
        ContentValues old = new ContentValues();
        // Eight days of 86,400,000 ms each puts this crash one day outside the 7-day window.
        old.put("crash_time", System.currentTimeMillis() - 8 * 86_400_000L);
        // With no selection this updates every crash row, and here that is only the first one.
        cr.update(SmContract.CrashInfo.CONTENT_URI, old, null, null);
        crash("c.pkg");
        crash("c.pkg");
        // Window 7, least count 1. Only the two recent crashes count, so the result is 2, not 3.
        Cursor c = cr.query(Uri.withAppendedPath(SmContract.CrashInfo.CONTENT_URI, "7/count/1"),
                new String[]{"package_name", "crash_count"}, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals(2, c.getInt(1));
        c.close();
    }
}

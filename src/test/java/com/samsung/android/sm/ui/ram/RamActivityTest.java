/*
 * Robolectric tests of RamActivity. They cover the RAM summary and running-app list, ending one
 * app or all apps, the auto-run tab shown under chn.autorun, the legacy tab that groups apps by
 * last use, the auto-launch history, and the locking-time menu. Before each test, the Device
 * shadow and the memory and process setup give a fixed picture: 4000 MB total, 1200 MB available,
 * and running processes for MAIL and CHAT, both installed. Helpers seed AppFreezer and
 * AppStartHistoryRecord rows and read list rows back as text. After each test, the activity is
 * torn down and the shared caches are reset.
 */
package com.samsung.android.sm.ui.ram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TabHost;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.android.sm.R;
import com.samsung.android.sm.base.SmContract;
import com.samsung.android.sm.base.SmDbManager;
import com.samsung.android.sm.common.CommonUtils;
import com.samsung.android.sm.opt.OptTestDevice;
import com.samsung.android.sm.opt.taskmanager.AppItemCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Portrait screen by default; one test overrides the qualifiers for landscape. Device replaces
 * ActivityManager so kills are recorded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = RamActivityTest.Device.class)
public class RamActivityTest {
    /**
     * Both packages have a running process and an installed app, so they appear in the running
     * list and in the freezer tabs.
     */
    private static final String MAIL = "com.example.ram.mail";
    private static final String CHAT = "com.example.ram.chat";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so close() can tear down whichever activity a test built; it stays null in tests that
     * built none.
     */
    private ActivityController<RamActivity> controller;

    /** The device's process accounting: 20 MB a process, and the packages whose processes were killed. */
    @Implements(ActivityManager.class)
    public static class Device extends OptTestDevice.ProcessMemory {
        /**
         * Static because Robolectric creates the shadow instance itself; device() clears it before
         * each test.
         */
        static final List<String> killed = new ArrayList<>();

        @Implementation
        protected void killBackgroundProcesses(String packageName) {
            // Records the request instead of ending anything, so tests can compare it with the
            // packages they expect to be stopped.
            killed.add(packageName);
        }
    }

    @Before
    public void device() {
        OptTestDevice.reset();
        Device.killed.clear();
        ActivityManager am = (ActivityManager) app.getSystemService(Activity.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // Shifting by 20 turns megabytes into bytes: 4000 MB total and 1200 MB available, which
        // leaves 2800 MB in use.
        memory.totalMem = 4000L << 20;
        memory.availMem = 1200L << 20;
        shadowOf(am).setMemoryInfo(memory);
        // PIDs 11 and 12 also set the uids in process(): 10011 for MAIL and 10012 for CHAT.
        shadowOf(am).setProcesses(Arrays.asList(process(MAIL, 11), process(CHAT, 12)));
        OptTestDevice.install(app, MAIL, 0);
        OptTestDevice.install(app, CHAT, 0);
    }

    @After
    public void close() {
        if (controller != null) {
            // Runs the activity's full teardown; the idle that follows runs anything the teardown
            // posted.
            controller.pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // AppItemCache is a singleton, so items loaded in one test would otherwise remain in the
        // next.
        AppItemCache.getInstance().clear();
        OptTestDevice.reset();
    }

    /** A background app process with an activity, as the running-app list takes it. */
    private static RunningAppProcessInfo process(String name, int pid) {
        RunningAppProcessInfo info = new RunningAppProcessInfo(name, pid, new String[] {name});
        info.importance = RunningAppProcessInfo.IMPORTANCE_SERVICE;
        // Adding 10000 gives each process its own uid in the application range.
        info.uid = 10000 + pid;
        info.flags = 4; // has activities
        return info;
    }

    private RamActivity open(Intent intent) throws InterruptedException {
        controller = Robolectric.buildActivity(RamActivity.class, intent).setup();
        // The list loads asynchronously. Waiting for two app rows means every test that opens the
        // screen starts with both running apps shown.
        OptTestDevice.await(() -> rows().size() >= 2);
        return controller.get();
    }

    /** An AppFreezer row: the package, last used the given days ago, with its auto-run switch. */
    private void freezer(String packageName, int daysAgo, int autoRun) {
        ContentValues row = new ContentValues();
        row.put("package_name", packageName);
        // 86,400,000 ms is one day, so daysAgo 40 puts lastUsedTime about 40 days in the past.
        row.put("lastUsedTime", System.currentTimeMillis() - daysAgo * 86_400_000L);
        row.put("autoRun", autoRun);
        row.put("isAppOptTarget", 1);
        row.put("extras", "0");
        app.getContentResolver().insert(SmContract.AppFreezer.CONTENT_URI, row);
    }

    private int freezerValue(String packageName, String column) {
        try (Cursor c = app.getContentResolver().query(SmContract.AppFreezer.CONTENT_URI,
                new String[] {column}, "package_name=?", new String[] {packageName}, null)) {
            c.moveToFirst();
            // Reads the column as an int, so it suits the numeric columns autoRun and isSMFreezed.
            return c.getInt(0);
        }
    }

    /** The rows of a list that hold the given views' texts, joined by " | ". */
    private static List<String> texts(ViewGroup list, int... ids) {
        // Each child row gives one entry: the texts of the listed views that are shown, in the
        // order of ids, joined by " | ". For example, a separator row gives just its label.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            for (int id : ids) {
                View view = list.getChildAt(i).findViewById(id);
                // isShown() also needs every ancestor to be visible, so views hidden in that row
                // layout are skipped.
                if (view instanceof TextView && view.isShown()) {
                    row.append(row.length() > 0 ? " | " : "").append(((TextView) view).getText());
                }
            }
            // Rows with none of the views showing are left out rather than added as empty strings.
            if (row.length() > 0) {
                rows.add(row.toString());
            }
        }
        return rows;
    }

    /**
     * Finds the child whose label view matches the text exactly; only rows currently laid out in
     * the list are searched.
     */
    private static View rowOf(ViewGroup list, String label, int labelId) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(labelId);
            if (name != null && label.contentEquals(name.getText())) {
                return list.getChildAt(i);
            }
        }
        // Fails the test with the label, so a missing row is reported instead of causing a
        // NullPointerException.
        throw new AssertionError(label + " not listed");
    }

    private static void idle(int seconds) {
        // Advances the main looper's clock and runs every task that falls due, including delayed
        // ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static Intent ramIntent() {
        return new Intent("com.samsung.android.sm.ACTION_RAM");
    }

    /** The app rows on screen: name and detail text. */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        // Returns an empty list when no activity has been built.
        if (controller == null) {
            return rows;
        }
        ViewGroup list = controller.get().findViewById(R.id.apps_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(R.id.app_name);
            // Rows whose app_layout is not visible are not counted, which is what lets
            // endOnOneRowStopsOnlyThatApp expect a single row.
            if (name != null && row.findViewById(R.id.app_layout).getVisibility() == View.VISIBLE) {
                rows.add(name.getText() + " | " + ((TextView) row.findViewById(R.id.app_detail)).getText());
            }
        }
        return rows;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsDeviceRamAndRunningAppsWithTheirMemory() throws Exception {
        RamActivity activity = open(ramIntent());

        assertEquals(app.getPackageManager().resolveActivity(ramIntent(), 0).activityInfo.name,
                RamActivity.class.getName());
        // With 2800 of 4000 MB in use, the view is expected to show 70%.
        assertEquals("70%", text(activity, R.id.ram_free_percent));
        assertEquals(Formatter.formatFileSize(app, 2800L << 20) + " used", text(activity, R.id.occupied_ram));
        assertEquals(app.getString(R.string.free_percentage, Formatter.formatFileSize(app, 1200L << 20)), text(activity, R.id.free_ram));
        List<String> rows = rows();
        assertEquals(2, rows.size());
        for (String row : rows) {
            // Each running process reports 20 MB under Device, so both rows must show "RAM :
            // 20.00".
            assertTrue(row, row.contains("RAM : 20.00"));
        }
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xhdpi")
    public void inLandscapeTheRamUseStandsBesideTheList() throws Exception {
        RamActivity activity = open(ramIntent());

        assertEquals("70%", text(activity, R.id.ram_free_percent));
        assertEquals(2, rows().size());
    }

    @Test
    public void endAllStopsTheListedAppsAndShowsTheFreedAmount() throws Exception {
        RamActivity activity = open(ramIntent());

        activity.findViewById(R.id.kill_all_apps).performClick();
        TextView cleaned = activity.findViewById(R.id.clean_ram);
        // Waits until at least one kill is recorded and the freed-amount text holds a formatted
        // size, whose unit contains "B".
        OptTestDevice.await(() -> !Device.killed.isEmpty() && cleaned.getText().toString().contains("B"));

        // Sorted because the test does not fix the order of the kills.
        assertEquals(Arrays.asList(CHAT, MAIL), sorted(Device.killed));
        // Two processes at 20 MB each, so the freed amount shown is 40 MB.
        assertEquals(app.getString(R.string.cleared_cache_summary_text, Formatter.formatFileSize(app, 40L << 20)),
                cleaned.getText().toString());
    }

    @Test
    public void endOnOneRowStopsOnlyThatApp() throws Exception {
        RamActivity activity = open(ramIntent());

        // Ends CHAT only; after one second MAIL must be the only app row still listed.
        rowOf(activity.findViewById(R.id.apps_list), CHAT, R.id.app_name).findViewById(R.id.kill_button).performClick();
        idle(1);

        assertEquals(Arrays.asList(CHAT), Device.killed);
        assertEquals(1, rows().size());
        assertTrue(rows().get(0).startsWith(MAIL));
    }

    private static List<String> sorted(List<String> list) {
        List<String> copy = new ArrayList<>(list);
        java.util.Collections.sort(copy);
        return copy;
    }

    /** The auto-run tab, in the variant that has one. */
    private RamActivity openAutoRunTab(Intent intent) throws InterruptedException {
        // The property must be set before the activity is built for the auto-run tab to exist; the
        // second tab is then selected.
        System.setProperty("chn.autorun", "1");
        controller = Robolectric.buildActivity(RamActivity.class, intent).setup();
        // Each idle lets the activity finish the loading queued by setup and by the tab switch
        // before the next step.
        idle(1);
        TabHost tabs = controller.get().findViewById(R.id.tab_host);
        tabs.setCurrentTab(1);
        idle(1);
        return controller.get();
    }

    @Test
    public void fromTheAppLockingNotificationShowsTheAppsItStopped() throws Exception {
        // MAIL has auto-run off and CHAT on; the extras below mark MAIL as stopped by the
        // notification.
        freezer(MAIL, 0, 0);
        freezer(CHAT, 0, 1);
        System.setProperty("chn.autorun", "1");
        controller = Robolectric.buildActivity(RamActivity.class, ramIntent().putExtra("fromnotiservice", "true")
                .putStringArrayListExtra("stop_packages", new ArrayList<>(Arrays.asList(MAIL)))).setup();
        idle(1);
        RamActivity activity = controller.get();

        // Opened from the notification, the screen must switch to the auto_run_list tab by itself
        // and show MAIL with the force-stop state text.
        assertEquals("auto_run_list", ((TabHost) activity.findViewById(R.id.tab_host)).getCurrentTabTag());
        assertTrue(texts(activity.findViewById(R.id.option_list), R.id.app_name, R.id.app_detail)
                .contains(MAIL + " | " + app.getString(R.string.applocking_state_force_stop_chn)));
    }

    @Test
    public void autoRunSwitchWritesTheColumnAndSendsThePolicy() throws Exception {
        freezer(MAIL, 0, 1);
        RamActivity activity = openAutoRunTab(ramIntent());

        ((Switch) rowOf(activity.findViewById(R.id.option_list), MAIL, R.id.app_name)
                .findViewById(R.id.auto_switch)).setChecked(false);

        assertEquals(0, freezerValue(MAIL, "autoRun"));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("com.samsung.android.server.am.ACTION_UI_TRIGGER_POLICY", sent.get(sent.size() - 1).getAction());
        assertEquals(Arrays.asList(MAIL), sent.get(sent.size() - 1).getStringArrayListExtra("PACKAGE_NAME"));
    }

    /** The legacy tab's mode, with MAIL and CHAT on the launcher. */
    private void legacyMode() {
        // Also gives each package a MAIN/LAUNCHER activity in the package manager.
        System.setProperty("battery.app.powersaving", "0");
        for (String pkg : Arrays.asList(MAIL, CHAT)) {
            ComponentName main = new ComponentName(pkg, pkg + ".Main");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        }
    }

    @Test
    public void legacyTabGroupsAppsByLastUseAndStopsAndUninstalls() throws Exception {
        legacyMode();
        // 40 days ago puts MAIL under the not-used-for-a-month separator; one day ago puts CHAT
        // under the recently-used one.
        freezer(MAIL, 40, 1);
        freezer(CHAT, 1, 1);
        controller = Robolectric.buildActivity(RamActivity.class, ramIntent()).setup();
        RamActivity activity = controller.get();
        ((TabHost) activity.findViewById(R.id.tab_host)).setCurrentTab(1);
        ListView list = activity.findViewById(R.id.option_list);
        // More than four children means the header, both separators and both apps have all been
        // laid out (five rows).
        OptTestDevice.await(() -> list.getChildCount() > 4);

        assertEquals(Arrays.asList(app.getString(R.string.app_freezer_summary), app.getString(R.string.not_used_for_month),
                MAIL, app.getString(R.string.appfreezer_list_separator_recently), CHAT),
                texts(list, R.id.active_applications_detail, R.id.separator_label, R.id.label));

        // Freezing is checked with no idle in between, so isSMFreezed must already be 1 when the
        // click returns.
        rowOf(list, MAIL, R.id.label).findViewById(R.id.freeze_btn).performClick();
        assertEquals(1, freezerValue(MAIL, "isSMFreezed"));

        // Uninstall runs in steps: the click shows a dialog, OK queues the deletion, the pending
        // callback delivers success, and each idle runs the next step.
        rowOf(list, CHAT, R.id.label).findViewById(R.id.uninstall_btn).performClick();
        idle(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1);
        shadowOf(app.getPackageManager()).doPendingUninstallCallbacks();
        idle(1);
        assertEquals(app.getString(R.string.app_uninstalled_noti_msg, CHAT), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(app.getPackageManager()).getDeletedPackages().contains(CHAT));
    }

    @Test
    public void legacyTabListsAnAppRecordedAfterTheListLoaded() throws Exception {
        legacyMode();
        // Only MAIL exists when the list first loads; CHAT is inserted afterwards and must appear
        // without reopening the screen.
        freezer(MAIL, 40, 1);
        controller = Robolectric.buildActivity(RamActivity.class, ramIntent()).setup();
        ((TabHost) controller.get().findViewById(R.id.tab_host)).setCurrentTab(1);
        ListView list = controller.get().findViewById(R.id.option_list);
        OptTestDevice.await(() -> texts(list, R.id.label).contains(MAIL));

        freezer(CHAT, 1, 1);
        OptTestDevice.await(() -> texts(list, R.id.label).contains(CHAT));
        // The newly recorded app is added after MAIL, not before it.
        assertEquals(Arrays.asList(MAIL, CHAT), texts(list, R.id.label));
    }

    @Test
    public void autoLaunchHistoryListsTheRecordsByDay() throws Exception {
        freezer(MAIL, 0, 1);
        freezer(CHAT, 0, 1);
        long now = System.currentTimeMillis();
        // Three records: MAIL now, CHAT a minute earlier, and MAIL one hour before
        // CommonUtils.getStartOfDayMillis(1), which the test labels as yesterday.
        record(MAIL, now, "true", 3);
        record(CHAT, now - 60_000, "false", 1);
        record(MAIL, CommonUtils.getStartOfDayMillis(1) - 3_600_000, "true", 1);
        // The tests raise this preference together with records on an earlier day; here it is 2
        // with records on two days.
        app.getSharedPreferences("pref_sm_ram_history", 0).edit().putInt("ram_history_appstart_record_day", 2).commit();
        RamActivity activity = openAutoRunTab(ramIntent());

        shadowOf(activity).clickMenuItem(R.id.menu_auto_launch_history);
        idle(1);

        String today = CommonUtils.formatDayLabel(app, now);
        String yesterday = CommonUtils.formatDayLabel(app, CommonUtils.getStartOfDayMillis(1) - 3_600_000);
        List<String> rows = texts(activity.findViewById(R.id.apps_list), R.id.app_use_data, R.id.app_name);
        // Newest first, with the day label only on the first row of each day: today with MAIL,
        // then CHAT, then yesterday with MAIL.
        assertEquals(Arrays.asList(today + " | " + MAIL, CHAT, yesterday + " | " + MAIL), rows);
    }

    @Test
    public void autoLaunchHistoryListsARecordOfAnAppThatIsNotListed() throws Exception {
        String gone = "com.example.ram.gone";
        freezer(MAIL, 0, 1);
        long now = System.currentTimeMillis();
        // The gone package has no AppFreezer row, yet its record must still be listed under its
        // package name.
        record(gone, now, "true", 1);
        record(MAIL, now - 60_000, "false", 1);
        app.getSharedPreferences("pref_sm_ram_history", 0).edit().putInt("ram_history_appstart_record_day", 1).commit();
        RamActivity activity = openAutoRunTab(ramIntent());

        shadowOf(activity).clickMenuItem(R.id.menu_auto_launch_history);
        idle(1);

        List<String> rows = texts(activity.findViewById(R.id.apps_list), R.id.app_use_data, R.id.app_name);
        assertEquals(Arrays.asList(CommonUtils.formatDayLabel(app, now) + " | " + gone, MAIL), rows);
    }

    @Test
    public void aRecordedLaunchAddsTheNewDaysRecordsAndMarksTheMenu() throws Exception {
        freezer(MAIL, 0, 1);
        record(MAIL, System.currentTimeMillis(), "true", 1);
        SharedPreferences history = app.getSharedPreferences("pref_sm_ram_history", 0);
        history.edit().putInt("ram_history_appstart_record_day", 1).commit();
        RamActivity activity = openAutoRunTab(ramIntent());
        shadowOf(activity).clickMenuItem(R.id.menu_auto_launch_history);
        idle(1);
        ListView list = activity.findViewById(R.id.apps_list);
        // One record on one day gives exactly one adapter item.
        assertEquals(1, list.getAdapter().getCount());

        // An older record with the preference raised to 2; the broadcast below must make the open
        // screen reload without reopening.
        record(MAIL, CommonUtils.getStartOfDayMillis(1) - 60_000, "false", 2);
        history.edit().putInt("ram_history_appstart_record_day", 2).commit();
        app.sendBroadcast(new Intent("com.samsung.android.sm.ACTION_AUTOLAUNCH_RECORDED"));
        idle(1);

        assertEquals(2, list.getAdapter().getCount());
        // After the reload, the menu item's title changes to its "new" variant.
        assertEquals(app.getString(R.string.applocking_ram_option_menu_auto_launch_new),
                shadowOf(activity).getOptionsMenu().findItem(R.id.menu_auto_launch_history).getTitle().toString());
    }

    private void record(String packageName, long time, String blocked, int count) {
        ContentValues row = new ContentValues();
        row.put("package_name", packageName);
        row.put("name", packageName);
        row.put("requestTime", time);
        row.put("isblocked", blocked);
        row.put("count", count);
        app.getContentResolver().insert(SmContract.AppStartHistoryRecord.CONTENT_URI, row);
    }

    @Test
    public void lockingTimeDialogWritesTheChosenDays() throws Exception {
        RamActivity activity = openAutoRunTab(ramIntent());

        shadowOf(activity).clickMenuItem(R.id.menu_locking_time);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Choosing item 1 must store "72" as the locking time and turn spcm_switch on; choosing
        // item 0 stores "9999999" and turns it off.
        shadowOf(dialog).clickOnItem(1);

        assertEquals("72", SmDbManager.getStringValue(app.getContentResolver(), "spcm_locking_time", ""));
        // The default passed is the opposite of the expected value, so a missing setting cannot
        // pass the check.
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), "spcm_switch", 0));
        shadowOf(activity).clickMenuItem(R.id.menu_locking_time);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("9999999", SmDbManager.getStringValue(app.getContentResolver(), "spcm_locking_time", ""));
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), "spcm_switch", 1));
    }
}

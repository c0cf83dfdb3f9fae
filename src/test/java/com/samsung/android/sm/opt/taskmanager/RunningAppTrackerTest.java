/*
 * Checks RunningAppTracker against the process list of a shadowed ActivityManager. The first test
 * gives it one service-importance process and one foreground process. It expects only the service
 * one to be listed and then force-stops it. The second test gives one process that hosts two
 * packages, each with its own launcher activity, and expects one item per package, each opening
 * its own activity.
 */
package com.samsung.android.sm.opt.taskmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.Intent;

import com.samsung.android.sm.opt.OptTestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RunningAppTrackerTest {
    /**
     * Builds a process entry whose only package is its own name; the uid is 10000 plus the pid, so
     * pid 11 gets uid 10011.
     */
    static RunningAppProcessInfo process(String name, int pid, int importance) {
        RunningAppProcessInfo info = new RunningAppProcessInfo(name, pid, new String[] {name});
        info.importance = importance;
        info.uid = 10000 + pid;
        return info;
    }

    @Test
    public void listsBackgroundAppsAndStopsOne() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Arrays.asList(
                process("com.example.mail", 11, RunningAppProcessInfo.IMPORTANCE_SERVICE),
                process("com.example.chat", 12, RunningAppProcessInfo.IMPORTANCE_FOREGROUND)));
        RunningAppTracker tracker = RunningAppTracker.getInstance().init(app);

        // The foreground chat process is left out, which leaves mail as the only item.
        List<AppItem> apps = tracker.loadRunningApps(false);
        assertEquals(1, apps.size());
        assertEquals("com.example.mail", apps.get(0).getPackageName());

        tracker.stopPackage("com.example.mail", true);
        // The shadow ActivityManager records the force stop that stopPackage asks for.
        assertTrue(shadowOf(am).isPackageForceStopped("com.example.mail"));
    }

    /** Each package of a process hosting several apps opens its own app. */
    @Test
    public void eachPackageOfASharedProcessGetsItsOwnLaunchIntent() {
        OptTestDevice.reset();
        Application app = RuntimeEnvironment.getApplication();
        for (String pkg : Arrays.asList("com.example.suite", "com.example.notes")) {
            // Each package gets a Main activity that answers MAIN with the LAUNCHER category, so a
            // launch intent can be resolved for it.
            ComponentName main = new ComponentName(pkg, pkg + ".Main");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        }
        // One process, named after the suite, lists both packages; its uid again follows 10000
        // plus the pid 21.
        RunningAppProcessInfo shared = new RunningAppProcessInfo("com.example.suite", 21,
                new String[] {"com.example.suite", "com.example.notes"});
        shared.importance = RunningAppProcessInfo.IMPORTANCE_SERVICE;
        shared.uid = 10021;
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Arrays.asList(shared));

        List<AppItem> apps = RunningAppTracker.getInstance().init(app).loadRunningApps(false);
        assertEquals(2, apps.size());
        // The test expects notes second, after suite, with a launch intent for its own Main
        // activity rather than the suite's.
        assertEquals("com.example.notes", apps.get(1).getPackageName());
        assertEquals(new ComponentName("com.example.notes", "com.example.notes.Main"),
                apps.get(1).getLaunchIntent().getComponent());
    }
}

package com.samsung.android.sm.opt.taskmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RunningAppTrackerTest {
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

        List<AppItem> apps = tracker.loadRunningApps(false);
        assertEquals(1, apps.size());
        assertEquals("com.example.mail", apps.get(0).getPackageName());

        tracker.stopPackage("com.example.mail", true);
        assertTrue(shadowOf(am).isPackageForceStopped("com.example.mail"));
    }
}

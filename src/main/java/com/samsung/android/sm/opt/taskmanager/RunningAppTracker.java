/*
 * Builds the task manager's list of running apps from ActivityManager and keeps a pid-to-item map
 * for it. init sets up the services, exclusions and filter mask once. loadRunningApps then gathers
 * one item per package from the running processes, optionally refreshes recent-task launch data,
 * drops home launchers, fills in memory for selected items and rebuilds pidToApp under its lock.
 * Items all come from AppItemCache, so pids, selection, labels and icons persist between loads.
 * Separate helpers stop packages and load icons and labels on demand.
 */
package com.samsung.android.sm.opt.taskmanager;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.SystemProperties;
import android.os.UserHandle;
import android.util.SparseArray;
import android.util.secutil.Log;
import android.view.ContextThemeWrapper;

import com.samsung.android.sm.base.AppManagerUtils;
import com.samsung.android.sm.base.SmDbManager;
import com.samsung.android.sm.base.sysinfo.AppStopHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RunningAppTracker {
    private static final RunningAppTracker instance = new RunningAppTracker();
    private final MemoryMonitor memoryMonitor = MemoryMonitor.getInstance();
    private static boolean debug = false;
    private ActivityManager activityManager;
    private PackageManager packageManager;
    private Context context;
    private String themeCharacteristics;
    private ArrayList<String> excludedPackages;
    /**
     * Guarded by its own monitor: loadRunningApps rebuilds it, while getTrackedPids and
     * clearPidMap read or clear it.
     */
    private final SparseArray<AppItem> pidToApp = new SparseArray<>();
    private int filterMask;
    private Field importanceField;

    public static RunningAppTracker getInstance() {
        return instance;
    }

    public RunningAppTracker init(Context context) {
        // Only the first non-null context initializes anything; later calls return the tracker
        // unchanged, so exclusions and the filter mask are read once.
        if (this.context == null && context != null) {
            this.context = context;
            // On builds whose characteristics include lightTheme, the services come from a
            // light-themed wrapper; MemoryMonitor still gets the raw context.
            if (isLightTheme()) {
                this.context = new ContextThemeWrapper(context,
                        android.R.style.Theme_DeviceDefault_Light);
            } else {
                this.context = context;
            }
            packageManager = this.context.getPackageManager();
            activityManager = (ActivityManager) this.context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            memoryMonitor.init(context);
            // Once true, debug stays true for the life of the process.
            debug = debug || MemoryGc.isDebugEnabled();

            excludedPackages = SmDbManager.getType3ExcludedPackages(this.context
                    .getContentResolver());

            for (String x:excludedPackages) {
                Log.secV("TaskManagerFragment:PackageInfo", "Exclude : " + x);
            }

            filterMask = AppStopHelper.getFlagHasActivities();
            importanceField = AppStopHelper.getProcessFlagsField();
        }
        return this;
    }

    public boolean isLightTheme() {
        boolean light;
        // The property is read on first use and cached, but an empty value is read again on every
        // call.
        if (themeCharacteristics != null && themeCharacteristics.length() > 0) {
            light = themeCharacteristics.contains("lightTheme");
        } else {
            themeCharacteristics = SystemProperties.get("ro.build.characteristics");
            light = (themeCharacteristics != null) ? themeCharacteristics
                    .contains("lightTheme") : false;
        }
        return light;
    }

    public List<AppItem> getRunningAppList() {
        return loadRunningApps(false);
    }

    public List<AppItem> loadRunningApps(boolean update) {
        if (debug) {
            Log.secI("TaskManagerFragment:PackageInfo",
                    "getRunningAppPackageList()");
        }
        List<AppItem> result = new ArrayList<AppItem>();
        Set s = new HashSet<AppItem>();
        List<AppItem> l = new ArrayList<AppItem>();
        // Collected before the optional refresh, so for apps with recent tasks, loadRecentTasks
        // replaces the launch intents that collectRunningApps just set.
        List<AppItem> runningApps = collectRunningApps();
        if (update) {
            refreshRunningApps();
        }
        for (AppItem a : runningApps) {
            // Keeps the first item for each package name; the set holds names, not items.
            if (s.add(a.getPackageName())) {
                l.add(a);
            }
        }
        for (AppItem a : collectHomeApps()) {
            // Removal by identity works because AppItemCache hands out one instance per package.
            l.remove(a);
        }
        synchronized (pidToApp) {
            pidToApp.clear();
            for (AppItem a : l) {
                // Memory is measured at most once per item: only selected items with no reading
                // yet get their PSS, and that value then stays.
                if (a.isSelected() &&  a.getMemoryKb() <= 0) {
                    a.setMemoryKb(memoryMonitor.getAppPss(a));
                }
                result.add(a);
                int[] pArr = a.getPidArray();
                if (pArr != null) {
                    for (int p : pArr) {
                        // A pid shared by several packages maps to the last of them in the list;
                        // for example, one process hosting two listed packages maps to the second.
                        pidToApp.put(p, a);
                    }
                }
            }
        }
        return result;
    }

    public int[] getTrackedPids() {
        synchronized (pidToApp) {
            // SparseArray keeps its keys sorted, so the pids come out ascending.
            int[] pids = new int[pidToApp.size()];
            for (int i = 0; i < pids.length; i++) {
                pids[i] = pidToApp.keyAt(i);
            }
            return pids;
        }
    }

    public void loadRecentTasks( ) {
        // Reads at most 100 recent tasks, with no extra flags.
        List<ActivityManager.RecentTaskInfo> appTaskList = activityManager
                .getRecentTasks(100, 0);

        if (appTaskList != null) {
            for (ActivityManager.RecentTaskInfo task : appTaskList) {
                Intent intent = new Intent(task.baseIntent);
                final int id = task.id;
                if (task.origActivity != null) {
                    intent.setComponent(task.origActivity);
                }
                // Starting an activity from outside an activity needs NEW_TASK, and dropping
                // RESET_TASK_IF_NEEDED brings the task forward without the reset step.
                intent.setFlags((intent.getFlags() & ~Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                | Intent.FLAG_ACTIVITY_NEW_TASK);
                ResolveInfo resolved = packageManager.resolveActivity(intent, 0);
                // Tasks whose intent resolves to no activity are skipped. When one package has
                // several tasks, the last one in the list sets the intent and id.
                if (resolved != null) {
                    AppItem a = AppItemCache.getInstance().
                            getItem(intent.getComponent().getPackageName());
                    a.setLaunchIntent(intent);
                    a.setTaskId(id);
                }
            }
        }
    }

    public void refreshRunningApps() {
        // Resetting first leaves -1 on every package that is absent from the recent tasks.
        AppItemCache.getInstance().resetTaskIds();
        loadRecentTasks();
    }

    /** The pids of the running processes whose package list holds the package. */
    public int[] getPids(String packageName) {
        List<Integer> found = new ArrayList<>();
        List<RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes != null) {
            for (RunningAppProcessInfo pi : processes) {
                // A process hosting several packages counts for each of them, and a package in
                // several processes yields all their pids; the result is empty, never null.
                if (pi.pkgList != null && Arrays.asList(pi.pkgList).contains(packageName)) {
                    found.add(pi.pid);
                }
            }
        }
        int[] pids = new int[found.size()];
        for (int i = 0; i < pids.length; i++) {
            pids[i] = found.get(i);
        }
        return pids;
    }

    public void clearPidMap() {
        synchronized (pidToApp) {
            pidToApp.clear();
        }
    }

    private List<AppItem> collectRunningApps() {
        List<AppItem> result = new ArrayList<AppItem>();
        List<RunningAppProcessInfo> processes = activityManager
                .getRunningAppProcesses();
        Set s = new HashSet<AppItem>();
        if (processes != null && processes.size() > 0) {
            for (RunningAppProcessInfo pi : processes) {
                // Larger importance values mean less important, so this keeps service-level and
                // less important processes and skips foreground, visible and perceptible ones, and
                // it takes only the current user's processes.
                if (pi.importance >= RunningAppProcessInfo.IMPORTANCE_SERVICE
                        && (UserHandle.getUserId(pi.uid) == UserHandle.myUserId())) {
                    String[] packageList = pi.pkgList;
                    for (int j = 0; j < packageList.length; j++) {
                        if (!excludedPackages.contains(packageList[j])) {
                            AppItem a = AppItemCache.getInstance().
                                getItem(packageList[j]);
                            boolean isNewInstance = false;
                            // The first sighting in this pass clears pids from earlier loads, so
                            // pids then accumulate across every process of the package within this
                            // pass.
                            if (!s.contains(a)) {
                                isNewInstance = true;
                            }
                            if (isNewInstance) {
                                a.clearPids();
                                a.setProcessName(pi.processName);
                            }
                            Log.secV("TaskManagerFragment:PackageInfo",
                                    "Including Process " + pi.processName);
                            Log.secV("TaskManagerFragment:PackageInfo",
                                    "PackageName " + a.getLabel());
                            a.addPid(pi.pid);
                            // Selection is only raised here, never cleared, so one matching
                            // process keeps the item selected.
                            if (!a.isSelected()) {
                                a.setSelected(matchesFilter(pi));
                            }
                            // If the lookup throws, the item is neither listed nor marked as seen,
                            // so a later process of the same package clears its pids again.
                            try {
                                // Each package hosted by the process gets its own launch intent.
                                a.setLaunchIntent(packageManager.getLaunchIntentForPackage(packageList[j]));
                                if (isNewInstance) {
                                    result.add(a);
                                    s.add(a);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }
            }
        }
        return result;
    }

    private List<AppItem> collectHomeApps() {
        List<AppItem> apps = new ArrayList<AppItem>();
        Intent i = new Intent();
        i.setAction(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        // Collects every package that has a home activity, whether or not it is the default.
        for (ResolveInfo homeInfo : context.getPackageManager()
                .queryIntentActivities(i, 0)) {
            apps.add(AppItemCache.getInstance().
                    getItem(homeInfo.activityInfo.packageName));
        }
        return apps;
    }

    public void stopPackage(String packageName, boolean forcestop) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // forcestop goes through AppManagerUtils; otherwise killBackgroundProcesses affects only
        // the package's background processes.
        if (forcestop) {
            Log.secI("TaskManagerFragment:PackageInfo",
                    "forceStopPackage : " + packageName);
            AppManagerUtils.forceStopPackage(context, packageName);
        } else {
            Log.secI("TaskManagerFragment:PackageInfo",
                    "killBackgroundProcesses : " + packageName);
            activityManager.killBackgroundProcesses(packageName);
        }

    }

    public void loadIcon2(AppItem app, boolean isRunning) {
        // Does nothing when a real icon is already loaded and the running state is unchanged; a
        // change in isRunning forces a reload.
        if (app.getIcon() != AppItem.defaultIcon
                && isRunning == app.isRunning()) {
            return;
        }

        // If the lookup fails or memory runs out, the icon and running state stay as they were, so
        // the next call tries again.
        try {
            ApplicationInfo applicationInfo = packageManager
                    .getApplicationInfo(app.getPackageName(),
                            PackageManager.GET_UNINSTALLED_PACKAGES);
            Drawable icon = packageManager.getApplicationIcon(applicationInfo.packageName);
            app.setIcon(icon);
            app.setRunning(isRunning);
        } catch (NameNotFoundException e) {
            Log.secV("TaskManagerFragment:PackageInfo",
                    "loadLabel() NameNotFoundException", e);
        } catch (OutOfMemoryError e) {
            Log.v("TaskManagerFragment:PackageInfo",
                    "loadIcon() OutOfMemoryError : " + app.getPackageName());
        }
    }

    public void loadLabel2(final AppItem app) {
        // Loads the label once; AppItemCache.clearLabels sets labels back to null to force a
        // reload.
        if (app.getLabel() != null) {
            return;
        }

        try {
            ApplicationInfo applicationInfo = packageManager
                    .getApplicationInfo(app.getPackageName(),
                            PackageManager.GET_UNINSTALLED_PACKAGES);
            app.setLabel(applicationInfo.loadLabel(packageManager));
        } catch (NameNotFoundException e) {
            Log.secV("TaskManagerFragment:PackageInfo",
                    "loadLabel() NameNotFoundException", e);
        }
    }


    private boolean matchesFilter(RunningAppProcessInfo pi) {
        int flags = AppStopHelper.getProcessFlags(pi, importanceField);
        // All mask bits must be set: mask 0x4 with flags 0x6 matches, flags 0x2 does not, and a
        // mask of 0 never matches.
        boolean result = (filterMask > 0 && (flags & filterMask) == filterMask);
        return result;
    }
}

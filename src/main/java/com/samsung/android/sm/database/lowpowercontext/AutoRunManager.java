/*
 * Keeps the AppFreezer rows in step with installed packages and tells the system's autorun policy,
 * by broadcast, which packages have autoRun 0. sync adds and drops rows and then broadcasts the
 * whole blocked set. add inserts a row for a non-system package. remove reads the package's
 * blocked state before deleting its row, so a cancel can still be sent. One instance per process
 * holds the application context.
 */
package com.samsung.android.sm.database.lowpowercontext;

import android.content.Context;

import com.samsung.android.sm.base.AppManager;
import com.samsung.android.sm.base.IntentFactory;

import java.util.ArrayList;
import java.util.Set;

/**
 * Where the system runs its own low-power engine, it freezes apps itself and this app keeps only
 * the AppFreezer rows whose autoRun column the user sets; the system's autorun policy follows the
 * rows.
 */
public class AutoRunManager {
    private static AutoRunManager instance;

    private final Context context;

    /**
     * Lazily creates the singleton with the application context, so no activity or service context
     * is retained; synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized AutoRunManager getInstance(Context context) {
        if (instance == null) {
            instance = new AutoRunManager(context.getApplicationContext());
        }
        return instance;
    }

    private AutoRunManager(Context context) {
        this.context = context;
    }

    /** Adds rows for new apps, drops rows of removed ones and hands the blocked apps to the policy. */
    public void sync() {
        AppFreezerManager freezerManager = AppFreezerManager.getInstance(context);
        freezerManager.addInstalledApps();
        freezerManager.syncInstalledApps();
        Set<String> blocked = AppFreezerManager.getFreezerApps(context, "autoRun=?", new String[]{"0"});
        if (!blocked.isEmpty()) {
            context.sendBroadcast(new IntentFactory().getAutoRunPolicyIntent(
                    new ArrayList<>(blocked)));
        }
    }

    public void add(String packageName) {
        // System packages never get a row, so they never reach the autorun policy through sync.
        if (packageName != null
                && !AppManager.isSystemPackage(context.getPackageManager(), packageName)) {
            AppFreezerManager.getInstance(context).addPackage(packageName);
        }
    }

    /** Drops the row and any autorun policy the system still holds for the package. */
    public void remove(String packageName) {
        if (packageName == null) {
            return;
        }
        // Queried before removePackage, because once the row and its autoRun value are gone no
        // cancel could be sent for the package.
        Set<String> blocked = AppFreezerManager.getFreezerApps(context,
                "autoRun=? AND package_name=?", new String[]{"0", packageName});
        AppFreezerManager.getInstance(context).removePackage(packageName);
        if (!blocked.isEmpty()) {
            context.sendBroadcast(new IntentFactory().getAutoRunCancelIntent(
                    new ArrayList<>(blocked)));
        }
    }
}

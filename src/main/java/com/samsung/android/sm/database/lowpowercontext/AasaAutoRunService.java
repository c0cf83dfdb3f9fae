/*
 * Queues auto-run bookkeeping work onto a background IntentService worker so callers never wait on
 * it. The three static helpers build explicit intents: one carries only a sync action, and the
 * other two carry an add or remove action plus a package-name extra. Each helper then calls
 * startService. onHandleIntent dispatches on the action string to AutoRunManager's sync, add or
 * remove. The manager is fetched again for every request with the application context, and the
 * request is dropped silently when getInstance returns null.
 */
package com.samsung.android.sm.database.lowpowercontext;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public class AasaAutoRunService extends IntentService {
    private static final String ACTION_SYNC_AUTORUN = "com.samsung.android.sm.lowpowercontext.SYNC_AUTORUN_APPFREEZER";
    private static final String ACTION_ADD_AUTORUN = "com.samsung.android.sm.lowpowercontext.ADD_AUTORUN_APPFREEZER";
    private static final String ACTION_REMOVE_AUTORUN = "com.samsung.android.sm.lowpowercontext.REMOVE_AUTORUN_APPFREEZER";

    private static final String EXTRA_PACKAGE_NAME = "PACKAGE_NAME";

    /**
     * Carries no extra, because a sync has no target package.
     */
    public static void startSync(Context context) {
        Intent intent = new Intent(context, AasaAutoRunService.class);
        intent.setAction(ACTION_SYNC_AUTORUN);
        context.startService(intent);
    }
    public static void addAutoRun(Context context, String packageName) {
        Intent intent = new Intent(context, AasaAutoRunService.class);
        intent.setAction(ACTION_ADD_AUTORUN);
        intent.putExtra(EXTRA_PACKAGE_NAME, packageName);
        context.startService(intent);
    }

    public static void removeAutoRun(Context context, String packageName) {
        Intent intent = new Intent(context, AasaAutoRunService.class);
        intent.setAction(ACTION_REMOVE_AUTORUN);
        intent.putExtra(EXTRA_PACKAGE_NAME, packageName);
        context.startService(intent);
    }

    /**
     * The name given to the superclass names the IntentService worker thread.
     */
    public AasaAutoRunService() {
        super("AasaAutoRunService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent, or an action matching none of the three constants, is ignored without
        // logging.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_SYNC_AUTORUN.equals(action)) {
                syncAutoRun();
            } else if (ACTION_ADD_AUTORUN.equals(action)) {
                // getStringExtra returns null when the extra is absent, and that null is passed on
                // to the manager as it is.
                addPackage(intent.getStringExtra(EXTRA_PACKAGE_NAME));
            } else if (ACTION_REMOVE_AUTORUN.equals(action)) {
                removePackage(intent.getStringExtra(EXTRA_PACKAGE_NAME));
            }
        }
    }

    private void syncAutoRun() {
        AutoRunManager manager = AutoRunManager.getInstance(getApplicationContext());
        if (manager != null) {
            manager.sync();
        }
    }

    private void addPackage(String packageName) {
        AutoRunManager manager = AutoRunManager.getInstance(getApplicationContext());
        if (manager != null) {
            manager.add(packageName);
        }
    }

    private void removePackage(String packageName) {
        AutoRunManager manager = AutoRunManager.getInstance(getApplicationContext());
        if (manager != null) {
            manager.remove(packageName);
        }
    }
}

/*
 * Moves broadcast handling off the main thread by posting each received intent, wrapped in a task,
 * to one lazily created HandlerThread shared by both receivers. AppsBroadcastReceiver serves the
 * module's own actions: syncing installed apps, removing inactive apps and starting analysis, all
 * through AppFreezerManager. SystemBroadcastReceiver turns boot, package-removed and package-added
 * broadcasts into event codes. It then routes each event to AasaAutoRunService when
 * BaseFeatures.isSupported() is true, or to AppFreezerManager otherwise. Both handlers catch every
 * exception and only log it, so a failed intent never reaches the system.
 */
package com.samsung.android.sm.database.lowpowercontext;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.samsung.android.sm.base.AppManager;
import com.samsung.android.sm.base.BaseFeatures;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class LowpowerContextReceiver {
    /**
     * Shared by both receivers and assigned only inside the synchronized getHandler, so at most
     * one worker thread serves all broadcasts.
     */
    private static Handler handler = null;

    /**
     * The class lock stops two first calls from each starting a thread. getLooper waits until the
     * started thread has a looper, and returns null only if the thread is no longer alive; in that
     * case handler stays null and the next call starts a fresh thread.
     */
    private static synchronized Handler getHandler() {
        Handler ret = null;
        if (handler == null) {
            HandlerThread thread = new HandlerThread("LowpowerContextReceiver Thread");
            thread.start();

            Looper looper = thread.getLooper();
            if (looper == null) {
                handler = null;
                return ret;
            } else {
                handler = new Handler(looper);
            }
        }

        ret = handler;
        return ret;
    }

    public static class AppsBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            try {
                if (getHandler() != null) {
                    // The static field is read directly here; it is non-null because getHandler
                    // has just returned it.
                    handler.post(new AppsReceiveTask(this, context, intent));
                }
            } catch (Exception e) {
                LowpowerLogger.e("LowpowerContextReceiver", e.getLocalizedMessage());
            }
        }

        /**
         * Sends an implicit broadcast of the install-update action; a null context sends nothing.
         */
        public static void sendUpdateBroadcast(Context context) {
            if (context != null) {
                Intent i = new Intent("com.samsung.android.sm.lowpowercontext.UPDATE_INSTALLED_APP_TO_APPFREEZER");
                context.sendBroadcast(i);
                LowpowerLogger.i("LowpowerContextReceiver", "Send broadcast " + i.getAction());
            }
        }

        final void handleIntent(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                LowpowerLogger.i("LowpowerContextReceiver", "onReceive=" + intent.getAction());

                // Nothing runs unless the low-power feature is enabled and a freezer manager
                // exists. A null action makes the string switch throw NullPointerException, which
                // the outer catch logs, and unrecognized actions fall through silently.
                if (AasaLowpowerFeature.isEnabled(context)) {
                    AppFreezerManager freezerManager = AppFreezerManager.getInstance(context);
                    if (freezerManager == null) {
                        return;
                    }

                    switch (action) {
                        case "com.samsung.android.sm.lowpowercontext.UPDATE_INSTALLED_APP_TO_APPFREEZER":
                            // Freezer lists are changed only when BaseFeatures is not supported.
                            if (!BaseFeatures.isSupported()) {
                                freezerManager.addInstalledApps();
                                freezerManager.syncInstalledApps();
                            }
                            break;
                        case "com.samsung.android.sm.lowpowercontext.REMOVE_INACTIVE_APP":
                            if (!BaseFeatures.isSupported()) {
                                Set<String> removePackages = new HashSet<>();
                                String[] packageNames = intent.getStringArrayExtra("packageNames");
                                if (packageNames != null && packageNames.length > 0) {
                                    // The set collapses duplicates; for example, packageNames
                                    // ["a","a","b"] removes and unfreezes only {a, b}.
                                    removePackages.addAll(new HashSet<>(Arrays.asList(packageNames)));
                                    freezerManager.removeApps(removePackages);
                                    freezerManager.unfreezeApps(removePackages);
                                } else {
                                    LowpowerLogger.i("LowpowerContextReceiver", "packageName null");
                                }
                            }
                            break;
                        case "com.samsung.android.sm.lowpowercontext.START_ANALYSIS":
                        case "com.samsung.android.sm.lowpowercontext.START_ANALYSIS_FORCED":
                            // With no packageNames extra, the target set stays empty, yet analysis
                            // can still start with it.
                            Set<String> targetPackages = new HashSet<>();
                            String[] packageNames = intent.getStringArrayExtra("packageNames");
                            if (packageNames != null && packageNames.length > 0) {
                                targetPackages.addAll(new HashSet<>(Arrays.asList(packageNames)));
                            }

                            // The checks run in order, and the forced action bypasses both
                            // conditions. For example, with neither condition met, START_ANALYSIS
                            // only logs, while START_ANALYSIS_FORCED still starts analysis.
                            if (AasaLowpowerFeature.isAnalysisCondition()) {
                                freezerManager.startAnalysis(targetPackages, null);
                            } else if (freezerManager.canAnalyze()) {
                                freezerManager.startAnalysis(targetPackages, null);
                            } else if (intent.getAction().equals("com.samsung.android.sm.lowpowercontext.START_ANALYSIS_FORCED")) {
                                freezerManager.startAnalysis(targetPackages, null);
                            } else {
                                LowpowerLogger.i("LowpowerContextReceiver", "not executed by analysis condition");
                            }
                            break;
                    }
                }
            } catch (Exception e) {
                LowpowerLogger.e("LowpowerContextReceiver", e.getLocalizedMessage());
            }
        }
    }

    public static class SystemBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            try {
                Handler handler = getHandler();
                if (handler != null) {
                    handler.post(new SystemReceiveTask(this, context, intent));
                }
            } catch (Exception e) {
                LowpowerLogger.e("LowpowerContextReceiver", e.getLocalizedMessage());
            }
        }

        void handleIntent(Context context, Intent intent) {
            try {
                LowpowerLogger.i("LowpowerContextReceiver", "onReceive=" + intent.getAction());
                String action = intent.getAction();
                // This gate differs from the apps receiver: BaseFeatures support alone is enough
                // to handle system broadcasts.
                if (AasaLowpowerFeature.isEnabled(context) || BaseFeatures.isSupported()) {
                    // Actions other than the three below keep the value -1, which matches no case
                    // in the second switch.
                    int event = -1;
                    switch (action) {
                        case Intent.ACTION_BOOT_COMPLETED:
                            event = 2;
                            break;
                        case Intent.ACTION_PACKAGE_REMOVED:
                            event = 1;
                            break;
                        case Intent.ACTION_PACKAGE_ADDED:
                            event = 0;
                            break;
                    }

                    switch (event) {
                        case 1: {
                            // The removal half of a package update is only logged; the replacing
                            // PACKAGE_ADDED broadcast handles it through onPackageReplaced.
                            boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
                            if (replacing) {
                                LowpowerLogger.i("LowpowerContextReceiver", "package replaced");
                            } else {
                                // The intent must carry data; for a package: URI the
                                // scheme-specific part is the package name, for example
                                // "package:com.example.app" gives "com.example.app".
                                String packageName = intent.getData().getSchemeSpecificPart();
                                if (BaseFeatures.isSupported()) {
                                    AasaAutoRunService.removeAutoRun(context, packageName);
                                } else {
                                    onPackageRemoved(context, packageName);
                                }
                            }
                            break;
                        }
                        case 0: {
                            boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
                            String packageName = intent.getData().getSchemeSpecificPart();
                            if (replacing) {
                                LowpowerLogger.i("LowpowerContextReceiver", "package replaced : " + packageName);
                                // Replacements go to the freezer manager whether or not
                                // BaseFeatures is supported.
                                onPackageReplaced(context, packageName);
                            } else {
                                if (BaseFeatures.isSupported()) {
                                    // The boolean result of handleNewPackage is not used.
                                    AasaAutoRunService.addAutoRun(context, packageName);
                                } else if (handleNewPackage(context, packageName)) {
                                }
                            }
                            break;
                        }
                        case 2:
                            if (BaseFeatures.isSupported()) {
                                AasaAutoRunService.startSync(context);
                            }

                            // Always called on boot, but it acts only without BaseFeatures
                            // support, so with support only the auto-run sync is queued.
                            onBootCompleted(context);
                            break;
                    }
                }
            } catch (Exception e) {
                LowpowerLogger.e("LowpowerContextReceiver", e.getLocalizedMessage());
            }
        }

        /**
         * Adds the package to the freezer only when AppManager does not report it a system app.
         * Returns true for a system app, false after adding.
         */
        private boolean handleNewPackage(Context context, String packageName) {
            // AppFreezerManager.getInstance is used without a null check in this and the helpers
            // below, so any failure surfaces in handleIntent's catch and is only logged.
            boolean replacing = true;
            PackageManager packageManager = context.getPackageManager();

            if (AppManager.isSystemPackage(packageManager, packageName)) {
                replacing = true;

            } else {
                AppFreezerManager freezerManager = AppFreezerManager.getInstance(context);
                freezerManager.addPackage(packageName);
                replacing = false;
            }

            return replacing;
        }

        private void onPackageReplaced(Context context, String packageName) {
            AppFreezerManager freezerManager = AppFreezerManager.getInstance(context);
            freezerManager.updatePackage(packageName);
        }

        private void onPackageRemoved(Context context, String packageName) {
            AppFreezerManager freezerManager = AppFreezerManager.getInstance(context);
            freezerManager.removePackage(packageName);
        }

        private void onBootCompleted(Context context) {
            AppFreezerManager freezerManager = AppFreezerManager.getInstance(context);
            if (!BaseFeatures.isSupported()) {
                freezerManager.addInstalledApps();
                freezerManager.syncInstalledApps();
            }
        }
    }
}

/*
 * Watches SIM broadcasts and, the first time every SIM slot holds a SIM not seen before, scans app
 * usage to look for rarely or occasionally used apps. A hot-swap broadcast only updates the static
 * isFirstTime flag. A subscription update compares each slot's subscription id with the highest id
 * stored in default shared preferences, then saves the new maximum. When all slots are new, a
 * UsageScanTask is started with loadListener attached. collectUnusedApps keeps the apps that are
 * not preloaded and, if there are any, launches ApplicationStatusChangeActivity.
 */
package com.samsung.android.sm.ui.storage.category;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.secutil.Log;

import com.samsung.android.sm.base.SmApplication;
import com.samsung.android.sm.opt.storage.scan.AppUsageEntry;
import com.samsung.android.sm.opt.storage.scan.UsageScanTask;
import com.samsung.android.telephony.MultiSimManager;

import java.util.ArrayList;
import java.util.Iterator;

public class ApplicationStatusChangeReceiver extends BroadcastReceiver {
    /**
     * Process-wide flag that permits one scan. A hot-swap broadcast sets it from its REASON extra,
     * and starting a scan clears it.
     */
    private static boolean isFirstTime = true;
    /**
     * Collects the non-preloaded apps found by a scan. It is not cleared here, so it grows across
     * scans on the same instance.
     */
    private ArrayList<AppUsageEntry> appList;
    private Context appContext;
    private UsageScanTask loaderTask;
    private String unknownLabel = "Unkown";
    /**
     * Per-slot flag that is set when the slot's subscription id is above the stored maximum; the
     * array is sized from the slot count on first use.
     */
    private boolean[] newSimSlots = null;
    private UsageScanTask.UsageScanListener loadListener = new AppUsageCallback(this);

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.secD("[Sharp]ApplicationStatusChangeReceiver", "action" + action + " isFirstTime: " + isFirstTime);
        this.appContext = context;
        // Everything below runs only when this property is enabled; otherwise the broadcast is
        // ignored.
        if (SmApplication.isPropertyEnabled("chn.security.root_alert")) {
            if (this.appList == null) {
                this.appList = new ArrayList<>();
            }
            if (this.newSimSlots == null) {
                this.newSimSlots = new boolean[MultiSimManager.getSimSlotCount()];
            }
            if (action != null && action.equalsIgnoreCase("com.samsung.intent.action.QCOMHOTSWAP")) {
                boolean reason = intent.getBooleanExtra("REASON", false);
                Log.secD("[Sharp]ApplicationStatusChangeReceiver", "Sim slot " + intent.getIntExtra("SIMSLOT", -1) + " is " + reason);
                isFirstTime = reason;
                Log.secD("[Sharp]ApplicationStatusChangeReceiver", "isFirstTime change to " + isFirstTime + " for hot swap");
            } else if (action != null && action.equalsIgnoreCase("android.intent.action.ACTION_SUBINFO_RECORD_UPDATED")) {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this.appContext);
                int subIdMax = sp.getInt("subid_max_key", -1);
                int i = 0;
                // Re-reads the stored maximum up to three more times while it still returns the -1
                // default.
                while (i < 3 && subIdMax == -1) {
                    subIdMax = sp.getInt("subid_max_key", -1);
                    Log.secD("[Sharp]ApplicationStatusChangeReceiver", "subIdMax re-read: " + (i + 1) + "times");
                    i++;
                }
                // With no stored value, the largest subscription id among slots holding a card
                // becomes the baseline, so the SIMs present now are not treated as new.
                if (subIdMax == -1) {
                    Log.secD("[Sharp]ApplicationStatusChangeReceiver", "subIdMax is " + subIdMax + " , read failed or not exsited update by Current SIM subid");
                    for (int i2 = 0; i2 < MultiSimManager.getSimSlotCount(); i2++) {
                        if (MultiSimManager.hasIccCard(i2) && MultiSimManager.getSubscriptionId(i2) != null
                                && MultiSimManager.getSubscriptionId(i2)[0] >= subIdMax) {
                            subIdMax = MultiSimManager.getSubscriptionId(i2)[0];
                        }
                    }
                }
                Log.secD("[Sharp]ApplicationStatusChangeReceiver", "[Before]SubIdMax : " + subIdMax);
                // A slot whose subscription id is null keeps its current array value, which is
                // false in a fresh array and blocks the scan below.
                for (int i3 = 0; i3 < MultiSimManager.getSimSlotCount(); i3++) {
                    if (MultiSimManager.getSubscriptionId(i3) != null) {
                        this.newSimSlots[i3] = true;
                        Log.secD("[Sharp]ApplicationStatusChangeReceiver", "subid for slot[" + i3 + "] is " + MultiSimManager.getSubscriptionId(i3)[0]);
                        // A slot is new only if its id is above the running maximum, and a new
                        // slot with a card raises that maximum. Example: stored 5 and slot ids 7
                        // and 6 make slot 0 new with a maximum of 7, so slot 1 is not new.
                        if (subIdMax >= MultiSimManager.getSubscriptionId(i3)[0]) {
                            this.newSimSlots[i3] = false;
                        } else if (MultiSimManager.hasIccCard(i3)) {
                            subIdMax = MultiSimManager.getSubscriptionId(i3)[0];
                        }
                    }
                }
                Log.secD("[Sharp]ApplicationStatusChangeReceiver", "[After]SubIdMax : " + subIdMax);
                // -1 here means nothing was stored and no slot had a card. 0 is saved instead, so
                // the next broadcast skips the fallback and treats any positive id as new.
                if (subIdMax == -1) {
                    Log.secD("[Sharp]ApplicationStatusChangeReceiver", "subIdMax is " + subIdMax + ", read failed or not exsited and No SIM exsited");
                    subIdMax = 0;
                }
                SharedPreferences.Editor editor = sp.edit();
                editor.putInt("subid_max_key", subIdMax);
                editor.apply();
                // The scan runs only while isFirstTime is set, a SIM is present and every slot
                // holds a new SIM.
                boolean shouldExecuteTask = isFirstTime && !MultiSimManager.isNoSIM();
                for (int i4 = 0; i4 < MultiSimManager.getSimSlotCount(); i4++) {
                    Log.secD("[Sharp]ApplicationStatusChangeReceiver", " is new sim  in slot[" + i4 + "] is " + this.newSimSlots[i4]);
                    if (!this.newSimSlots[i4]) {
                        shouldExecuteTask = false;
                    }
                }
                Log.secD("[Sharp]ApplicationStatusChangeReceiver", "should check app detect: " + shouldExecuteTask);
                if (shouldExecuteTask) {
                    // Cleared before starting, so later broadcasts do not trigger another scan
                    // until a hot-swap event sets the flag again.
                    isFirstTime = false;
                    Log.secD("[Sharp]ApplicationStatusChangeReceiver", "executeLoaderTask Start");
                    // Each receiver instance starts at most one scan.
                    if (this.loaderTask == null) {
                        startLoaderTask(context);
                    }
                }
            }
        }
    }

    private void startLoaderTask(Context context) {
        this.loaderTask = new UsageScanTask(context, false);
        this.loaderTask.setListener(this.loadListener);
        this.loaderTask.execute(new Void[0]);
    }

    /**
     * Adds the given apps to appList, skipping packages that the scan reports as preloaded, and
     * opens the alert activity when appList is not empty. It reads loaderTask, so it needs
     * startLoaderTask to have run.
     */
    final void collectUnusedApps(ArrayList<AppUsageEntry> rarelyUsedAppList, ArrayList<AppUsageEntry> occasionallyUsedAppList) {
        ArrayList<String> mPreloadedPkgList = this.loaderTask.getPreloadPackages();
        if (rarelyUsedAppList.size() > 0) {
            Log.secD("[Sharp]ApplicationStatusChangeReceiver", "rarelyUsedAppList size" + rarelyUsedAppList.size());
            Iterator it = rarelyUsedAppList.iterator();
            while (it.hasNext()) {
                AppUsageEntry appUsageItem = (AppUsageEntry) it.next();
                if (!mPreloadedPkgList.contains(appUsageItem.getPackageName())) {
                    this.appList.add(appUsageItem);
                }
                Log.secV("[Sharp]ApplicationStatusChangeReceiver", "appname : " + appUsageItem.getPackageName());
            }
        }
        if (occasionallyUsedAppList.size() > 0) {
            Log.secD("[Sharp]ApplicationStatusChangeReceiver", "occasionallyUsedAppList size" + occasionallyUsedAppList.size());
            Iterator it2 = occasionallyUsedAppList.iterator();
            while (it2.hasNext()) {
                AppUsageEntry appUsageItem2 = (AppUsageEntry) it2.next();
                if (!mPreloadedPkgList.contains(appUsageItem2.getPackageName())) {
                    this.appList.add(appUsageItem2);
                }
                Log.secV("[Sharp]ApplicationStatusChangeReceiver", "appname : " + appUsageItem2.getPackageName());
            }
        }
        Log.secD("[Sharp]ApplicationStatusChangeReceiver", "mAppList size" + this.appList.size());
        if (!this.appList.isEmpty()) {
            showStatusActivity(this.appContext);
        }
    }

    public void showStatusActivity(Context context) {
        Intent intent = new Intent(context, ApplicationStatusChangeActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a receiver's context.
        intent.setFlags(268435456);
        context.startActivity(intent);
    }
}

/*
 * Receives a usage-scan result, counts the apps listed as not used, and stores that count under
 * over_one_month_num. When scanType is 2 it reports the count to the score callback. When scanType
 * is 0 it instead sets bit 0x200 in the controller's scan progress and asks it to check for
 * completion. In every case it clears the controller's storageScanTask reference.
 */
package com.samsung.android.sm.opt.scan;

import android.content.SharedPreferences;
import android.util.secutil.Log;

import com.samsung.android.sm.opt.storage.scan.AppUsageEntry;
import com.samsung.android.sm.opt.storage.scan.UsageScanTask;

import java.util.ArrayList;

class OverMonthCountListener implements UsageScanTask.UsageScanListener {

    final CleanManager controller;

    OverMonthCountListener(CleanManager mgr) {
        controller = mgr;
    }

    @Override
    public void onResult(ArrayList<AppUsageEntry> notUsedAppList, ArrayList<AppUsageEntry> usageStats) {
        // A null list and an empty list both count as zero.
        int overMonthN = notUsedAppList == null || notUsedAppList.isEmpty() ? 0 : notUsedAppList.size();
        Log.secD(CleanManager.TAG, "C_SCORE - onAppsListScanFinished overMonthN = " + overMonthN);

        SharedPreferences.Editor editor = controller.prefs.edit();
        editor.putInt("over_one_month_num", overMonthN);
        editor.apply();

        if (controller.scanType == 2 && controller.scoreCallback != null) {
            controller.scoreCallback.onAppUsageScanComplete(overMonthN);
        }

        if (controller.scanType == 0) {
            controller.scanProgress |= 0x200;
            controller.notifyScanFinished();
        }

        controller.storageScanTask = null;
    }
}

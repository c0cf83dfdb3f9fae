/*
 * Handles the SmartCheckTask result that startSecurityScan requests. It sets scanProgress bit 0x40
 * and scores 0, or the configured EULA point (default 5) when the EULA was not accepted. It stores
 * the score in prefs, reports it with the virus list for type 0 scans, and calls
 * notifyScanFinished.
 */
package com.samsung.android.sm.opt.scan;

import android.content.SharedPreferences;
import android.util.secutil.Log;

import com.samsung.android.sm.base.SmDbManager;
import com.samsung.android.sm.opt.scan.smart.SmartCheckTask;

import java.util.ArrayList;

class SecurityScanCallback implements SmartCheckTask.SmartCheckCallback {

    final CleanManager owner;
    SecurityScanCallback(CleanManager cleanManager) {
        owner = cleanManager;
    }

    @Override
    public void onSmartResult(ArrayList<String> listVirusApps, boolean agreedEula) {
        // Once this reference is null, cancelScanTasks skips this task.
        owner.appUsageTask = null;

        owner.scanProgress |= 0x40;
        int securityScore = 0;
        // The list of flagged apps does not change the score; only the EULA state does.
        if (agreedEula == false) {
            securityScore += SmDbManager.getIntValue(owner.contentResolver,
                    "c_security_eula_point",
                    5);
        }

        Log.secD(CleanManager.TAG,
                "C_SCORE-onTaskExecutionFinished securityScroe = " + securityScore);

        SharedPreferences.Editor e = owner.prefs.edit();
        e.putInt("malware_root_eula_score", securityScore);
        e.apply();

        if (owner.scanType == 0 && owner.scoreCallback != null) {
            owner.scoreCallback.onSecurityScanComplete(securityScore, listVirusApps,
                    agreedEula);
        }

        owner.notifyScanFinished();
        owner.appUsageTask = null;
    }

}

/*
 * Completes the RAM part of startClean when RamCleanTask reports back. It sets bit 1 of
 * cleanProgress and forwards the stored RAM scan score and memory usage to CleanCallback. It then
 * zeroes those stored values and clears the static ramAppList. Calling notifyCleanFinished last
 * lets the clean finish once the storage bit (2) and the dramatic bit (4) are also set, giving 7.
 */
package com.samsung.android.sm.opt.scan;

import android.content.SharedPreferences;
import android.util.secutil.Log;

import com.samsung.android.sm.opt.scan.ram.RamCleanTask;

class RamCleanListener implements RamCleanTask.RamCleanCallback {

    final CleanManager owner;
    RamCleanListener(CleanManager cleanManager) {
        owner = cleanManager;
    }

    @Override
    public void onCleanFinished() {
        Log.secI(CleanManager.TAG, "C_SCORE - RAM Clean onTaskExecutionFinished()");
        // Report the RAM clean only once
        if (1 == (owner.cleanProgress & 1)) {
            return;
        }

        owner.cleanProgress |= 1;

        // These are the values RamScanTask stored. They are read before the reset below zeroes
        // them.
        int score = owner.prefs.getInt("ram_scan_score", 0);
        long bytesCleaned = owner.prefs.getLong("ram_mem_usage", 0);

        if (owner.cleanCallback != null) {
            owner.cleanCallback.onRamCleanComplete2(score, bytesCleaned, 0);
        }

        // Reset the stored RAM scan values
        SharedPreferences.Editor e = owner.prefs.edit();
        e.putInt("ram_scan_score", 0);
        e.putLong("ram_mem_usage", 0);
        e.putInt("ram_run_app_num", 0);
        e.apply();
        // Reset related variables
        if (owner.ramAppList != null) {
            // ramAppList is static, so this empties the list for every CleanManager.
            owner.ramAppList.clear();
        }

        // Clean up the executing RAM optimization task
        owner.ramCleanTask = null;
        owner.notifyCleanFinished();
    }

}

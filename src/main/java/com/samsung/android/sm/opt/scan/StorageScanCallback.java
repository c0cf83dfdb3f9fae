/*
 * Receives StorageScanManager callbacks for both the storage scan (mode 4096) and the storage
 * clean (mode 4097). onScanDone turns the junk size into a tiered score using thresholds from
 * SmDbManager, saves the size and score, and reports the ROM score. onCleanDone either reports to
 * OptimizeListener for startSmartScan or, for startClean, reads the stored score, zeroes it,
 * reports to CleanCallback and sets cleanProgress bit 2. Both methods check onlyScan and their
 * progress bit 2, so a repeated callback is handled once.
 */
package com.samsung.android.sm.opt.scan;

import android.content.SharedPreferences;
import android.util.secutil.Log;

import com.samsung.android.sm.base.SmDbManager;
import com.samsung.android.sm.opt.scan2.StorageScanManager;

class StorageScanCallback implements StorageScanManager.ScanListener {

    final CleanManager owner;
    StorageScanCallback(CleanManager cleanManager) {
        owner = cleanManager;
    }

    @Override
    public void onScanDone(long junkSize, boolean isRom) {
        // Skipped in only-scan mode and once bit 2 is already set for the current scan.
        if (!owner.onlyScan && 2 != (owner.scanProgress & 2)) {
            // Mark Finished to prevent the multiple triggered bug
            owner.scanProgress |= 2;

            int storageScore = 0;
            if (owner.fakeMode) {
                junkSize = 550 * 1048576L;
            }
            // The thresholds are configured in MB and converted to bytes; the defaults are 500 MB
            // and 1024 MB.
            long lowLevel = SmDbManager.getIntValue(owner.contentResolver,
                    "c_rom_low_level_mb",
                    500)
                    * 1048576L;
            long highLevel = SmDbManager.getIntValue(owner.contentResolver,
                    "c_rom_high_level_mb",
                    1024)
                    * 1048576L;
            // Example with defaults: 800 MB of junk falls in (500 MB, 1024 MB] and gets the middle
            // point, 5 by default. Junk of 1 MiB or less matches no tier and scores 0.
            if (junkSize > highLevel) {
                storageScore = SmDbManager.getIntValue(owner.contentResolver,
                        "c_rom_high_level_point",
                        10);
            } else if (junkSize > lowLevel && junkSize <= highLevel) {
                storageScore = SmDbManager.getIntValue(owner.contentResolver,
                        "c_rom_middle_level_point",
                        5);
            } else if (junkSize > 1048576L
                    && junkSize <= lowLevel) {
                storageScore = SmDbManager.getIntValue(owner.contentResolver,
                        "c_rom_low_level_point",
                        3);
            }

            Log.secD(CleanManager.TAG, "C_SCORE-onStorageScanComplete(), junkSize = " + junkSize
                    + ", score: " + storageScore);
            SharedPreferences.Editor e = owner.prefs.edit();
            e.putLong("rom_junk_size", junkSize);
            // The junk size is always stored, but the score only when isRom. A non-ROM result
            // keeps the previous score.
            if (isRom) {
                e.putInt("rom_scan_score", storageScore);
            }
            e.apply();

            if (owner.scoreCallback != null && isRom) {
                owner.scoreCallback.onRomScanComplete(storageScore, junkSize);
            }

            // Called even when isRom is false, after bit 2 is set.
            owner.notifyScanFinished();
        }
    }

    @Override
    public void onCleanDone(long bytesCleaned) {
        Log.secV(CleanManager.TAG, "C_SCORE - Storage cleaning finished. Cleaned " + bytesCleaned);

        // This is the OptimizeListener path of startSmartScan, reported without touching
        // cleanProgress.
        if (owner.onlyScan) {
            if (owner.ramCleanCallback != null) {
                owner.ramCleanCallback.onStorageOptimizeComplete(bytesCleaned);
            }
            owner.storageTask = null;
            return;
        }

        // Report the storage clean only once
        if (2 == (owner.cleanProgress & 2)) {
            return;
        }

        owner.cleanProgress |= 2;

        if (owner.fakeMode) {
            bytesCleaned = 550 * 1048576L;
        }
        // Score and size are read before being zeroed, so onRomCleanComplete2 gets the score this
        // clean removed. The residue is only logged.
        long scannedSize = owner.prefs.getLong("rom_junk_size", 0);
        int score = owner.prefs.getInt("rom_scan_score", 0);

        // Example: 600 MiB scanned and 550 MiB cleaned leaves a residue of 50 MiB. The value is
        // negative if more was cleaned than scanned.
        long residueSize = scannedSize - bytesCleaned;

        Log.secD(CleanManager.TAG, "C_SCORE-onStorageCleanComplete() - Residue Size: "
                + residueSize + ", scannedSize: " + scannedSize);

        SharedPreferences.Editor e = owner.prefs.edit();
        e.putLong("rom_junk_size", 0L);
        e.putInt("rom_scan_score", 0);
        e.apply();

        if (owner.cleanCallback != null) {
            owner.cleanCallback.onRomCleanComplete2(score, bytesCleaned);
        }

        // With bit 2 set, the clean completes once the RAM bit (1) and the dramatic bit (4) are
        // also set.
        owner.notifyCleanFinished();
        owner.storageTask = null;
    }

}

/*
 * Deletes the manager's shared list of junk items on a worker thread. An item with a path is
 * deleted from disk, and an item without a path has its app cache cleared. Cleaned items are
 * removed from the static list, so only skipped or failed items remain, and their sizes become the
 * new junkSize. It writes preferences and the clean time first, then returns the state to idle and
 * reports the size freed to the listener.
 */
package com.samsung.android.sm.opt.scan2;

import android.content.SharedPreferences;
import android.util.secutil.Log;

import com.samsung.android.sm.base.SmApplication;
import com.samsung.android.sm.base.SmartManagerUtils;
import com.samsung.android.sm.opt.storage.JunkItem2;
import com.samsung.android.sm.opt.storage.media.JunkFileCleaner;

import java.io.File;

class JunkCleanRunnable implements Runnable {
    final StorageScanManager manager;

    JunkCleanRunnable(StorageScanManager mgr) {
        manager = mgr;
    }

    @Override
    public void run() {
        manager.state = StorageScanManager.ScanState.CLEANING;

        File f;
        int count = 0;

        long sizeOfCleaned = 0;

        Log.secD(StorageScanManager.TAG, "Cleaning junk files");
        manager.lastCleanTime = System.currentTimeMillis();
        SharedPreferences.Editor editor = manager.prefs.edit();
        // Silent runs still set cstyle_cleaned_junk but leave is_junk_cleaned untouched, so
        // startScan can still reuse a recent result.
        if (!manager.silentMode) {
            editor.putBoolean("is_junk_cleaned", true);
        }
        editor.putBoolean("cstyle_cleaned_junk", true);
        editor.apply();

        // Cleaned items are removed from the list, so the index only advances on skip or failure
        while (count < StorageScanManager.junkItems.size()) {
            JunkItem2 item = StorageScanManager.junkItems.get(count);
            // Null items stay in the list, as do non-deletable items when onlySafeJunk is set. For
            // example, with items A, B and C where B fails: A is removed at index 0, B stays and
            // count becomes 1, then C is removed at index 1, leaving [B].
            if (item == null || (manager.onlySafeJunk && !item.isDeletable())) {
                count++;
                continue;
            }

            if (item.getPath() != null) {
                Log.secD(StorageScanManager.TAG, "Cleaning " + item.getPath());
                f = new File(item.getPath());
                if (!JunkFileCleaner.deleteRecursively(f)) {
                    // This fallback runs only when the property is enabled. When it succeeds the
                    // item counts as cleaned, but its size is not added to sizeOfCleaned.
                    if (!SmApplication.isPropertyEnabled("chn.storage.junkfile_list") || !JunkFileCleaner.deleteFileOrEmptyDir(f)) {
                        Log.secD(StorageScanManager.TAG, "Cleaning " + item.getPath() + " failed");
                        count++;
                        continue;
                    }
                    item.setCleaned(true);
                    if (!StorageScanManager.junkItems.isEmpty() && count < StorageScanManager.junkItems.size()) {
                        StorageScanManager.junkItems.remove(count);
                        continue;
                    }
                } else {
                    item.setCleaned(true);
                    sizeOfCleaned += item.getSize();
                    if (!StorageScanManager.junkItems.isEmpty() && count < StorageScanManager.junkItems.size()) {
                        StorageScanManager.junkItems.remove(count);
                        continue;
                    }
                }
            } else {
                Log.secD(StorageScanManager.TAG, "Cleaning " + item.getPackageName());
                if (!JunkFileCleaner.deleteAppCache(manager.context, item.getPackageName())) {
                    Log.secD(StorageScanManager.TAG, "Cleaning " + item.getPackageName() + " failed");
                    count++;
                    continue;
                }
                item.setCleaned(true);
                sizeOfCleaned += item.getSize();
                if (!StorageScanManager.junkItems.isEmpty() && count < StorageScanManager.junkItems.size()) {
                    StorageScanManager.junkItems.remove(count);
                    continue;
                }
            }
            continue;
        }

        manager.lastCleanTime = System.currentTimeMillis();
        manager.junkSize = 0;
        // junkSize becomes the total of the items left, so one failed 5 MB item leaves junkSize at
        // 5 MB.
        for (JunkItem2 item : StorageScanManager.junkItems) {
            if (item != null) {
                manager.junkSize += item.getSize();
            }
        }

        Log.secD(StorageScanManager.TAG, "Cleaning complete. Size = " + sizeOfCleaned);
        if (!manager.silentMode) {
            SmartManagerUtils.sendFeatureSurveyLog(manager.context, "Cstyle_0955");
        }
        manager.cleanedSize = sizeOfCleaned;
        // The state becomes IDLE before onCleanDone, and both happen on this worker thread, so the
        // listener runs off the main thread.
        manager.state = StorageScanManager.ScanState.IDLE;
        if (manager.listener != null) {
            manager.listener.onCleanDone(sizeOfCleaned);
        }
    }
}

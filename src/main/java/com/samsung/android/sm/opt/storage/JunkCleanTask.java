/*
 * Deletes the scanned junk held in the scanner's shared static junkFiles list and reports how much
 * space was freed. An item is selected always, or only if it is checked when checkedOnly is set.
 * Items with a path are deleted recursively on disk; under chn.storage.junkfile_list, a failed
 * delete falls back to deleting a single file or empty directory. Items with no path have their
 * app cache deleted by package name. Cleaned items leave the list, totalSize is recomputed from
 * what remains, and the freed size is stored and passed to the callback.
 */
package com.samsung.android.sm.opt.storage;

import android.content.SharedPreferences;
import android.util.secutil.Log;

import com.samsung.android.sm.base.SmApplication;
import com.samsung.android.sm.base.SmartManagerUtils;
import com.samsung.android.sm.opt.storage.media.JunkFileCleaner;

import java.io.File;

class JunkCleanTask implements Runnable {

    final JunkScanner owner;

    JunkCleanTask(JunkScanner owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // cleanState stays CLEANING for the whole loop and is set back to IDLE only after the
        // sizes are recalculated.
        owner.cleanState = JunkScanner.CleanState.CLEANING;
        Log.secD(JunkScanner.TAG, "Cleaning junk files");

        // Stamped again after the loop, so lastActionTime ends up as the finish time.
        JunkScanner.lastActionTime = System.currentTimeMillis();

        if (!owner.manual && SmApplication.isPropertyEnabled("cstyle")) {
            final SharedPreferences.Editor editor = owner.prefs.edit();
            editor.putBoolean("is_junk_cleaned", true);
            editor.apply();
        }

        long junkSize = 0;

        // a cleaned item is removed from the list, so the index only advances past kept items
        for (int i = 0; i < JunkScanner.junkFiles.size(); ) {
            final JunkItem2 junkItem = JunkScanner.junkFiles.get(i);
            if (junkItem == null) {
                i++;
                continue;
            }

            // When checkedOnly is false, every non-null item is cleaned, checked or not.
            if (!owner.checkedOnly || junkItem.isChecked()) {
                if (junkItem.getPath() != null) {
                    Log.secD(JunkScanner.TAG, "Cleaning " + junkItem.getPath());

                    if (JunkFileCleaner.deleteRecursively(new File(junkItem.getPath()))) {
                        junkItem.setCleaned(true);
                        junkSize += junkItem.getSize();
                        if (!JunkScanner.junkFiles.isEmpty() && i < JunkScanner.junkFiles.size()) {
                            JunkScanner.junkFiles.remove(i);
                        }
                    } else if (SmApplication.isPropertyEnabled("chn.storage.junkfile_list") &&
                            JunkFileCleaner.deleteFileOrEmptyDir(new File(junkItem.getPath()))) {
                        // This fallback marks and removes the item but does not add its size to
                        // junkSize, so the reported freed amount leaves it out.
                        junkItem.setCleaned(true);
                        if (!JunkScanner.junkFiles.isEmpty() && i < JunkScanner.junkFiles.size()) {
                            JunkScanner.junkFiles.remove(i);
                        }
                    } else {
                        Log.secD(JunkScanner.TAG, "Cleaning " + junkItem.getPath() + " failed");
                        i++;
                    }
                } else {
                    Log.secD(JunkScanner.TAG, "Cleaning " + junkItem.getPackageName());
                    if (JunkFileCleaner.deleteAppCache(owner.context, junkItem.getPackageName())) {
                        junkItem.setCleaned(true);
                        junkSize += junkItem.getSize();
                        if (!JunkScanner.junkFiles.isEmpty() && i < JunkScanner.junkFiles.size()) {
                            JunkScanner.junkFiles.remove(i);
                        }
                    } else {
                        Log.secD(JunkScanner.TAG, "Cleaning " + junkItem.getPackageName() + " failed");
                        i++;
                    }
                }
            } else {
                i++;
            }
        }

        JunkScanner.lastActionTime = System.currentTimeMillis();
        // Rebuilt from the items still listed, which are failed and unselected ones. For example,
        // if items of 100 and 200 bytes remain, totalSize becomes 300.
        JunkScanner.totalSize = 0;

        for (JunkItem2 item2 : JunkScanner.junkFiles) {
            if (item2 != null) {
                JunkScanner.totalSize += item2.getSize();
            }
        }
        Log.secD(JunkScanner.TAG, "Cleaning complete. Size = " + junkSize);

        // The survey log is sent only for non-manual runs that are not request 4099.
        if (!owner.manual && owner.requestType != 4099) {
            SmartManagerUtils.sendFeatureSurveyLog(owner.context, "0955");
        }

        owner.lastCleanedSize = junkSize;
        owner.cleanState = JunkScanner.CleanState.IDLE;
        if (owner.callback != null) {
            owner.callback.onCleanComplete(junkSize);
        }
    }
}

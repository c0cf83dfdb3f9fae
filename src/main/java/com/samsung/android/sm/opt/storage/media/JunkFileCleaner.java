/*
 * Static helpers that remove files and directories from disk, plus one that hands a package name
 * to a wrapper that clears that app's cache. The enum only names kinds of junk; no method here
 * reads it.
 */
package com.samsung.android.sm.opt.storage.media;

import android.content.Context;

import com.samsung.android.smcore.IPackageDataObserverWrapper;

import java.io.File;

public class JunkFileCleaner {

    public enum JunkType {
        CACHE,
        SYSTEM_CACHE,
        RESIDUAL,
        ADVERT
    }


    /**
     * Walks the tree depth-first and deletes children before their parent. The return value comes
     * only from deleting the top directory, so a child that could not be removed leaves it
     * non-empty and makes that last delete fail.
     */
    public static boolean deleteRecursively(File file) {
        boolean success = false;
        if (file != null) {
            File[] subFiles = file.listFiles();
            if (subFiles != null) {
                for (File subFile : subFiles) {
                    if (subFile.isDirectory()) {
                        deleteRecursively(subFile);
                    } else {
                        subFile.delete();
                    }
                }
                success = file.delete();
            }
        }

        return success;
    }

    public static boolean deleteFileOrEmptyDir(File path) {
        if (path == null) {
            return false;
        }

        File[] filesArr = path.listFiles();

        boolean isDeleted = path.delete();

        if (filesArr != null) {
            return isDeleted;
        }

        return true;
    }

    /**
     * Returns whatever the wrapper's deleteApplicationCacheFiles reports for this package.
     */
    public static boolean deleteAppCache(Context context, String appPkgName) {
        String packageName = appPkgName;
        IPackageDataObserverWrapper iPackageDataObserver = new IPackageDataObserverWrapper();
        return iPackageDataObserver.deleteApplicationCacheFiles(context, packageName);
    }


}

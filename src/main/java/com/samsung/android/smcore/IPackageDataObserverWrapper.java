/*
 * Asks the package manager to delete one package's cache files. The observer's completion callback
 * is empty, so true is returned once the request is made, without waiting for or reporting the
 * outcome; an empty or null name returns false.
 */
package com.samsung.android.smcore;

import android.content.Context;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class IPackageDataObserverWrapper {
    public boolean deleteApplicationCacheFiles(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName))
            return false;

        PackageManager manager = context.getPackageManager();
            manager.deleteApplicationCacheFiles(packageName,
                    new IPackageDataObserver.Stub() {
                        public void onRemoveCompleted(final String packageName,
                                final boolean succeeded) {
                        };
                    });
        return true;
    }
}

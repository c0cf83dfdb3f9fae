/*
 * On any content change it is told about, closes the app list activity unless the "udsState"
 * setting still reads 1.
 */
package com.samsung.android.sm.ui.uds;

import android.database.ContentObserver;
import android.os.Handler;

class AppListObserver extends ContentObserver {
    final AppListActivity activity;
    AppListObserver(AppListActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    public void onChange(boolean selfChange) {
        if (!UdsUtils.isUdsEnabled(activity)) {
            activity.finish();
        }
    }
}

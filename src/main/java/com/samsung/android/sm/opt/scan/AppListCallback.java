/*
 * Receives the AppListLoader result that startAppScan requests and passes the list to an
 * AppKillTask on a new thread.
 */
package com.samsung.android.sm.opt.scan;

import com.samsung.android.sm.opt.taskmanager.AppItem;
import com.samsung.android.sm.opt.taskmanager.AppListLoader;

import java.util.List;

class AppListCallback implements AppListLoader.Listener {

    final CleanManager owner;
    AppListCallback(CleanManager cleanManager) {
        owner = cleanManager;
    }

    @Override
    public void onAppsLoaded(List<AppItem> validPkgList) {
        new Thread(new AppKillTask(this, validPkgList)).start();
    }

}

/*
 * Reveals pending packages one at a time on the thread that runs it. It copies pendingPackages
 * minus the ones already in listedPackagesStatic, then sends each one to detectingHandler as
 * message 1 with its name and this thread's id. When it finishes, it marks the fragment all done,
 * sets the percent to 100 and sends message 2 to messageHandler. leaveAppsState is 1 while it runs
 * and 2 after it finishes or after a back press.
 */
package com.samsung.android.sm.ui.security;

import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;

import com.samsung.android.sm.common.devicesecurity.SeatbeltLog;

import java.util.ArrayList;
import java.util.List;

class ShowLeaveAppRunnable implements Runnable {
    final DetectingThreatListFragment fragment;

    ShowLeaveAppRunnable(final DetectingThreatListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        SeatbeltLog.logDebug("enter showLeaveAppRunnable new thread run.");
        long threadid = Thread.currentThread().getId();
        fragment.leaveAppsState = 1;
        fragment.scanStateCallback.setScanOngoing(true);
        // The snapshot is taken once, so packages added to pendingPackages later are not shown by
        // this run.
        List<String> tempPackagesList = new ArrayList<String>();
        for (String pkg : fragment.pendingPackages) {
            if (!DetectingThreatListFragment.listedPackagesStatic.contains(pkg)) {
                tempPackagesList.add(pkg);
            }
        }
        for (int index = 0; index < tempPackagesList.size(); index++) {
            if (fragment.backPressed) {
                fragment.leaveAppsState = 2;
                fragment.scanStateCallback.setScanOngoing(false);
                return;
            }
            String one = (String) tempPackagesList.get(index);
            SeatbeltLog.logDebug("thread id: " + threadid + "mValidThreadId = "
                    + DetectingThreatListFragment.leaveAppsThreadId + "showLeaveAppRunnable running... pkgname = "
                    + one);
            // Only the thread whose id equals leaveAppsThreadId may go on. A replaced thread
            // returns at once and leaves leaveAppsState and the scan-ongoing flag as they are.
            if (threadid == DetectingThreatListFragment.leaveAppsThreadId) {
                Message msg = new Message();
                msg.what = 1;
                Bundle bundle = new Bundle();
                bundle.putString("pkgname", one);
                bundle.putLong("threadid", threadid);
                msg.setData(bundle);
                fragment.detectingHandler.sendMessage(msg);
                // There is no pause after the last package; for example, three packages take two
                // one-second pauses.
                if (index < tempPackagesList.size() - 1) {
                    SystemClock.sleep(1000);
                }
            } else {
                SeatbeltLog.logDebug("this thread(id) " + threadid + " is deprecated!");
                return;
            }
        }
        SystemClock.sleep(1500);
        DetectingThreatListFragment.setAllDone(fragment, true);
        SystemClock.sleep(500);
        SeatbeltLog.logDebug("set percent to 100% after done");
        fragment.scanStateCallback.setScanPercent(100);
        fragment.messageHandler.sendEmptyMessage(2);
        fragment.leaveAppsState = 2;
        fragment.scanStateCallback.setScanOngoing(false);
    }
}

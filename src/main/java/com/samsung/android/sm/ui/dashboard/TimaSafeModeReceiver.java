/*
 * Reacts to a broadcast by setting the safe-mode system property to "false" and asking the
 * fragment to refresh. SecurityStatusUpdater reads that value and shows the malware-detected
 * status.
 */
package com.samsung.android.sm.ui.dashboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemProperties;
import android.util.secutil.Log;

class TimaSafeModeReceiver extends BroadcastReceiver {
    final DashboardMainFragment fragment;

    TimaSafeModeReceiver(final DashboardMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(final Context arg0, final Intent arg1) {
        Log.secD("SmartManagerDashBoardFragment", "BroadcastReceiver : KAP_INTENT_FROM_TIMA");
        // The intent is not inspected, so any delivery sets the property.
        SystemProperties.set("security.tima.safe_mode", "false");
        // The refresh runs after the property is set, so code it starts can already see the new
        // value.
        fragment.runStorageUpdate(false);
    }
}

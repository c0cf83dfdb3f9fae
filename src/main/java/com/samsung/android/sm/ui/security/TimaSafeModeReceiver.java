/*
 * On receiving its broadcast, sets the safe mode system property to false. If the fragment's view
 * exists, it refreshes the status summary and scrolls to the system protection section 500 ms
 * later.
 */
package com.samsung.android.sm.ui.security;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemProperties;
import android.util.secutil.Log;

class TimaSafeModeReceiver extends BroadcastReceiver {
    final SecurityInformationFragment fragment;

    TimaSafeModeReceiver(SecurityInformationFragment parent) {
        super();
        fragment = parent;
    }

    public void onReceive(Context context, Intent intent) {
        Log.secD("SecurityInformationFragment", "BroadcastReceiver : KAP_INTENT_FROM_TIMA");
        SystemProperties.set("security.tima.safe_mode", "false");
        if (fragment.isViewCreated) {
            fragment.updateStatusSummary();
            // The scroll is posted with a delay, so it runs after the summary update rather than
            // during it.
            fragment.scrollView.postDelayed(new DelayedScrollRunnable(this), 500L);
        }
    }
}

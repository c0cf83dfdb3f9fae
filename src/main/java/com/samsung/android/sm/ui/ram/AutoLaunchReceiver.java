/*
 * Broadcast receiver that handles the auto-launch-recorded action by making the fragment's adapter
 * append any new history rows and then redraw the list. Other actions are ignored, and so is a
 * null intent.
 */
package com.samsung.android.sm.ui.ram;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.secutil.Log;

class AutoLaunchReceiver extends BroadcastReceiver {
    final AutoLaunchFragment fragment;

    AutoLaunchReceiver(AutoLaunchFragment autoLaunchFragment) {
        super();
        fragment = autoLaunchFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.secD(AutoLaunchFragment.TAG, "onReceive");
        if (intent != null) {
            switch (intent.getAction()) {
                case "com.samsung.android.sm.ACTION_AUTOLAUNCH_RECORDED":
                    // Loading must come before the notify, because onDataChanged only tells the
                    // list view to rebind.
                    fragment.adapter.loadHistory();
                    fragment.adapter.onDataChanged();
                    return;

                default:
                    break;
            }
        }
    }
}

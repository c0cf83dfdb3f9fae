/*
 * Reacts to the ACTION_AUTOLAUNCH_RECORDED broadcast by setting the activity's autoLaunchRecorded
 * flag and invalidating the options menu so it is rebuilt. Any other action is ignored.
 */
package com.samsung.android.sm.ui.ram;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.secutil.Log;

class AutoLaunchReceiver2 extends BroadcastReceiver {
    final RamActivity activity;

    AutoLaunchReceiver2(RamActivity ramActivity) {
        this.activity = ramActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.samsung.android.sm.ACTION_AUTOLAUNCH_RECORDED")) {
            activity.autoLaunchRecorded = true;
            activity.invalidateOptionsMenu();
            try {
                // Unregisters the activity's stored receiver after the first match. An exception
                // from unregistering, such as when it was never registered, is only logged.
                if (activity.autoLaunchReceiver != null) {
                    context.unregisterReceiver(activity.autoLaunchReceiver);
                }
                return;
            } catch (Exception e) {
                Log.secE("RamActivity", "Exception, Receiver not registered", e);
            }
        }
    }
}

/*
 * Starts an activity for the android.intent.action.REBOOT action from the EULA activity's stored
 * context. If no activity handles that action, the ActivityNotFoundException is caught and its
 * stack trace printed, so the runnable returns normally.
 */
package com.samsung.android.sm.ui.security;

import android.content.ActivityNotFoundException;
import android.content.Intent;

class RebootRunnable implements Runnable {
    final KnoxActiveProtectionEulaActivity activity;

    RebootRunnable(KnoxActiveProtectionEulaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent reboot = new Intent("android.intent.action.REBOOT");
        reboot.setFlags(268435456);
        try {
            this.activity.activityContext.startActivity(reboot);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}

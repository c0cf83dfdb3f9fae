/*
 * Stand-in for the vendor dual-screen SDK's SDualScreenActivity: a device with one screen, where
 * every activity opens on the main screen and the intent goes out unchanged.
 */
package com.samsung.android.sdk.dualscreen;

import android.app.Activity;
import android.content.Intent;

public class SDualScreenActivity {
    public enum DualScreen { MAIN, SUB, FULL }

    public SDualScreenActivity(Activity activity) {
    }

    public static Intent makeIntent(Activity activity, Intent intent, DualScreen screen, int flags) {
        return intent;
    }
}

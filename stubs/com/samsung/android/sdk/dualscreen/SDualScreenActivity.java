/*
 * Stand-in for the vendor dual-screen SDK's SDualScreenActivity, which places an activity on one
 * of the two screens of a dual-screen phone. This host has one screen, so an intent is launched as
 * it is, as on a single-screen device.
 */
package com.samsung.android.sdk.dualscreen;

import android.app.Activity;
import android.content.Intent;

public class SDualScreenActivity {
    public enum DualScreen {
        MAIN
    }

    public SDualScreenActivity(Activity activity) {
    }

    public static Intent makeIntent(Activity activity, Intent intent, DualScreen screen, int flags) {
        return intent;
    }
}

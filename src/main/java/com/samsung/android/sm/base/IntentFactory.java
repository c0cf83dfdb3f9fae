/*
 * Builds Intents for the power-usage, power-saving and storage settings screens, and for
 * triggering or cancelling an autorun policy on a package list. Each method returns a new Intent
 * and the class holds no state, so calls can come in any order.
 */
package com.samsung.android.sm.base;

import android.content.Intent;

import java.util.ArrayList;

public class IntentFactory {
    public Intent getPowerUsageSummaryIntent(boolean noHeaders) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.POWER_USAGE_SUMMARY");
        intent.putExtra("from", "smartmanager");
        // The header-hiding extra is added only when the caller asks; when false, the key is left
        // out rather than set to false.
        if (noHeaders) {
            intent.putExtra(":android:no_headers", true);
        }
        return intent;
    }

    public Intent getGenericPowerSavingIntent() {
        Intent intent = new Intent();
        intent.setClassName("com.android.settings", "com.android.settings.Settings$GenericPowerSavingModeActivity");
        // The tablet property, not a caller flag, decides whether headers are hidden, so both
        // power-saving screens act alike on one device.
        if (SmApplication.isPropertyEnabled("screen.res.tablet")) {
            intent.putExtra(":android:no_headers", true);
        }
        return intent;
    }

    public Intent getUltraPowerSavingIntent() {
        Intent intent = new Intent();
        intent.setClassName("com.android.settings", "com.android.settings.Settings$UltraPowerSavingModeActivity");
        if (SmApplication.isPropertyEnabled("screen.res.tablet")) {
            intent.putExtra(":android:no_headers", true);
        }
        return intent;
    }

    public Intent getStorageSettingsIntent(boolean noHeaders) {
        Intent intent = new Intent();
        intent.setClassName("com.android.settings", "com.android.settings.Settings$StorageSettingsActivity");
        if (noHeaders) {
            intent.putExtra(":android:no_headers", true);
        }
        return intent;
    }

    public Intent getAutoRunPolicyIntent(ArrayList<String> pkgList) {
        // Trigger and cancel intents differ only in action; both name the autorun policy and carry
        // the list under PACKAGE_NAME.
        Intent intent = new Intent("com.samsung.android.server.am.ACTION_UI_TRIGGER_POLICY");
        intent.putExtra("POLICY_NAME", "autorun");
        intent.putExtra("PACKAGE_NAME", pkgList);
        return intent;
    }

    public Intent getAutoRunCancelIntent(ArrayList<String> pkgList) {
        Intent intent = new Intent("com.samsung.android.server.am.ACTION_UI_CANCEL_POLICY");
        intent.putExtra("POLICY_NAME", "autorun");
        intent.putExtra("PACKAGE_NAME", pkgList);
        return intent;
    }
}

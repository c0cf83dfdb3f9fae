/*
 * Sends the weekly context broadcast, restricted to this app's package. A long toast reports PASS
 * when a receiver in this package resolved for it, and FAIL otherwise.
 */
package com.samsung.android.sm.ui.dev;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.preference.Preference;
import android.util.secutil.Log;
import android.widget.Toast;

import com.samsung.android.sm.R;

class WeeklyReportClickListener implements Preference.OnPreferenceClickListener {
    final DeveloperSettingsFragment fragment;

    WeeklyReportClickListener(DeveloperSettingsFragment developerSettingsFragment) {
        this.fragment = developerSettingsFragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Intent intent = new Intent("com.samsung.android.providers.context.WEEKLY_BROADCAST");
        // setPackage confines both the receiver lookup and the delivery to this package.
        intent.setPackage("com.samsung.android.sm");
        boolean tRnR = false;
        // The lookup only decides the toast text. The loop logs and stops at the first match, and
        // the broadcast is sent whatever the outcome.
        for (ResolveInfo resolveInfo : this.fragment.context.getPackageManager().queryBroadcastReceivers(intent, 2)) {
            if ("com.samsung.android.sm".equals(resolveInfo.activityInfo.packageName)) {
                Log.secI(DeveloperSettingsFragment.logTag, "weekly broadcaster receiver " + resolveInfo.activityInfo.packageName);
                tRnR = true;
                break;
            }
        }
        this.fragment.context.sendBroadcast(intent);
        Toast.makeText(this.fragment.context, String.format(this.fragment.context.getString(R.string.settings_title_test_weekly_report_toast), new Object[]{tRnR ? "PASS" : "FAIL"}), 1).show();
        return true;
    }
}

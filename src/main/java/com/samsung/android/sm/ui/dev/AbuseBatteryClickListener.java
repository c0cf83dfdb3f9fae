/*
 * Writes a random usage percentage for each non-system package into the consuming-packages table
 * of the power database. It then sends the battery-abuse broadcast to this app's package. PASS or
 * FAIL, depending on whether a receiver in that package resolved, is shown both as a toast and as
 * the abuse-battery preference summary.
 */
package com.samsung.android.sm.ui.dev;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.Preference;
import android.util.secutil.Log;
import android.widget.Toast;

import com.samsung.android.sm.R;
import com.samsung.android.sm.base.sysinfo.ActionResolver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

class AbuseBatteryClickListener implements Preference.OnPreferenceClickListener {
    final DeveloperSettingsFragment fragment;

    AbuseBatteryClickListener(DeveloperSettingsFragment developerSettingsFragment) {
        this.fragment = developerSettingsFragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The database is opened read-write (flag 0) and stays open for the whole loop.
        SQLiteDatabase db = SQLiteDatabase.openDatabase("/data/system/powerManager", null, 0);
        ArrayList<String> nonSystemPackages = this.fragment.getNonSystemPackageNames(this.fragment.context);
        Random mRandomValue = new Random();
        Iterator it = nonSystemPackages.iterator();
        while (it.hasNext()) {
            String packageName = (String) it.next();
            ContentValues values = new ContentValues();
            // The percentage is 2.0 + nextDouble()*8, so a draw of 0.25 stores 4.0, and 10.0
            // itself is never reached.
            values.put("time", Long.valueOf(System.currentTimeMillis()));
            values.put("packageName", packageName);
            // fake consumption between 2% and 10%
            values.put("percentage", Double.valueOf(2.0d + (mRandomValue.nextDouble() * 8.0d)));
            // The lookup on packageName chooses update over insert, so re-running the test
            // refreshes each row instead of adding another. A null cursor counts as no match.
            Cursor cursor = db.query("power_consuming_packages", new String[]{"packageName"}, "packageName = ?", new String[]{packageName}, null, null, null);
            if (cursor == null || cursor.getCount() == 0) {
                db.insert("power_consuming_packages", null, values);
            } else {
                db.update("power_consuming_packages", values, "packageName = ?", new String[]{packageName});
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        // The database is closed only after the loop, so every row is written before the broadcast
        // goes out.
        db.close();
        String action = ActionResolver.getBatteryAbuseAction((String) null);
        // A null action skips the broadcast, the toast and the summary, but the rows written above
        // remain.
        if (action != null) {
            Intent intent = new Intent(action);
            intent.setPackage("com.samsung.android.sm");
            boolean tRnR = false;
            // PASS only means a receiver in this package resolved for the action; the broadcast is
            // sent either way.
            for (ResolveInfo resolveInfo : this.fragment.context.getPackageManager().queryBroadcastReceivers(intent, 2)) {
                if ("com.samsung.android.sm".equals(resolveInfo.activityInfo.packageName)) {
                    Log.secI(DeveloperSettingsFragment.logTag, "BATTERY_ABUSE broadcaster receiver " + resolveInfo.activityInfo.packageName);
                    tRnR = true;
                    break;
                }
            }
            this.fragment.context.sendBroadcast(intent);
            String resultTR = String.format(this.fragment.context.getString(R.string.settings_title_test_abuse_battery_toast), new Object[]{tRnR ? "PASS" : "FAIL"});
            Toast.makeText(this.fragment.context, resultTR, 1).show();
            this.fragment.abuseBatteryPref.setSummary(resultTR);
        }
        return true;
    }
}

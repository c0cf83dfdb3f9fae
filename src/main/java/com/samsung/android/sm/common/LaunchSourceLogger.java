/*
 * Works out how a screen was reached and reports it as a feature-survey text event tagged with
 * screenName. The event label is eventSource plus a suffix chosen in priority order. It is
 * "/FromNoti" when the launch intent has the fromNoti extra and "/SmWidget" for fromWidget. It is
 * "/Launcher" when the caller package owns a home activity, and otherwise "/" followed by the
 * caller package. The caller package and the home-activity list are looked up only when
 * targetPackage is empty.
 */
package com.samsung.android.sm.common;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.util.secutil.Log;

import com.samsung.android.sm.base.SmartManagerUtils;

import java.util.List;

final class LaunchSourceLogger implements Runnable {
    final String targetPackage;
    final Context context;
    final Intent launchIntent;
    final String eventSource;
    final String screenName;

    LaunchSourceLogger(String targetPackage, Context context, Intent launchIntent, String eventSource,
                       String screenName) {
        this.targetPackage = targetPackage;
        this.context = context;
        this.launchIntent = launchIntent;
        this.eventSource = eventSource;
        this.screenName = screenName;
    }

    @Override
    public void run() {
        String topActivityPackage = null;
        List<ResolveInfo> homeActivitiesList = null;
        if (TextUtils.isEmpty(this.targetPackage)) {
            ActivityManager am = (ActivityManager) this.context.getSystemService("activity");
            // Asking for 2 returns at most the two most recent tasks, with the current one first.
            List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(2);
            if (taskList != null && taskList.size() > 0) {
                // Without that flag bit, or with only one task, the caller is the base activity of
                // the current task. With the flag set and a second task present, the top activity
                // of the previous task is taken as the caller instead.
                if ((this.launchIntent.getFlags() & 268435456) != 268435456 || taskList.size() <= 1) {
                    topActivityPackage = taskList.get(0).baseActivity.getPackageName();
                } else {
                    topActivityPackage = taskList.get(1).topActivity.getPackageName();
                    Intent homeIntent = new Intent("android.intent.action.MAIN");
                    homeIntent.addCategory("android.intent.category.HOME");
                    homeIntent.setPackage(topActivityPackage);
                    // Restricting the HOME query to the caller package gives a non-empty result
                    // only when that package provides a home screen. That result selects the
                    // "/Launcher" label below.
                    homeActivitiesList = this.context.getPackageManager().queryIntentActivities(homeIntent, 0);
                }
                Log.secE("SmLog", "Caller package : " + topActivityPackage);
            }
        }
        // The notification and widget extras take priority over the caller lookup, even when the
        // caller is a launcher.
        if (this.launchIntent != null && this.launchIntent.getBooleanExtra("fromNoti", false)) {
            Log.secD("SmLog", this.eventSource + "/FromNoti");
            SmartManagerUtils.sendFeatureSurveyText(this.context, this.screenName, this.eventSource + "/FromNoti", null);
        } else if (this.launchIntent != null && this.launchIntent.getBooleanExtra("fromWidget", false)) {
            Log.secD("SmLog", this.eventSource + "/SmWidget");
            SmartManagerUtils.sendFeatureSurveyText(this.context, this.screenName, this.eventSource + "/SmWidget", null);
        } else if (homeActivitiesList != null && homeActivitiesList.size() > 0) {
            Log.secD("SmLog", this.eventSource + "/Launcher");
            SmartManagerUtils.sendFeatureSurveyText(this.context, this.screenName, this.eventSource + "/Launcher", null);
        } else {
            Log.secD("SmLog", this.eventSource + "/" + topActivityPackage);
            // Fallback label. For example, eventSource "Battery" and caller "com.example.app" give
            // "Battery/com.example.app".
            SmartManagerUtils.sendFeatureSurveyText(this.context, this.screenName, this.eventSource + "/" + topActivityPackage, null);
        }
    }
}

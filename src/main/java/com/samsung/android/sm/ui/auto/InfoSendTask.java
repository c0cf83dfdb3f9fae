/*
 * A Runnable that AutoResetFragment.sendInfo starts on a background thread after scheduling the
 * alarm. It reports the calling package, then the stored reset hour and day, through the
 * SmartManagerUtils feature-survey calls. All values are read when the thread runs, through the
 * fragment's current activity and its application context.
 */
package com.samsung.android.sm.ui.auto;

import android.app.Activity;
import android.content.Context;
import android.util.secutil.Log;

import com.samsung.android.sm.base.SmPreferences;
import com.samsung.android.sm.base.SmartManagerUtils;

class InfoSendTask implements Runnable {
    final AutoResetFragment fragment;

    InfoSendTask(AutoResetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Activity activity = fragment.getActivity();
        // The fragment may already be detached when the thread runs; getActivity then returns null
        // and nothing is sent.
        if (activity != null) {
            Context appContext = activity.getApplicationContext();
            String callingPkgName = activity.getCallingPackage();

            // getCallingPackage returns null when the activity was not started for a result, and
            // "unnamed" is reported then.
            callingPkgName = callingPkgName == null ? "unnamed" : callingPkgName;
            SmartManagerUtils.sendFeatureSurveyText(appContext,
                    "SFUC",
                    "AutoRestart/" + callingPkgName, null);

            Log.secD("SmLog", "AutoRestart TiMe : " + SmPreferences.getInstance(appContext).getAutoResetTimeHour());
            SmartManagerUtils.sendFeatureSurveyExtra(appContext,
                    "ARDT",
                    "ARTM",
                    SmPreferences.getInstance(appContext).getAutoResetTimeHour());

            Log.secD("SmLog", "AutoRestart DaY : " + SmPreferences.getInstance(appContext).getAutoResetDay());
            SmartManagerUtils.sendFeatureSurveyExtra(appContext,
                    "ARDT",
                    "ARDY",
                    SmPreferences.getInstance(appContext).getAutoResetDay());
        }
    }

}

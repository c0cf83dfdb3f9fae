/*
 * Opens the top-savings view for the current data-usage cycle, from the cycle's start until now.
 */
package com.samsung.android.sm.ui.uds;

import android.util.Log;
import android.view.View;

import com.samsung.android.sm.base.SmartManagerUtils;

class TopSavingClickListener implements View.OnClickListener {
    final UDSFragment fragment;

    TopSavingClickListener(UDSFragment uDSFragment) {
        fragment = uDSFragment;
    }

    @Override
    public void onClick(View v) {
        long cal1 = DataUsageUtils.getCycleStart(fragment.activity).getTimeInMillis();
        // The second argument is a duration, not an end time. For example, a cycle that started
        // five days ago gives 432,000,000 ms.
        long cal2 = System.currentTimeMillis() - cal1;
        try {
            com.opera.max.global.sdk.modes.ModesLauncher.startTopSavings(fragment.activity, cal1, cal2, true, false);
            SmartManagerUtils.sendFeatureSurveyLog(fragment.activity, "UD01");
        } catch (Exception e) {
            Log.e("UDSFragment", "exception while trying to show top saving");
            e.printStackTrace();
        }
    }

}

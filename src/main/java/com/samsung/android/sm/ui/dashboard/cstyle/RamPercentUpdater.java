/*
 * Computes RAM usage as 100 minus the free-memory percent, then writes it with its color into the
 * fragment's RAM tile. refreshRamUsage posts it to the UI thread.
 */
package com.samsung.android.sm.ui.dashboard.cstyle;

import com.samsung.android.sm.R;
import com.samsung.android.sm.common.CommonUtils;

class RamPercentUpdater implements Runnable{

    private final MainPagerFragment fragment;

    RamPercentUpdater(final MainPagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void run() {
        // The cast truncates: 37.8 % free gives 62.2, which is shown as 62.
        int ramusage = (int) (100 - CommonUtils.getFreeMemoryPercent(fragment.context.getApplicationContext()));
        fragment.setViewText(fragment.ramPercent,
                String.format("%d%s", ramusage, fragment.context.getResources().getString(R.string.used_storage)));
        fragment.setViewTextColor(fragment.ramPercent, fragment.getScoreColor(ramusage));
    }
}

/*
 * Refreshes the RAM donut, its label and its label color on the dashboard fragment from the
 * current memory usage figure. It runs as a Runnable, and the animated flag chosen at construction
 * is passed through to the donut animation. It reads and writes only the fragment's fields and
 * views.
 */
package com.samsung.android.sm.ui.dashboard;

import com.samsung.android.sm.R;
import com.samsung.android.sm.common.CommonUtils;

class PercentageUpdater implements Runnable {
    final DashboardMainFragment fragment;
    final boolean animated;

    PercentageUpdater(final DashboardMainFragment fragment, final boolean animated) {
        this.fragment = fragment;
        this.animated = animated;
    }

    @Override
    public void run() {
        // The displayed value is 100 minus this figure, for the colors, the donut and the label
        // alike. For example, a figure of 70 gives 30 for all three.
        final int percentage = CommonUtils.getMemoryUsagePercent(fragment.context.getApplicationContext());
        fragment.setRamColors(100 - percentage);
        fragment.animateDonut(100 - percentage, fragment.ramDonut, fragment.ramDonutColor, fragment.ramDonutBackground, animated);
        fragment.setStorageText(fragment.ramPercent, String.format(fragment.context.getResources().getString(R.string.used_percentage), new Object[] { 100 - percentage }));
        // The color is read after setRamColors has run, so it reflects whatever that call left in
        // ramPercentColor.
        fragment.ramPercent.setTextColor(fragment.ramPercentColor);
    }
}

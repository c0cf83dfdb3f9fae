/*
 * Drives two heights from one animated integer. The RAM information layout always takes the value,
 * and its parent takes the value plus the divider elevation dimension, so the parent stays that
 * much taller.
 */
package com.samsung.android.sm.ui.ram;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

import com.samsung.android.sm.R;

class DividerAnimationListener implements ValueAnimator.AnimatorUpdateListener {

    final int startValue;
    final int endValue;
    final int minValue;

    final RamFragment fragment;

    DividerAnimationListener(RamFragment ramFragment, int start, int end, int min) {
        this.fragment = ramFragment;
        this.startValue = start;
        this.endValue = end;
        this.minValue = min;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int value = ((Integer) animation.getAnimatedValue()).intValue();
        // The parent is resized only once the value reaches startValue, or on every frame when
        // endValue is below minValue. For example, start 100, end 300, min 50 skips parent updates
        // for values under 100.
        if ((startValue <= value) || (endValue < minValue)) {
            ViewGroup.LayoutParams tempLayoutParams;
            tempLayoutParams = fragment.parentRamInfoLayout
                    .getLayoutParams();

            tempLayoutParams.height = value
                    + (int) fragment.context.getResources().getDimension(
                    R.dimen.battery_layout_divider_elevation);

            fragment.parentRamInfoLayout.requestLayout();
        }

        ViewGroup.LayoutParams layoutParams;
        layoutParams = fragment.ramInformationLayout.getLayoutParams();
        layoutParams.height = value;

        fragment.ramInformationLayout.requestLayout();

    }
}

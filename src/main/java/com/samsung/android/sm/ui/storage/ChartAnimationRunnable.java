package com.samsung.android.sm.ui.storage;

import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.animation.interpolator.SineInOut80;

import com.samsung.android.sm.R;
import com.samsung.android.sm.common.CommonUtils;
import com.samsung.android.sm.ui.visualeffect.graph.donut.GraphSegment;

import java.util.ArrayList;

class ChartAnimationRunnable implements Runnable {
    final StorageFragment owner;

    ChartAnimationRunnable(StorageFragment owner_) {
        owner = owner_;
    }

    @Override
    public void run() {

        // Build the clean donut chart segments
        ArrayList<GraphSegment> graphSegments = new ArrayList<GraphSegment>();
        // Shares are percentages of mTotalSize, and a zero total gives NaN or infinity. Example:
        // total 64, available 16, junk 8 gives 25, 12.5, and 62.5 for others.
        float availablePercent = (float) owner.mAvailableSize * 100 / owner.mTotalSize;
        float junkPercent = (float) owner.mJunkSize * 100 / owner.mTotalSize;
        float othersPercent = 100 - availablePercent - junkPercent;
        // Segments with no positive share are left out, so the list may be empty. When present,
        // the order is others, then junk, then available space.
        if (othersPercent > 0) {
            int color = owner.mGraphColor;
            // Only the "others" segment carries a label. Its vertical offset is the middle of the
            // used text plus the container top margin.
            int yOffset = (int) (owner.mUsedText.getY() + owner.mResource.getDimension(R.dimen.storage_ram_detail_container_margin_top)
                    + (owner.mUsedText.getMeasuredHeight() / 2));
            int labelXOffset = owner.computeLabelOffset(owner.mUsedText);
            graphSegments.add(new GraphSegment(othersPercent, CommonUtils.toHexColor(color), labelXOffset, yOffset));
        }
        if (junkPercent > 0) {
            graphSegments.add(new GraphSegment(junkPercent, CommonUtils.toHexColor(owner.mJunkColor)));
        }
        if (availablePercent > 0) {
            graphSegments.add(new GraphSegment(availablePercent, CommonUtils.toHexColor(owner.mGraphBgColor)));
        }
        owner.mCleanDonutGraph.setGraphData(graphSegments, CommonUtils.toHexColor(owner.mSubGraphLineColor));
        owner.mCleanDonutGraph.startGraphAnimation(false, 500);
        owner.mCleanDonutGraph.setVisibility(View.VISIBLE);

        // The sub graph runs the same 500 ms animation but stays invisible.
        owner.mSubDonutGraph.startGraphAnimation(false, 500);
        owner.mSubDonutGraph.setVisibility(View.INVISIBLE);

        float donutAnimTo = CommonUtils.getFloatFromResource(owner.mContext, R.dimen.donut_clean_scale_to);
        int chartHeight = 0;
        float donutAnimFrom = 0;
        float xTransTo = 0;
        float yTransTo = 0;
        // The mkeyboard layout uses its own chart height, start scale and translation. An RTL
        // layout only changes the x offset.
        if (owner.mUseMkeyboardLayout) {
            chartHeight = (int) owner.mContext.getResources().getDimension(R.dimen.storage_and_ram_pie_chart_cleaning_layout_height_mkeyboard);
            donutAnimFrom = CommonUtils.getFloatFromResource(owner.mContext, R.dimen.donut_clean_scale_to_mkeyboard);
            if (owner.mIsDirectionRtl) {
                xTransTo = owner.mResource.getDimension(R.dimen.storage_and_ram_donut_clean_move_to_x_rtl_mkeyboard);
            } else {
                xTransTo = owner.mResource.getDimension(R.dimen.storage_and_ram_donut_clean_move_to_x_mkeyboard);
            }
            yTransTo = owner.mResource.getDimension(R.dimen.storage_and_ram_donut_clean_move_to_y_mkeyboard);
        } else {
            chartHeight = (int) owner.mContext.getResources().getDimension(R.dimen.storage_and_ram_pie_chart_cleaning_layout_height);
            donutAnimFrom = CommonUtils.getFloatFromResource(owner.mContext, R.dimen.donut_clean_scale_from);
            if (owner.mIsDirectionRtl) {
                xTransTo = owner.mResource.getDimension(R.dimen.storage_and_ram_donut_clean_move_to_x_rtl);
            } else {
                xTransTo = owner.mResource.getDimension(R.dimen.storage_and_ram_donut_clean_move_to_x);
            }
            yTransTo = owner.mResource.getDimension(R.dimen.storage_and_ram_donut_clean_move_to_y);
        }
        // The information area animates from its current height to the chart height chosen above.
        owner.animateDonutSize(owner.mInformationLayout.getLayoutParams().height, chartHeight);

        // The donut moves from the negative offset back to its resting place while scaling from
        // the top-left corner. Both animations share a 650 ms duration so they end together.
        TranslateAnimation translateAnim = new TranslateAnimation(-xTransTo, 0, -yTransTo, 0);
        ScaleAnimation scaleAnim = new ScaleAnimation(donutAnimFrom, donutAnimTo, donutAnimFrom, donutAnimTo, ScaleAnimation.RELATIVE_TO_SELF,
                0.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.0f);
        scaleAnim.setDuration(650);
        scaleAnim.setInterpolator(new SineInOut80());
        translateAnim.setDuration(650);
        translateAnim.setInterpolator(new SineInOut80());
        AnimationSet scaleTransAnim = new AnimationSet(true);
        scaleTransAnim.addAnimation(scaleAnim);
        scaleTransAnim.addAnimation(translateAnim);
        // Fill-after keeps the final scale and position once the animation ends. The listener then
        // chains the next steps.
        scaleTransAnim.setFillAfter(true);
        scaleTransAnim.setAnimationListener(new ChartAnimationListener(this));
        owner.mCleanDonutGraph.clearAnimation();
        owner.mCleanDonutGraph.startAnimation(scaleTransAnim);
    }
}

/*
 * Builds and starts the chart transition for the storage cleaning view. It splits total storage
 * into used, junk and free percentages, feeds them as segments to cleanDonutGraph, and swaps that
 * graph in for subDonutGraph. It then resizes informationLayout and slides and scales the clean
 * chart into place. ChartAnimationListener continues the sequence on StorageFragment once the
 * motion ends. All sizes, colours, views and layout flags are read from the owning fragment, so
 * that fragment must have measured its views and filled these fields before this runs.
 */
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
        // Casting to float before multiplying keeps fractions: with totalSize 64, availableSize 16
        // and junkSize 8 this gives 25 and 12.5, leaving 62.5 for othersPercent.
        float availablePercent = (float) owner.availableSize * 100 / owner.totalSize;
        float junkPercent = (float) owner.junkSize * 100 / owner.totalSize;
        float othersPercent = 100 - availablePercent - junkPercent;
        // Segments are added in the order used, junk, free, and any zero share is left out. Only
        // the used segment carries a label position, placed below the top of usedText by the
        // container margin plus half the text height.
        if (othersPercent > 0) {
            int color = owner.graphColor;
            int yOffset = (int) (owner.usedText.getY() + owner.resources.getDimension(R.dimen.storage_ram_detail_container_margin_top)
                    + (owner.usedText.getMeasuredHeight() / 2));
            int labelXOffset = owner.computeLabelOffset(owner.usedText);
            graphSegments.add(new GraphSegment(othersPercent, CommonUtils.toHexColor(color), labelXOffset, yOffset));
        }
        if (junkPercent > 0) {
            graphSegments.add(new GraphSegment(junkPercent, CommonUtils.toHexColor(owner.junkColor)));
        }
        if (availablePercent > 0) {
            graphSegments.add(new GraphSegment(availablePercent, CommonUtils.toHexColor(owner.graphBgColor)));
        }
        owner.cleanDonutGraph.setData(graphSegments, CommonUtils.toHexColor(owner.subGraphLineColor));
        owner.cleanDonutGraph.animateToDetail(false, 500);
        owner.cleanDonutGraph.setVisibility(View.VISIBLE);

        // Both graphs get the same 500 ms animateToDetail(false) call, but only the clean graph
        // stays visible.
        owner.subDonutGraph.animateToDetail(false, 500);
        owner.subDonutGraph.setVisibility(View.INVISIBLE);

        float donutAnimTo = CommonUtils.getFloatFromResource(owner.context, R.dimen.donut_clean_scale_to);
        int chartHeight = 0;
        float donutAnimFrom = 0;
        float xTransTo = 0;
        float yTransTo = 0;
        // The keyboard-layout flag selects a separate set of chart height, start scale and
        // offsets; right-to-left only changes the horizontal offset.
        if (owner.useMkeyboardLayout) {
            chartHeight = (int) owner.context.getResources().getDimension(R.dimen.storage_and_ram_pie_chart_cleaning_layout_height_mkeyboard);
            donutAnimFrom = CommonUtils.getFloatFromResource(owner.context, R.dimen.donut_clean_scale_to_mkeyboard);
            if (owner.directionRtl) {
                xTransTo = owner.resources.getDimension(R.dimen.storage_and_ram_donut_clean_move_to_x_rtl_mkeyboard);
            } else {
                xTransTo = owner.resources.getDimension(R.dimen.storage_and_ram_donut_clean_move_to_x_mkeyboard);
            }
            yTransTo = owner.resources.getDimension(R.dimen.storage_and_ram_donut_clean_move_to_y_mkeyboard);
        } else {
            chartHeight = (int) owner.context.getResources().getDimension(R.dimen.storage_and_ram_pie_chart_cleaning_layout_height);
            donutAnimFrom = CommonUtils.getFloatFromResource(owner.context, R.dimen.donut_clean_scale_from);
            if (owner.directionRtl) {
                xTransTo = owner.resources.getDimension(R.dimen.storage_and_ram_donut_clean_move_to_x_rtl);
            } else {
                xTransTo = owner.resources.getDimension(R.dimen.storage_and_ram_donut_clean_move_to_x);
            }
            yTransTo = owner.resources.getDimension(R.dimen.storage_and_ram_donut_clean_move_to_y);
        }
        owner.animateDonutSize(owner.informationLayout.getLayoutParams().height, chartHeight);

        // Translation runs from the negated offsets to zero so the chart ends at its laid-out
        // spot, while scaling pivots on the chart's top-left corner.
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
        // Fill-after keeps the final scale and position once the 650 ms set ends, and clearing
        // first drops any animation still attached to the graph.
        scaleTransAnim.setFillAfter(true);
        scaleTransAnim.setAnimationListener(new ChartAnimationListener(this));
        owner.cleanDonutGraph.clearAnimation();
        owner.cleanDonutGraph.startAnimation(scaleTransAnim);
    }
}

/*
 * Reveals the dashboard after the 300 ms delay posted by DataUsageFragment.startDataLoading. It
 * does nothing once the host activity is finishing or destroyed. Otherwise it redraws the data
 * usage view, shows the donut with an alpha fade watched by FadeAnimationListener, and starts one
 * half fade-in animation on the data usage name and three tile backgrounds.
 */
package com.samsung.android.sm.ui.dashboard;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.samsung.android.sm.R;

class DonutAnimationRunnable implements Runnable {
    final DataUsageFragment fragment;

    DonutAnimationRunnable(DataUsageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (!fragment.hostActivity.isFinishing() && !fragment.hostActivity.isDestroyed()) {
            Animation myAnimation = AnimationUtils.loadAnimation(fragment.activity, R.anim.fade_in_half);
            // Both animations last 300 ms, overriding whatever duration the anim resources
            // declare.
            myAnimation.setDuration(300);
            myAnimation.setAnimationListener(new MoveToAnimationListener(this));

            Animation alphaAnimation = AnimationUtils.loadAnimation(fragment.activity, R.anim.alpha_fade_in);
            alphaAnimation.setDuration(300);
            alphaAnimation.setAnimationListener(new FadeAnimationListener(this));

            // The redraw happens before the donut is made visible, so its first frame already
            // holds the loaded data.
            fragment.updateDataUsageView();

            fragment.donutGraph.setVisibility(View.VISIBLE);
            fragment.donutGraph.startAnimation(alphaAnimation);
            // One Animation instance is started on all four views, with MoveToAnimationListener
            // attached to it.
            fragment.dataUsageIconName.startAnimation(myAnimation);
            fragment.blockedLogsBackground.startAnimation(myAnimation);
            fragment.appPermBackground.startAnimation(myAnimation);
            fragment.notificationBackground.startAnimation(myAnimation);
        }
    }
}

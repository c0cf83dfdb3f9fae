/*
 * Finishes a dashboard animation by changing DashboardMainFragment's own views. On a tablet build
 * in portrait it first pulls the main control layout upward. In every case it then clears the
 * animations on the control and tip layouts and hides the alert section. The start and repeat
 * callbacks do nothing.
 */
package com.samsung.android.sm.ui.dashboard;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.samsung.android.sm.R;
import com.samsung.android.sm.base.SmApplication;
import com.samsung.android.sm.common.CommonUtils;

class DashboardAnimationListener implements Animation.AnimationListener {
    final DashboardMainFragment fragment;

    DashboardAnimationListener(DashboardMainFragment fragment) {
        this.fragment = fragment;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        if (SmApplication.isPropertyEnabled("screen.res.tablet") && !CommonUtils.isLandscape((Context) this.fragment.context)) {
            LinearLayout.LayoutParams mainCtrlLayoutParams = (LinearLayout.LayoutParams)this.fragment.mainControlLayout.getLayoutParams();
            int tabletTipViewHeight = (int)this.fragment.context.getResources().getDimension(R.dimen.dashboard_main_control_layout_top_margin);
            // A negative top margin equal to the tip-view height moves the control layout up into
            // the space the tip view occupied.
            mainCtrlLayoutParams.topMargin = -tabletTipViewHeight;
            this.fragment.mainControlLayout.setLayoutParams(mainCtrlLayoutParams);
        }

        this.fragment.mainControlLayout.clearAnimation();
        this.fragment.tipViewLayout.clearAnimation();
        this.fragment.alertSection.setVisibility(View.GONE);
    }

    public void onAnimationRepeat(Animation animation) {
    }
}

/*
 * Runs when the RAM cleaning animation ends and returns the screen to its normal state. The clean
 * donut is hidden on a later loop pass, and the RAM donut, info views and list come back and are
 * re-enabled. The tabs for the active mode regain focus, RAM data is refreshed, and messages 4097
 * and 4104 are queued for 1.3 seconds later. In portrait or on tablets it also resizes the info
 * area.
 */
package com.samsung.android.sm.ui.ram;

import android.content.res.Configuration;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;

import com.samsung.android.sm.R;
import com.samsung.android.sm.base.SmApplication;

/**
 * Restores the RAM views and the list when the animation ends.
 */
class RamAnimEndListener implements Animation.AnimationListener {
    final RamFragment fragment;

    RamAnimEndListener(RamFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Posting to a new Handler defers the hide until after this callback returns. Handler()
        // binds to the current thread's Looper, which here is the UI thread running the animation
        // callback.
        new Handler().post(new HideViewRunnable(this));
        fragment.ramDonut.setVisibility(View.VISIBLE);
        fragment.ramInformationLayout.clearAnimation();
        fragment.ramDataInfoLayout.clearAnimation();
        fragment.totalRamText.clearAnimation();

        // The list moves back to its normal top offset and accepts input again, and the detail
        // text rejoins accessibility.
        fragment.setTopMargin(fragment.appsListView, 0);
        fragment.appsListView.setEnabled(true);
        fragment.activeAppsDetailText.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);

        fragment.cleanRamText.setText(fragment.context.getResources().getString(
                R.string.cleaning_ram));
        fragment.appListAdapter.setEditMode(false);
        // Removing the touch listener lets the list handle touches itself again.
        fragment.appsListView.setOnTouchListener(null);
        fragment.ramInformationLayout.setVisibility(View.VISIBLE);

        if (fragment.isAutoRunMode) {
            fragment.autoRunController.setTabsEnabled(true);
            // Restores the tab widget's descendant focusability to the value saved in the fragment
            // for this mode before focusing the first tab.
            fragment.autoRunController.getTabWidget().setDescendantFocusability(
                    fragment.autoRunFocusability);
            fragment.autoRunController.getTabWidget().getChildAt(0).requestFocus();
        } else if (fragment.isLegacyMode) {
            fragment.controller.setTabsEnabled(true);
            fragment.controller.getTabWidget().setDescendantFocusability(
                    fragment.legacyFocusability);
            fragment.controller.getTabWidget().getChildAt(0).requestFocus();
        }
        fragment.refreshRamInfo();
        fragment.updateRamGraph(true);
        fragment.listVisible = true;
        fragment.uiHandler.sendEmptyMessageDelayed(4097, 1300L);
        fragment.uiHandler.sendEmptyMessageDelayed(4104, 1300L);
        fragment.showDetailViews();

        fragment.killAllPanel.clearAnimation();

        if (SmApplication.isPropertyEnabled("chn.ram.normal_system")) {
            fragment.onPackageListChanged(fragment.appListAdapter.getAppList(), false);
        }
        if (fragment.context.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT || (SmApplication
                .isPropertyEnabled("screen.res.tablet"))) {
            if (fragment.showCleanText) {
                // The height is the pie chart dimension plus the header's current height.
                // getDimension gives float pixels and the cast truncates, so 300.6 plus a 48-pixel
                // header becomes 348.
                fragment.parentRamInfoLayout.getLayoutParams().height = (int) (fragment.context
                        .getResources().getDimension(R.dimen.storage_and_ram_pie_chart_layout_height) +
                        fragment.listHeaderLayout.getHeight());
            } else {
                // Wrap content when the clean text is not shown
                fragment.activeApplicationLayout.setVisibility(View.VISIBLE);
                fragment.parentRamInfoLayout.getLayoutParams().height =
                        WindowManager.LayoutParams.WRAP_CONTENT;
            }
        }

        if (SmApplication.isPropertyEnabled("chn.ram.normal_system")) {
            fragment.resetInfoLayoutHeight();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}

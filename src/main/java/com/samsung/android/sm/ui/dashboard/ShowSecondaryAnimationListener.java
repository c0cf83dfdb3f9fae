/*
 * Runs when the secondary reveal's fade-in ends. It may show the app dialog and, if malware was
 * found, the malware dialog. It then hides the processing button, progress bar and tile
 * backgrounds, re-enables all five tile layouts and leaves the optimizing state.
 */
package com.samsung.android.sm.ui.dashboard;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;

import com.samsung.android.sm.base.SmApplication;
import com.samsung.android.sm.common.CommonUtils;

class ShowSecondaryAnimationListener implements Animation.AnimationListener {
	final ShowSecondaryRunnable parentRunnable;

	ShowSecondaryAnimationListener(final ShowSecondaryRunnable runnable) {
		parentRunnable = runnable;
	}

	@Override
	public void onAnimationEnd(final Animation animation) {
		if (!SmApplication
				.isPropertyEnabled("dashboard.rogue.alert")) {
			parentRunnable.dashboard.showAppDialog();
		}
		// A nonzero malware count opens the malware dialog here, after the results have faded in.
		if (parentRunnable.dashboard.getMalwareCount() != 0) {
			parentRunnable.dashboard.showMalwareDialog();
		}

		// The secondary runnable starts no processing button animation in the dual dashboard
		// layout, so only other layouts hide and clear it here.
		if (!SmApplication
				.isPropertyEnabled("chn.dualdashboard")) {
			parentRunnable.dashboard.processingButton.setVisibility(View.GONE);
			parentRunnable.dashboard.processingButton.clearAnimation();
		}
		parentRunnable.dashboard.progressBar.setVisibility(View.GONE);

		parentRunnable.dashboard.batteryBackground.setVisibility(View.GONE);
		parentRunnable.dashboard.storageBackground.setVisibility(View.GONE);
		parentRunnable.dashboard.ramBackground.setVisibility(View.GONE);
		parentRunnable.dashboard.shieldBackground.setVisibility(View.GONE);

		parentRunnable.dashboard.batteryLayout.setEnabled(true);
		parentRunnable.dashboard.ramLayout.setEnabled(true);
		parentRunnable.dashboard.storageLayout.setEnabled(true);
		parentRunnable.dashboard.securityLayout.setEnabled(true);
		parentRunnable.dashboard.autoOptimizationLayout.setEnabled(true);

		// Clearing isOptimizing together with unlocking orientation ends the locked scan state.
		parentRunnable.dashboard.isOptimizing = false;
		CommonUtils.unlockOrientation(
                (Activity) parentRunnable.dashboard.context);
	}

	@Override
	public void onAnimationRepeat(final Animation animation) {
	}

	@Override
	public void onAnimationStart(final Animation animation) {
	}
}

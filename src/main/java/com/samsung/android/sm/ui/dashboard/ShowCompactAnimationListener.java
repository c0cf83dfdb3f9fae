/*
 * Runs when the compact reveal's fade-in ends and returns the dashboard to idle. It may show the
 * app dialog, then hides the progress visuals and tile backgrounds. It also re-enables the tile
 * layouts, clears the optimizing flag and unlocks screen orientation.
 */
package com.samsung.android.sm.ui.dashboard;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;

import com.samsung.android.sm.base.SmApplication;
import com.samsung.android.sm.common.CommonUtils;

class ShowCompactAnimationListener implements Animation.AnimationListener {
	final ShowCompactRunnable parentRunnable;

	ShowCompactAnimationListener(final ShowCompactRunnable runnable) {
		parentRunnable = runnable;
	}

	@Override
	public void onAnimationEnd(final Animation animation) {
		if (!SmApplication
				.isPropertyEnabled("dashboard.rogue.alert")) {
			parentRunnable.dashboard.showAppDialog();
		}

		// The dual dashboard layout never started a processing button animation in the compact
		// runnable, so only other layouts hide and clear it here.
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

		// The tiles are re-enabled only here, at the end of the fade-in, so they stay untappable
		// while results are still appearing.
		parentRunnable.dashboard.batteryLayout.setEnabled(true);
		parentRunnable.dashboard.ramLayout.setEnabled(true);
		parentRunnable.dashboard.storageLayout.setEnabled(true);
		parentRunnable.dashboard.securityLayout.setEnabled(true);
		parentRunnable.dashboard.autoOptimizationLayout.setEnabled(true);

		// Clearing isOptimizing together with the orientation unlock leaves the dashboard ready
		// for another optimization run.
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

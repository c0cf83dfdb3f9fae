/*
 * Posted to the UI thread when optimization ends without the security property, it reveals the
 * full result tiles, including the security tile and shield effect. The progress bar fades out and
 * the clean controls fade in. Status, percent and graph views then fade in under one 200 ms
 * animation, whose listener restores the idle state and may open dialogs.
 */
package com.samsung.android.sm.ui.dashboard;

import android.view.View;
import android.view.animation.Animation;

import com.samsung.android.sm.base.SmApplication;

class ShowSecondaryRunnable implements Runnable {
	final DashboardMainFragment dashboard;

	ShowSecondaryRunnable(final DashboardMainFragment frag) {
		dashboard = frag;
	}

	@Override
	public void run() {
		// The posted run may arrive after the activity is gone, so a destroyed activity skips all
		// view work.
		if (dashboard.activity.isDestroyed()) {
			return;
		}

		Animation alphaAnimation = dashboard.createFadeOutAnimation(200);
		dashboard.progressBar.startAnimation(alphaAnimation);
		alphaAnimation = dashboard.createFadeInAnimation(100);

		dashboard.progressBar.setVisibility(View.INVISIBLE);
		if (SmApplication
				.isPropertyEnabled("chn.dualdashboard")) {
			dashboard.cleanAllBackground.setVisibility(View.GONE);
			dashboard.cleanAllIcon.startAnimation(alphaAnimation);
			dashboard.cleanAllIcon.setVisibility(View.VISIBLE);
		} else {
			// This is a 150 ms fade-out for the processing button, paired with the 100 ms fade-in
			// on the clean button.
			final Animation fadeInAnimation = dashboard.createFadeOutAnimation(150);
			dashboard.processingButton.startAnimation(fadeInAnimation);
			dashboard.cleanNowButton.startAnimation(alphaAnimation);
		}

		dashboard.cleanNowButton.setVisibility(View.VISIBLE);
		dashboard.processingButton.setVisibility(View.GONE);

		alphaAnimation = dashboard.createFadeInAnimation(200);
		alphaAnimation.setAnimationListener(new ShowSecondaryAnimationListener(
                ShowSecondaryRunnable.this));

		dashboard.batteryStatus.setVisibility(View.VISIBLE);
		dashboard.ramStatus.setVisibility(View.VISIBLE);
		dashboard.storageStatus.setVisibility(View.VISIBLE);
		// Unlike the compact reveal, this one also shows the security status.
		dashboard.securityStatus.setVisibility(View.VISIBLE);

		// Unlike the compact reveal, only the layout decides here, and the keyboard layout keeps
		// the detail texts hidden. The same check gates their animations below.
		if (!dashboard.isKeyboardLayout) {
			// If battery detail is enabled
			if (dashboard.appLockingEnabled) {
				dashboard.batteryStatusDetail.setVisibility(View.VISIBLE);
			}
			dashboard.storageUsageText.setVisibility(View.VISIBLE);
			dashboard.ramUsageText.setVisibility(View.VISIBLE);
		}

		dashboard.storagePercent.setVisibility(View.VISIBLE);
		dashboard.ramPercent.setVisibility(View.VISIBLE);
		dashboard.batteryView.setVisibility(View.VISIBLE);
		dashboard.storageDonut.setVisibility(View.VISIBLE);
		dashboard.ramDonut.setVisibility(View.VISIBLE);
		// The shield effect is shown and faded in only by this reveal; the compact reveal leaves
		// it untouched.
		dashboard.shieldEffect.setVisibility(View.VISIBLE);

		dashboard.batteryStatus.startAnimation(alphaAnimation);

		// The security secondary text is switched on here, not with the other views, so a hidden
		// security section is left unchanged.
		if (!dashboard.isSecurityHidden()) {
			dashboard.securitySecondary.setVisibility(View.VISIBLE);
			dashboard.securitySecondary.startAnimation(alphaAnimation);
		}

		dashboard.ramStatus.startAnimation(alphaAnimation);
		dashboard.storageStatus.startAnimation(alphaAnimation);

		dashboard.securityStatus.startAnimation(alphaAnimation);

		if (!dashboard.isKeyboardLayout) {
			// If battery detail is enabled
			if (dashboard.appLockingEnabled) {
				dashboard.batteryStatusDetail.startAnimation(alphaAnimation);
			}
			dashboard.storageUsageText.startAnimation(alphaAnimation);
			dashboard.ramUsageText.startAnimation(alphaAnimation);
		}
		dashboard.startSecurityAnimation(alphaAnimation);

		dashboard.storagePercent.startAnimation(alphaAnimation);
		dashboard.ramPercent.startAnimation(alphaAnimation);
		dashboard.batteryView.startAnimation(alphaAnimation);
		dashboard.storageDonut.startAnimation(alphaAnimation);
		dashboard.ramDonut.startAnimation(alphaAnimation);
		dashboard.shieldEffect.startAnimation(alphaAnimation);
	}
}

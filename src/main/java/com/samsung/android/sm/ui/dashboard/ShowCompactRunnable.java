/*
 * Posted to the UI thread when optimization ends with the security property on, it swaps the
 * progress visuals for compact result tiles. The progress bar fades out and the clean button or
 * clean-all icon fades in. The battery, RAM and storage views then fade in under one 200 ms
 * animation, whose listener restores the idle state.
 */
package com.samsung.android.sm.ui.dashboard;

import android.view.View;
import android.view.animation.Animation;

import com.samsung.android.sm.base.SmApplication;

class ShowCompactRunnable implements Runnable {
	final DashboardMainFragment dashboard;

	ShowCompactRunnable(final DashboardMainFragment frag) {
		dashboard = frag;
	}

	@Override
	public void run() {
		// The progress bar starts a 200 ms fade-out and is made invisible right after. The
		// variable is then reused for a separate 100 ms fade-in.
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
			// Despite its name, this is a 150 ms fade-out for the processing button, while the
			// clean button takes the 100 ms fade-in.
			final Animation fadeInAnimation = dashboard.createFadeOutAnimation(150);
			dashboard.processingButton.startAnimation(fadeInAnimation);
			dashboard.cleanNowButton.startAnimation(alphaAnimation);
		}

		dashboard.cleanNowButton.setVisibility(View.VISIBLE);
		dashboard.processingButton.setVisibility(View.GONE);

		// One shared 200 ms fade-in drives every result view below, and its end listener
		// re-enables the tiles.
		alphaAnimation = dashboard.createFadeInAnimation(200);
		alphaAnimation.setAnimationListener(new ShowCompactAnimationListener(
                ShowCompactRunnable.this));

		dashboard.batteryStatus.setVisibility(View.VISIBLE);
		dashboard.ramStatus.setVisibility(View.VISIBLE);
		dashboard.storageStatus.setVisibility(View.VISIBLE);

		// Detail texts appear when the security property is on or outside the keyboard layout. The
		// battery detail also needs appLockingEnabled. The same condition gates their animations
		// below, so a view stays hidden and unanimated together.
		if (SmApplication
				.isPropertyEnabled("security.remove")
				|| !dashboard.isKeyboardLayout) {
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

		dashboard.batteryStatus.startAnimation(alphaAnimation);
		dashboard.ramStatus.startAnimation(alphaAnimation);
		dashboard.storageStatus.startAnimation(alphaAnimation);

		if (SmApplication
				.isPropertyEnabled("security.remove")
				|| !dashboard.isKeyboardLayout) {
			// If battery detail is enabled
			if (dashboard.appLockingEnabled) {
				dashboard.batteryStatusDetail.startAnimation(alphaAnimation);
			}
			dashboard.storageUsageText.startAnimation(alphaAnimation);
			dashboard.ramUsageText.startAnimation(alphaAnimation);
		}
		// The fragment applies the same fade-in to its security views through this call.
		dashboard.startSecurityAnimation(alphaAnimation);

		dashboard.storagePercent.startAnimation(alphaAnimation);
		dashboard.ramPercent.startAnimation(alphaAnimation);
		dashboard.batteryView.startAnimation(alphaAnimation);
		dashboard.storageDonut.startAnimation(alphaAnimation);
		dashboard.ramDonut.startAnimation(alphaAnimation);
	}
}

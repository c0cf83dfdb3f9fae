/*
 * Performs the dashboard's first reveal. It sizes the battery view for the current layout and
 * marks it ready, so battery broadcasts can redraw it. It then refreshes the battery, RAM and
 * storage figures. Graphs and status texts fade in under one 300 ms animation and the tile names
 * under another. The first animation's listener hides the placeholder backgrounds when it ends.
 */
package com.samsung.android.sm.ui.dashboard;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.samsung.android.sm.R;
import com.samsung.android.sm.base.SmApplication;

class ShowViewsRunnable implements Runnable {
	final DashboardMainFragment dashboard;

	ShowViewsRunnable(final DashboardMainFragment frag) {
		dashboard = frag;
	}

	@Override
	public void run() {
		// A finishing or destroyed activity gets no view work, because the host may be gone by the
		// time this runs.
		if (dashboard.activity.isFinishing()
				|| dashboard.activity.isDestroyed()) {
			return;
		}

		int gradientWidth;
		int gradientHeight;
		// The keyboard layout uses the keyboard dimension unless the security property is on.
		// Width and height both read the same battery height dimension, so the battery view is
		// square.
		if (dashboard.isKeyboardLayout
				&& !SmApplication
						.isPropertyEnabled("security.remove")) {
			gradientWidth = (int) dashboard
					.getHostResources()
					.getDimension(
							R.dimen.main_view_battery_height_mkeyboard);
			gradientHeight = (int) dashboard
					.getHostResources()
					.getDimension(
							R.dimen.main_view_battery_height_mkeyboard);
		} else {
			gradientWidth = (int) dashboard
					.getHostResources()
					.getDimension(R.dimen.main_view_battery_height);
			gradientHeight = (int) dashboard
					.getHostResources()
					.getDimension(R.dimen.main_view_battery_height);
		}
		dashboard.batteryView.setSize((float) gradientWidth, (float) gradientHeight);
		// From here on the battery receiver redraws the view itself; before this it only stored
		// the level.
		dashboard.batteryViewReady = true;

		dashboard.updateBatteryView();

		dashboard.runRamUpdate(false);
		dashboard.updateStorageView(false);
		dashboard.runStorageUpdate(false);

		// Tile names use the half fade-in resource, and graphs and statuses the full fade-in. Both
		// are set to 300 ms, and only the full one carries the listener.
		final Animation alphaAnimation = AnimationUtils.loadAnimation(
                dashboard.context, R.anim.fade_in_half);
		alphaAnimation.setDuration(300);
		Animation defaultAnimation = AnimationUtils.loadAnimation(
                dashboard.context, R.anim.alpha_fade_in);
		defaultAnimation.setDuration(300);
		defaultAnimation
				.setAnimationListener(new ShowViewsAnimationListener(this));

		dashboard.batteryView.setVisibility(View.VISIBLE);
		dashboard.storageDonut.setVisibility(View.VISIBLE);
		dashboard.ramDonut.setVisibility(View.VISIBLE);
		dashboard.shieldEffect.setVisibility(View.VISIBLE);

		// The clean-all icon acts as the layout check: its background is shown only when the icon
		// exists.
		if (dashboard.cleanAllIcon != null) {
			dashboard.cleanAllBackground.setVisibility(View.VISIBLE);
		}
		dashboard.batteryView.startAnimation(defaultAnimation);
		dashboard.storageDonut.startAnimation(defaultAnimation);
		dashboard.ramDonut.startAnimation(defaultAnimation);
		dashboard.shieldEffect.startAnimation(defaultAnimation);

		dashboard.batteryStatus.startAnimation(defaultAnimation);
		dashboard.storageStatus.startAnimation(defaultAnimation);
		dashboard.ramStatus.startAnimation(defaultAnimation);
		dashboard.securityStatus.startAnimation(defaultAnimation);

		// Outside the keyboard layout, the security secondary text needs the security property off
		// and security not hidden. The battery detail needs appLockingEnabled and a non-null view.
		if (!dashboard.isKeyboardLayout) {
			if (!SmApplication
					.isPropertyEnabled("security.remove")
					&& !dashboard.isSecurityHidden()) {
				dashboard.securitySecondary.setVisibility(View.VISIBLE);
				dashboard.securitySecondary.startAnimation(defaultAnimation);
			}

			if (dashboard.appLockingEnabled
					&& dashboard.batteryStatusDetail != null) {
				dashboard.batteryStatusDetail.setVisibility(View.VISIBLE);
				dashboard.batteryStatusDetail.startAnimation(defaultAnimation);
			}
			dashboard.storageUsageText.startAnimation(defaultAnimation);
			dashboard.ramUsageText.startAnimation(defaultAnimation);
		}

		dashboard.batteryIconName.setVisibility(View.VISIBLE);
		dashboard.storageIconName.setVisibility(View.VISIBLE);
		dashboard.ramIconName.setVisibility(View.VISIBLE);
		dashboard.securityIconName.setVisibility(View.VISIBLE);

		dashboard.batteryIconName.startAnimation(alphaAnimation);
		dashboard.storageIconName.startAnimation(alphaAnimation);
		dashboard.ramIconName.startAnimation(alphaAnimation);
		dashboard.securityIconName.startAnimation(alphaAnimation);

		// The fragment animates the tip counts last, after every tile has started its fade.
		dashboard.animateTipCounts();
	}
}

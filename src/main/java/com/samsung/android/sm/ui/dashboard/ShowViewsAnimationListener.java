/*
 * Finishes the dashboard's first reveal. When the default fade-in ends, it hides the four tile
 * backgrounds and, if present, the clean-all background. The first time, it also writes a
 * verification log line.
 */
package com.samsung.android.sm.ui.dashboard;

import android.util.secutil.Log;
import android.view.View;
import android.view.animation.Animation;

class ShowViewsAnimationListener implements Animation.AnimationListener {
	final ShowViewsRunnable showRunnable;

	ShowViewsAnimationListener(final ShowViewsRunnable runnable) {
		showRunnable = runnable;
	}

	@Override
	public void onAnimationEnd(final Animation animation) {
		showRunnable.dashboard.batteryBackground.setVisibility(View.GONE);
		showRunnable.dashboard.storageBackground.setVisibility(View.GONE);
		showRunnable.dashboard.ramBackground.setVisibility(View.GONE);
		showRunnable.dashboard.shieldBackground.setVisibility(View.GONE);

		// The clean-all background can be null, so it is checked before use.
		if (showRunnable.dashboard.cleanAllBackground != null) {
			showRunnable.dashboard.cleanAllBackground.setVisibility(View.GONE);
		}

		// The animationExecuted flag on the fragment keeps the log line to once, even though many
		// views share this animation.
		if (!showRunnable.dashboard.animationExecuted) {
			Log.secI(
					"VerificationLog",
					"Executed");
			showRunnable.dashboard.animationExecuted = true;
		}
	}

	@Override
	public void onAnimationRepeat(final Animation animation) {
	}

	@Override
	public void onAnimationStart(final Animation animation) {
	}
}

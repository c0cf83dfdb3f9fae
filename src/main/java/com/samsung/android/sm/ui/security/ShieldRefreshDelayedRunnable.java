/*
 * Restarts both the small and the large shield effect animations for the fragment's current
 * security status, passing false for both flags.
 */
package com.samsung.android.sm.ui.security;

class ShieldRefreshDelayedRunnable implements Runnable {
    final PanelShieldFragment fragment;

    ShieldRefreshDelayedRunnable(PanelShieldFragment panelShieldFragment) {
        fragment = panelShieldFragment;
    }

    public void run() {
        fragment.mShieldEffect.startAnimation(fragment.mSecurityStatus, false, false);
        fragment.mShieldEffectLarge.startAnimation(fragment.mSecurityStatus, false, false);
    }
}

/*
 * Starts the small shield effect animation and then the large one for the fragment's current
 * security status, with both flags false.
 */
package com.samsung.android.sm.ui.security;

class ShieldRefreshRunnable implements Runnable {
    final PanelShieldFragment fragment;

    ShieldRefreshRunnable(PanelShieldFragment panelShieldFragment) {
        fragment = panelShieldFragment;
    }

    public void run() {
        fragment.mShieldEffect.startAnimation(fragment.mSecurityStatus, false, false);
        fragment.mShieldEffectLarge.startAnimation(fragment.mSecurityStatus, false, false);
    }
}

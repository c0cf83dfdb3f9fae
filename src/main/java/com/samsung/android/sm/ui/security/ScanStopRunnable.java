/*
 * Deferred task that calls the callback's scan stop method, only if a callback is set, the service
 * is running, the panel is visible and scanning is on.
 */
package com.samsung.android.sm.ui.security;

class ScanStopRunnable implements Runnable {
    final PanelShieldFragment fragment;

    ScanStopRunnable(PanelShieldFragment panelShieldFragment) {
        fragment = panelShieldFragment;
    }

    public void run() {
        if (fragment.callback != null &&
                !fragment.mIsServiceStopped &&
                fragment.mPanelVisibility &&
                fragment.mScanningState)
            fragment.callback.onScanStop();
    }
}

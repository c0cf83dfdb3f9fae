/*
 * Deferred task that reports scan completion to the callback, only when a callback exists, the
 * service is not stopped, the panel is visible and scanning is on.
 */
package com.samsung.android.sm.ui.security;

class ScanResumeRunnable implements Runnable {
    final PanelShieldFragment fragment;

    ScanResumeRunnable(PanelShieldFragment panelShieldFragment) {
        fragment = panelShieldFragment;
    }

    public void run() {
        if (fragment.callback != null &&
                !fragment.mIsServiceStopped &&
                fragment.mPanelVisibility &&
                fragment.mScanningState)
            fragment.callback.onScanComplete();
    }
}

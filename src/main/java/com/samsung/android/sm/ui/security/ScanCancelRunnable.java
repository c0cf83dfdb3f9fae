/*
 * Deferred task that calls the callback's scan start method, only while a scan is running on a
 * visible panel and the service is not stopped.
 */
package com.samsung.android.sm.ui.security;

class ScanCancelRunnable implements Runnable {
    final PanelShieldFragment fragment;

    ScanCancelRunnable(PanelShieldFragment panelShieldFragment) {
        fragment = panelShieldFragment;
    }

    public void run() {
        if (fragment.callback != null &&
                !fragment.mIsServiceStopped &&
                fragment.mPanelVisibility &&
                fragment.mScanningState)
            fragment.callback.onScanStart();
    }
}

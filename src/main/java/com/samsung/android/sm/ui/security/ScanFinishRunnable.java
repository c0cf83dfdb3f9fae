/*
 * Deferred task that ends a running scan, behind the same four guards as the other scan tasks.
 */
package com.samsung.android.sm.ui.security;

class ScanFinishRunnable implements Runnable {
    final PanelShieldFragment fragment;

    ScanFinishRunnable(PanelShieldFragment panelShieldFragment) {
        fragment = panelShieldFragment;
    }

    public void run() {
        if (fragment.callback != null &&
                !fragment.mIsServiceStopped &&
                fragment.mPanelVisibility &&
                fragment.mScanningState) {
            // The flag is cleared before finalizing, so guarded tasks that run later, such as the
            // progress updater, stop acting on this scan.
            fragment.mScanningState = false;
            fragment.callback.onScanFinalize();
        }
    }
}

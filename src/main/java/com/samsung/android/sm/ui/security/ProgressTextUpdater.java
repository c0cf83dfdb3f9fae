/*
 * Polling task that runs while a callback exists, the service is running, the panel is visible and
 * a scan is on. It reposts the fragment's check runnable every 100 ms and shows the activity's
 * scan percent.
 */
package com.samsung.android.sm.ui.security;

class ProgressTextUpdater implements Runnable {
    final PanelShieldFragment fragment;

    ProgressTextUpdater(PanelShieldFragment panelShieldFragment) {
        fragment = panelShieldFragment;
    }

    public void run() {
        int i;
        if (fragment.callback != null &&
                !fragment.mIsServiceStopped &&
                fragment.mPanelVisibility &&
                fragment.mScanningState) {
            fragment.postHandler.postDelayed(
                    fragment.checkRunnable,
                    100L);
            i = fragment.mSecurityActivity.getScanPercent();
            // A positive percent is shown as is, so 42 gives "42%". Zero shows "10%", and a
            // negative value leaves the text unchanged.
            if (i > 0)
                fragment.mScanTextProgress.setText((new StringBuilder())
                        .append(i)
                        .append("%")
                        .toString());
            else
            if (i == 0)
                fragment.mScanTextProgress.setText("10%");
        }
    }
}

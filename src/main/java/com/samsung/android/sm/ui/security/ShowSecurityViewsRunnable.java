/*
 * Makes the scan status layout, the status text and the last scan date visible. The last scan info
 * text is shown only when the local cloud scan property is not enabled.
 */
package com.samsung.android.sm.ui.security;

import android.view.View;

import com.samsung.android.sm.base.SmApplication;

class ShowSecurityViewsRunnable implements Runnable {
    final PanelShieldFragment fragment;

    ShowSecurityViewsRunnable(PanelShieldFragment panelShieldFragment) {
        fragment = panelShieldFragment;
    }

    public void run() {
        fragment.mScanStatusLayout.setVisibility(View.VISIBLE);
        fragment.mStatusTextView.setVisibility(View.VISIBLE);
        fragment.mLastScanDateTextView.setVisibility(View.VISIBLE);
        if (!SmApplication.isPropertyEnabled("chn.security.local_clound_scan"))
            fragment.mLastScanInfoTextView.setVisibility(View.VISIBLE);
    }
}

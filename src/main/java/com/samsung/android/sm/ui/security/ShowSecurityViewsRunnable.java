package com.samsung.android.sm.ui.security;

import android.view.View;

import com.samsung.android.sm.base.SmApplication;

/**
 * Shows the status views after a scan.
 */
class ShowSecurityViewsRunnable implements Runnable {
    final PanelShieldFragment fragment;

    ShowSecurityViewsRunnable(PanelShieldFragment panelShieldFragment) {
        fragment = panelShieldFragment;
    }

    public void run() {
        fragment.scanStatusLayout.setVisibility(View.VISIBLE);
        fragment.statusText.setVisibility(View.VISIBLE);
        fragment.lastScanDateText.setVisibility(View.VISIBLE);
        // The last-scan info text stays hidden when the local cloud scan property is enabled.
        if (!SmApplication.isPropertyEnabled("chn.security.local_clound_scan"))
            fragment.lastScanInfoText.setVisibility(View.VISIBLE);
    }
}

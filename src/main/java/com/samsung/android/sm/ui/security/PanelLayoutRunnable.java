/*
 * Deferred task that asks the shield panel's root view to lay itself out again.
 */
package com.samsung.android.sm.ui.security;

class PanelLayoutRunnable implements Runnable {
    final PanelShieldFragment fragment;

    PanelLayoutRunnable(PanelShieldFragment panelShieldFragment) {
        fragment = panelShieldFragment;
    }

    public void run() {
        fragment.mRootView.requestLayout();
    }
}

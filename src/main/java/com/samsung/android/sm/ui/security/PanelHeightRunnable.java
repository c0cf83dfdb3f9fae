/*
 * Sets the root view's height to the shield panel height dimension, truncated to whole pixels, and
 * requests layout so the new height is applied.
 */
package com.samsung.android.sm.ui.security;

import com.samsung.android.sm.R;

class PanelHeightRunnable implements Runnable {
    final PanelShieldFragment fragment;

    PanelHeightRunnable(PanelShieldFragment panelShieldFragment) {
        fragment = panelShieldFragment;
    }

    public void run() {
        fragment.mRootView.getLayoutParams().height =
                (int) fragment.mContext.getResources().
                getDimension(R.dimen.shield_panel_fragment_height);
        fragment.mRootView.requestLayout();
    }
}

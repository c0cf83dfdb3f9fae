/*
 * Forwards clicks to the adapter's fragment, but only when that fragment exists and is resumed.
 */
package com.samsung.android.sm.ui.applocking;

import android.view.View;

class ResumedClickListener implements View.OnClickListener {
    final AppLockingAdapter owner;

    ResumedClickListener(AppLockingAdapter adapter) {
        owner = adapter;
    }

    @Override
    public void onClick(View view) {
        if (owner.fragment == null || !owner.fragment.isResumed()) return;
        owner.fragment.onClick(view);
    }
}

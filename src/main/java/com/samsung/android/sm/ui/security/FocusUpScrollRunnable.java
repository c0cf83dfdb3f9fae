/*
 * Posted by the key listener when focus leaves the upsell text upward. It reports a negative
 * shield panel height to the fragment's listener, then focuses the target view.
 */
package com.samsung.android.sm.ui.security;

import android.view.View;

import com.samsung.android.sm.R;

class FocusUpScrollRunnable implements Runnable {
    final SecurityKeyListener parent;
    final View view;

    FocusUpScrollRunnable(SecurityKeyListener parent, View view) {
        this.parent = parent;
        this.view = view;
    }

    public void run() {
        if (parent.fragment.listener != null) {
            // The dimension is negated and truncated to whole pixels; for example, 300.5 px
            // becomes -300.
            int scrollHeight = 0 - (int) parent.fragment.context.getResources().getDimension(R.dimen.shield_panel_fragment_height);
            parent.fragment.listener.onStatusChanged(0, scrollHeight);
        }
        view.requestFocus();
    }
}

/*
 * Confirms a dialog button: it runs the adapter's toggleForceStop with the key and value captured
 * at construction, then posts message 2 to the adapter's handler.
 */
package com.samsung.android.sm.ui.ram;

import android.view.View;

/**
 * Confirmation dialog button click listener.
 */
class ConfirmClickListener implements View.OnClickListener {
    final RamListAdapter presenter;
    final String key;
    final String value;

    ConfirmClickListener(RamListAdapter context, String key, String value) {
        presenter = context;
        this.key = key;
        this.value = value;
    }

    @Override
    public void onClick(View v) {
        presenter.toggleForceStop(key, value);
        // The message is sent only after the toggle has been applied, so its handler sees the new
        // state.
        presenter.handler.sendEmptyMessage(2);
    }
}

/*
 * Runs the refresh that both size listeners request with message 4096, on this handler's looper:
 * empty state, adapter items, then counters; any other message is ignored.
 */
package com.samsung.android.sm.ui.storage.category;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {
    final AppFileDetailFragment fragment;

    RefreshHandler(AppFileDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 4096:
                this.fragment.updateEmptyState();
                this.fragment.adapter.setItems(this.fragment.items);
                this.fragment.updateRunnable.run();
                return;
            default:
                return;
        }
    }
}

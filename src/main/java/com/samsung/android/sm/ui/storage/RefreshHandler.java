/*
 * Handler that redraws AppFileDetailFragment when it receives message 4096.
 */
package com.samsung.android.sm.ui.storage;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {

    private final AppFileDetailFragment fragment;

    RefreshHandler(AppFileDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Any other message is ignored. The empty state is updated before the adapter gets
            // items, and the counters are redrawn last.
            case 4096:
                fragment.updateEmptyState();
                fragment.adapter.setItems(fragment.items);
                fragment.refreshRunnable.run();
                break;
        }
    }
}

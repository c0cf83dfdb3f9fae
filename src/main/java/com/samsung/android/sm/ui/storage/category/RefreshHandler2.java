/*
 * Reacts to message 4096 from PackageSizeListener2 by re-evaluating the empty state, pushing items
 * to the adapter and rerunning the selection refresh; other codes are ignored.
 */
package com.samsung.android.sm.ui.storage.category;

import android.os.Handler;
import android.os.Message;

class RefreshHandler2 extends Handler {
    final AppFileDetailFragment2 f;
    RefreshHandler2(AppFileDetailFragment2 fragment) {
        this.f = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 4096:
                f.updateEmptyState();
                f.adapter2.setItems(f.items);
                f.refreshCallback.run();
                return;
            default:
                return;
        }
    }

}

/*
 * Handles the message the size observer sends when all apps are counted, and writes the formatted
 * total into category row 3.
 */
package com.samsung.android.sm.ui.storage.tablet;

import android.os.Handler;
import android.os.Message;

import com.samsung.android.sm.common.CommonUtils;

/** Shows the apps' total size in row 3 once every app's size has come in (message 4096). */
class SizeUpdateHandler extends Handler {
    final UserFileCategoryFragment owner;

    SizeUpdateHandler(UserFileCategoryFragment owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // Other message codes are ignored.
        if (msg.what == 4096) {
            String size = CommonUtils.formatStorageSize(owner.context, owner.appSizeTotal);
            owner.categoryAdapter.updateCategorySize(size, 3);
            // The label is kept in sizeLabels as well as in the adapter.
            owner.sizeLabels[3] = size;
        }
    }
}

/*
 * Handler that answers every message, whatever its contents, by calling showDeleteDialog on the
 * owning fragment before default handling.
 */
package com.samsung.android.sm.ui.storage;

import android.os.Handler;
import android.os.Message;

class MessageHandler extends Handler {
    final ImageCategoryFragment owner;

    MessageHandler(ImageCategoryFragment imageCategoryFragment) {
        this.owner = imageCategoryFragment;
    }

    @Override
    public void handleMessage(Message message) {
        this.owner.showDeleteDialog();
        super.handleMessage(message);
    }
}

/*
 * Reacts only to message 0x1000, which signals that every app size has arrived, by writing the
 * formatted appsSize into row 3 of the category list.
 */
package com.samsung.android.sm.ui.storage;

import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;

class SizeMessageHandler extends Handler {
    final UserFileCategoryFragment owner;
    SizeMessageHandler(UserFileCategoryFragment owner_) {
        owner = owner_;
    }

    @Override
    public void handleMessage(Message msg) {
        switch(msg.what) {
            case 0x1000:
                // Row 3 and its cache entry change only when the text differs from what is shown
                // or the fragment was restored.
                if (!Formatter.formatFileSize(owner.context, owner.appsSize).equals(owner.sizeCache[3])
                        || owner.savedState != null) {
                    owner.categoryAdapter.updateCategorySize(Formatter.formatFileSize(owner.context, owner.appsSize), 3);
                    owner.sizeCache[3] = Formatter.formatFileSize(owner.context, owner.appsSize);
                }
                break;
        }
    }
}

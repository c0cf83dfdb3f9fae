/*
 * Applies finished size results to the fragment's list on the thread whose looper the handler is
 * bound to. Message 4097 writes filesSize into row 1, message 4096 writes realSize into row 2, and
 * other codes are ignored.
 */
package com.samsung.android.sm.ui.storage.category;

import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;

class SizeHandler extends Handler
{

    final UserFileCategoryFragment fragment;

    SizeHandler(UserFileCategoryFragment userfilecategoryfragment)
    {
        fragment = userfilecategoryfragment;
    }

    @Override
    public void handleMessage(Message message)
    {
        switch(message.what)
        {
        // APK file size is ready
        case 4097: 
            // The row is updated when the formatted text differs from the cached sizeTexts entry.
            // After a restore it is always updated, because loadCategories has reset every row to
            // zero while the cache still holds the old texts.
            if(!Formatter.formatFileSize(fragment.context, fragment.filesSize).equals(fragment.sizeTexts[1]) || fragment.savedState != null)
            {
                fragment.adapter.updateCategorySize(Formatter.formatFileSize(fragment.context, fragment.filesSize), 1);
                // Caching the new text lets a later identical result skip the redraw.
                fragment.sizeTexts[1] = Formatter.formatFileSize(fragment.context, fragment.filesSize);
                return;
            }
            break;

        // installed apps size is ready
        case 4096: 
            if(!Formatter.formatFileSize(fragment.context, fragment.realSize).equals(fragment.sizeTexts[2]) || fragment.savedState != null)
            {
                fragment.adapter.updateCategorySize(Formatter.formatFileSize(fragment.context, fragment.realSize), 2);
                fragment.sizeTexts[2] = Formatter.formatFileSize(fragment.context, fragment.realSize);
                return;
            }
            break;
        }
    }
}

/*
 * Receives a measured package size, wraps it in a JunkItem and inserts it into the fragment's item
 * list under a rarely-used header. It then sends the fragment's update handler a message with what
 * set to 4096 so the list refreshes.
 */
package com.samsung.android.sm.ui.storage;

import android.graphics.drawable.Drawable;
import android.os.Message;

import com.samsung.android.sm.R;
import com.samsung.android.sm.opt.storage.JunkItem;
import com.samsung.android.smcore.IPackageStatsObserverWrapper;

class PackageSizeAddListener implements IPackageStatsObserverWrapper.IPackageStatsObserverWrapperListener {
    final AppFileDetailFragment fragment;
    final Drawable icon;
    final String packageName;
    final String label;
    final int sectionIndex;

    PackageSizeAddListener(AppFileDetailFragment fragment, Drawable icon, String packageName, String label, int sectionIndex) {
        this.fragment = fragment;
        this.icon = icon;
        this.packageName = packageName;
        this.label = label;
        this.sectionIndex = sectionIndex;
    }

    @Override
    public void onFoundPackageSize(long ext) {
        JunkItem item = new JunkItem(
                this.icon,
                this.packageName,
                this.label,
                ext,
                false,
                0L,
                false,
                null
        );

        // Section 0 appends a header and then the item at the end of the list.
        if (sectionIndex == 0) {
            JunkItem separator = new JunkItem(
                    true,
                    fragment.context.getResources().getString(R.string.rarely_used_title)
            );
            fragment.items.add(separator);
            fragment.items.add(item);
        } else {
            // For other sections the list must already have an entry at index 0; when that entry's
            // category equals the occasionally used title, a rarely-used header goes in at index 0
            // and the item at 1.
            boolean addSeparator = ((JunkItem) fragment.items.get(0)).getCategory()
                    .equals(fragment.context.getResources().getString(R.string.occasionally_used_title));

            if (addSeparator) {
                JunkItem separator = new JunkItem(
                        true,
                        fragment.context.getResources().getString(R.string.rarely_used_title)
                );
                fragment.items.add(0, separator);
                fragment.items.add(1, item);
            } else {
                // Otherwise the item is inserted directly after index 0.
                fragment.items.add(1, item);
            }
        }

        // A new message is sent for each size reported.
        Message msg = new Message();
        msg.what = 4096;
        fragment.updateHandler.sendMessage(msg);
    }
}

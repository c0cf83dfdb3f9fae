/*
 * Once the size of a newly added package is known, builds its AppEntry, inserts it into the
 * fragment's items and sends message 4096 so that RefreshHandler redraws. listSize is the size
 * captured when the request was made, not the current size.
 */
package com.samsung.android.sm.ui.storage.category;

import android.graphics.drawable.Drawable;
import android.os.Message;

import com.samsung.android.sm.R;
import com.samsung.android.sm.opt.storage.scan.AppEntry;
import com.samsung.android.smcore.IPackageStatsObserverWrapper;

class NewAppSizeListener implements IPackageStatsObserverWrapper.IPackageStatsObserverWrapperListener {
    final AppFileDetailFragment fragment;
    final Drawable icon;
    final String label;
    final String packageName;
    final int listSize;

    NewAppSizeListener(AppFileDetailFragment fragment, Drawable icon, String label, String packageName, int listSize) {
        this.fragment = fragment;
        this.icon = icon;
        this.label = label;
        this.packageName = packageName;
        this.listSize = listSize;
    }

    @Override
    public void onFoundPackageSize(long totalSize) {
        AppEntry mAppEntry = new AppEntry(this.icon, this.label, null, this.packageName, totalSize, null, 0, false, false, false, null);
        AppEntry spacerEntry;
        // An empty list gets a rarely-used title and then the entry. If the first entry is the
        // occasionally-used title, a rarely-used title and the entry go in front, so [occasional,
        // x] becomes [rarely, new, occasional, x]. Otherwise the entry goes at index 1, right
        // under the existing first title.
        if (this.listSize == 0) {
            spacerEntry = new AppEntry(true, this.fragment.context.getResources().getString(R.string.rarely_used_title));
            this.fragment.items.add(spacerEntry);
            this.fragment.items.add(mAppEntry);
        } else if (((AppEntry) this.fragment.items.get(0)).getExtra().equals(this.fragment.context.getResources().getString(R.string.occasionally_used_title))) {
            spacerEntry = new AppEntry(true, this.fragment.context.getResources().getString(R.string.rarely_used_title));
            this.fragment.items.add(0, spacerEntry);
            this.fragment.items.add(1, mAppEntry);
        } else {
            this.fragment.items.add(1, mAppEntry);
        }
        Message msg = new Message();
        msg.what = 4096;
        this.fragment.refreshHandler.sendMessage(msg);
    }
}

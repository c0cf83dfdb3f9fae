/*
 * Runs after the asynchronous size lookup for a package passed to addPackage, creates its entry
 * and places it in the rarely used section. Position 0 means the list was empty, so a rarely used
 * header and the entry are appended. A list starting with the occasionally used header gets a new
 * rarely used header at 0 and the entry at 1. Otherwise the entry goes at index 1, under the first
 * header. Message 4096 then asks RefreshHandler2 to update the view.
 */
package com.samsung.android.sm.ui.storage.category;

import android.graphics.drawable.Drawable;
import android.os.Message;

import com.samsung.android.sm.R;
import com.samsung.android.sm.opt.storage.scan.AppUsageEntry;
import com.samsung.android.smcore.IPackageStatsObserverWrapper;

class PackageSizeListener2 implements IPackageStatsObserverWrapper.IPackageStatsObserverWrapperListener {
    final AppFileDetailFragment2 f;
    final Drawable icon;
    final String label;
    final String packageName;
    final int position;

    PackageSizeListener2(
            AppFileDetailFragment2 fragment, Drawable icon, String label, String packageName, int position) {
        this.f = fragment;
        this.icon = icon;
        this.label = label;
        this.packageName = packageName;
        this.position = position;
    }

    @Override
    public void onFoundPackageSize(long size) {
        AppUsageEntry temp = new AppUsageEntry(icon, label, packageName, size, false, 0, 0, false, null);
        if (position == 0) {
            f.items.add(new AppUsageEntry(true, f.context.getResources().getString(R.string.rarely_used_title_chn)));
            f.items.add(temp);
        } else if (f.items.get(0).getNote().equals(f.context.getResources().getString(R.string.occasionally_used_title_chn))) {
            f.items.add(0, new AppUsageEntry(true, f.context.getResources().getString(R.string.rarely_used_title_chn)));
            f.items.add(1, temp);
        } else {
            f.items.add(1, temp);
        }
        Message message = new Message();
        message.what = 4096;
        f.refreshHandler.sendMessage(message);
    }
}

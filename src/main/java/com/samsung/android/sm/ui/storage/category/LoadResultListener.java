/*
 * Receives the UsageScanTask result. An empty pair disables the content and shows the empty view;
 * otherwise the sections are built into items. In both cases loading ends, the static flag is
 * cleared, and the list, possibly empty, is pushed to the adapter.
 */
package com.samsung.android.sm.ui.storage.category;

import com.samsung.android.sm.opt.storage.scan.AppUsageEntry;
import com.samsung.android.sm.opt.storage.scan.UsageScanTask;

import java.util.ArrayList;

class LoadResultListener implements UsageScanTask.UsageScanListener{
    final AppFileDetailFragment2 f;

    LoadResultListener(AppFileDetailFragment2 fragment) {
        this.f = fragment;
    }

    @Override
    public void onResult(ArrayList<AppUsageEntry> rarelyUsedAppList, ArrayList<AppUsageEntry> occasionallyUsedAppList) {
        if (rarelyUsedAppList.isEmpty() && occasionallyUsedAppList.isEmpty()) {
            f.setContentEnabled(false);
            f.showEmptyView();
        } else {
            f.setContentEnabled(true);
            f.addAppSections(rarelyUsedAppList, occasionallyUsedAppList);
        }
        f.hideLoading();
        AppFileDetailFragment2.isLoading = false;
        f.adapter2.setItems(f.items);
        if (f.refreshCallback != null) {
            f.refreshCallback.run();
        }
    }
}

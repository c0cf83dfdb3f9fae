/*
 * Applies an ApkScanTask result to the fragment: two empty lists disable selection and show the
 * empty view; otherwise selection is enabled and items are rebuilt through updateList. Either way,
 * the spinner is hidden, the static loading flag cleared, items passed to the adapter and the
 * selection counters refreshed.
 */
package com.samsung.android.sm.ui.storage.category;

import com.samsung.android.sm.opt.storage.scan.ApkScanTask;
import com.samsung.android.sm.opt.storage.scan.AppEntry;

import java.util.ArrayList;

class DetailLoadCallback implements ApkScanTask.ApkScanListener {
    final AppFileDetailFragment fragment;

    DetailLoadCallback(AppFileDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(ArrayList<AppEntry> mInstalledApkList, ArrayList<AppEntry> mUninstalledApkList) {
        if (mInstalledApkList.isEmpty() && mUninstalledApkList.isEmpty()) {
            this.fragment.setSelectionEnabled(false);
            this.fragment.showEmptyView();
        } else {
            this.fragment.setSelectionEnabled(true);
            this.fragment.updateList(mInstalledApkList, mUninstalledApkList);
        }
        this.fragment.hideLoading();
        AppFileDetailFragment.loading = false;
        this.fragment.adapter.setItems(this.fragment.items);
        if (this.fragment.updateRunnable != null) {
            this.fragment.updateRunnable.run();
        }
    }
}

/*
 * Receives the two app groups from AppSizeTask and decides whether AppFileDetailFragment shows its
 * list or its empty view. It hides the spinner, clears the static refreshNeeded flag and pushes
 * items to the adapter.
 */
package com.samsung.android.sm.ui.storage;

import com.samsung.android.sm.opt.storage.AppSizeTask;
import com.samsung.android.sm.opt.storage.JunkItem;

import java.util.ArrayList;

class AppLoadListener implements AppSizeTask.SizeCallback {

    private final AppFileDetailFragment fragment;

    AppLoadListener(AppFileDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAppsLoaded(ArrayList<JunkItem> rarelyUsedAppList,
        ArrayList<JunkItem> occasionallyUsedAppList) {
        // The controls are enabled only when at least one group has apps; header rows are added
        // only in that case.
        if (rarelyUsedAppList.isEmpty() && occasionallyUsedAppList.isEmpty()) {
            fragment.setControlsEnabled(false);
            fragment.showEmptyView();
        } else {
            fragment.setControlsEnabled(true);
            fragment.addCategorizedApps(rarelyUsedAppList, occasionallyUsedAppList);
        }
        fragment.hideLoading();
        AppFileDetailFragment.refreshNeeded = false;
        // setItems runs even when there is nothing to show, so the adapter never keeps a stale
        // list.
        fragment.adapter.setItems(fragment.items);

        if (fragment.refreshRunnable != null) {
            fragment.refreshRunnable.run();

        }
    }
}

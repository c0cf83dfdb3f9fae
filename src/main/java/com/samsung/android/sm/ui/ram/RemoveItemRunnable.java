/*
 * Removes the app shown by a list row from the adapter and resets the divider's offset. 250 ms
 * later it sends message 4098 to the fragment through DelayedRefreshRunnable.
 */
package com.samsung.android.sm.ui.ram;

import android.os.Handler;
import android.view.View;

/**
 * Removes the item shown by the given view from the list and schedules a refresh.
 */
class RemoveItemRunnable implements Runnable {
    final RamFragment fragment;
    final View itemView;
    final View dividerView;

    RemoveItemRunnable(RamFragment fragment, View viewToDelete, View dividerView) {
        this.fragment = fragment;
        this.itemView = viewToDelete;
        this.dividerView = dividerView;
    }

    @Override
    public void run() {
        // A detached view has no list position, so nothing is removed or scheduled.
        if (itemView.getParent() != null) {
            int positionToDelete = fragment.appsListView.getPositionForView(itemView);
            // List positions count header views but adapter indexes do not: position 5 with one
            // header maps to index 4.
            int index = positionToDelete
                    - fragment.appsListView.getHeaderViewsCount();
            fragment.appListAdapter.removeApp(fragment.appListAdapter.getPackageInfo(index));
            fragment.appListAdapter.notifyDataSetChanged();

            dividerView.setTranslationY(0);
            new Handler().postDelayed(new DelayedRefreshRunnable(this),
                    250L);
        }
    }
}

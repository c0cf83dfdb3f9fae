/*
 * Applies the list animator's callbacks to the adapter's data. After an insert it merges the
 * queued rows into the sorted list. After a delete it removes the selected rows and saves the
 * remaining real-row count as the score.
 */
package com.samsung.android.sm.ui.dashboard.cstyle;

import android.util.secutil.Log;

import com.sec.android.touchwiz.animator.TwAddDeleteListAnimator;

import java.util.Collections;

class AddDeleteListener implements TwAddDeleteListAnimator.OnAddDeleteListener {
    final CStyleAdapter adapter;

    AddDeleteListener(CStyleAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onAdd() {
        int count = adapter.addItems.size();
        for (int i = 0; i < count; i++) {
            adapter.insertSorted(adapter.addItems.get(i));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDelete() {
        int size = adapter.selectedPositions.size();
        Collections.sort(adapter.selectedPositions);
        // Removing from the highest position down keeps the lower indices valid; [5, 4] sorts to
        // [4, 5], so 5 is removed and then 4.
        for (int i = size - 1; i >= 0; --i) {
            adapter.items.remove(
                    adapter.items.get(adapter.selectedPositions.get(i)));
        }
        adapter.notifyDataSetChanged();
        Log.secD("SLOG", "onDelete, sendMessage to update the count");
        adapter.dataSource.saveTotalScore(adapter.countRealItems());
    }

    @Override
    public void onAnimationStart(boolean ani) {
    }

    @Override
    public void onAnimationEnd(boolean ani) {
    }

}

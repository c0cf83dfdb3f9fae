/*
 * Reposts itself every 500 ms while the adapter is animating, adding one check item per step to
 * the top of the list. It counts item types down from 211 toward 201 and hands the first non-null
 * item to the adapter's insert animator. Once no type is left, it starts the quick clean and stops
 * reposting.
 */
package com.samsung.android.sm.ui.dashboard.cstyle;

import android.os.Handler;
import android.util.secutil.Log;

import java.util.Map;

class ScoreCheckRunnable implements Runnable {
    final Handler handler;
    final CStyleAdapter adapter;
    /**
     * This is the next type to try; it persists across runs so each step resumes below the last
     * type tried.
     */
    private int typeBase;

    ScoreCheckRunnable(CStyleAdapter adapter, Handler handler) {
        this.adapter = adapter;
        this.handler = handler;
        this.typeBase = 211;
    }

    @Override
    public void run() {
        if (this.adapter.animating) {
            try {
                Map<String, Object> map = null;
                // Walk down the item types until one yields an item, inserting one item per step
                while (this.typeBase > 200) {
                    map = this.adapter.dataSource.getCheckItem(this.typeBase, true);
                    // The decrement happens before the null test, so a found type is not tried
                    // again; for example, if 210 yields an item, the next run starts at 209.
                    this.typeBase--;
                    if (map != null) {
                        break;
                    }
                }
                // This is reached once no remaining type down to 201 yields an item.
                if (map == null) {
                    // This is also reached on the run after an item is found at type 201, since
                    // typeBase is then 200 and the loop body is skipped.
                    this.adapter.dataSource.startQuickClean2();
                    return;
                }
                this.adapter.addItems.clear();
                this.adapter.addItems.add(map);
                this.adapter.selectedPositions.clear();
                // Each step gives the animator exactly one item to insert at position 1.
                this.adapter.selectedPositions.add(1);
                this.adapter.animator.setInsert(this.adapter.selectedPositions);
                this.handler.postDelayed(this, 500);
            } catch (Exception e) {
                Log.d(CStyleAdapter.TAG, "Exception : " + e.toString());
            }
        }
    }
}

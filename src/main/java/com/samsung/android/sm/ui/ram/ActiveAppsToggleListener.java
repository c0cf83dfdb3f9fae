/*
 * Flips the adapter's activeExpanded flag, asks the list to rebuild its rows, and then swaps and
 * rotates the arrow on the header row that was clicked. The header row's view carries its
 * AppViewHolder as a tag, and the listener reads the holder from there.
 */
package com.samsung.android.sm.ui.ram;

import android.view.View;

import com.samsung.android.sm.R;
import com.samsung.android.sm.opt.taskmanager.AppViewHolder;

/**
 * Toggle click listener for active apps.
 */
class ActiveAppsToggleListener implements View.OnClickListener {
    final RunningAppsAdapter adapter;

    ActiveAppsToggleListener(RunningAppsAdapter context) {
        adapter = context;
    }

    @Override
    public void onClick(View view) {
        // simply toggle
        adapter.activeExpanded = !adapter.activeExpanded;
        // Notifying right after the flip makes getCount switch between one active header row and
        // the whole active list.
        adapter.notifyDataSetChanged();

        AppViewHolder viewHolder = (AppViewHolder) view.getTag();

        // The flag is already flipped here, so both branches pass the new state to animateExpander
        // and differ only in the arrow image.
        if (!adapter.activeExpanded) {
            viewHolder.arrowView.setImageResource(R.drawable.tw_expander_open);
            adapter.animateExpander(adapter.activeExpanded, viewHolder);
        } else {
            viewHolder.arrowView.setImageResource(R.drawable.tw_expander_close);
            adapter.animateExpander(adapter.activeExpanded, viewHolder);
        }
    }
}

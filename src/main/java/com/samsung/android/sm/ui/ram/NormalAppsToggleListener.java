/*
 * Expands or collapses the hidden-apps section. When the section expands, the adapter's
 * hiddenAppList is rebuilt from appList. When it collapses, the list shrinks to a single
 * placeholder header row. The listener then flips normalExpanded and refreshes the list. It reads
 * normalExpanded before flipping it, so animateExpander receives the old state.
 */
package com.samsung.android.sm.ui.ram;

import android.view.View;

import com.samsung.android.sm.R;
import com.samsung.android.sm.opt.taskmanager.AppItem;
import com.samsung.android.sm.opt.taskmanager.AppViewHolder;

/**
 * Toggle click listener for normal apps.
 */
class NormalAppsToggleListener implements View.OnClickListener {
    final RunningAppsAdapter adapter;

    NormalAppsToggleListener(RunningAppsAdapter context) {
        adapter = context;
    }

    @Override
    public void onClick(View view) {
        AppViewHolder viewHolder = (AppViewHolder) view.getTag();

        // The section is currently collapsed and is about to expand.
        if (!adapter.normalExpanded) {
            viewHolder.arrowView.setImageResource(R.drawable.tw_expander_open);
            adapter.animateExpander(adapter.normalExpanded, viewHolder);

            // Every app in appList that is not in the normal section becomes a hidden row. For
            // example, 10 apps with 6 normal ones give 4 hidden rows.
            adapter.hiddenAppList.clear();
            for (AppItem item : adapter.appList) {
                if (!adapter.normalAppList.contains(item)) {
                    adapter.hiddenAppList.add(item);
                }
            }
        } else {
            viewHolder.arrowView.setImageResource(R.drawable.tw_expander_close);
            adapter.animateExpander(adapter.normalExpanded, viewHolder);

            // The section collapses to one placeholder AppItem, which updateSectionHeader renders
            // as the section header. If there were no hidden rows, no header is added.
            if (adapter.hiddenAppList.size() > 0) {
                adapter.hiddenAppList.clear();
                // create the hidden apps list header object
                AppItem hiddenAppListHeader = new AppItem("");
                adapter.hiddenAppList.add(hiddenAppListHeader);
            } else {
                adapter.hiddenAppList.clear();
            }
        }

        // The flip happens after the lists change, so getCount and getView see the new lists and
        // the new state together.
        adapter.normalExpanded = !adapter.normalExpanded;
        adapter.notifyDataSetChanged();
    }
}

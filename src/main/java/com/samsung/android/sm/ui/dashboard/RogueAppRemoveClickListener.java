/*
 * Removes an app from the rogue app list without uninstalling it. It first records an exclude
 * entry for the package with the item's type, then drops the package's rows the same way
 * RogueAppHandler does after a successful uninstall.
 */
package com.samsung.android.sm.ui.dashboard;

import android.view.View;

class RogueAppRemoveClickListener implements View.OnClickListener {
    final String packageName;
    final RogueAppListDialogActivity.AppItem holder;
    final RogueAppListDialogActivity.RogueAppAdapter adapter;

    RogueAppRemoveClickListener(RogueAppListDialogActivity.RogueAppAdapter adapter, String packageName,
            RogueAppListDialogActivity.AppItem holder) {
        this.adapter = adapter;
        this.packageName = packageName;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // The exclusion is stored before the rows are removed, so it is recorded even when no rows
        // match.
        adapter.activity.insertExcludeEntry(packageName, holder.type);
        if (adapter.removeEntriesFor(packageName)) {
            if (adapter.pruneHeaders()) {
                adapter.activity.finish();
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }
}

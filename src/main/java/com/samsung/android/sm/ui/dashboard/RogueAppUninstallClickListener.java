/*
 * Opens the adapter's uninstall dialog for one rogue app, passing its package, label, user id and
 * a flags value chosen from the item's type.
 */
package com.samsung.android.sm.ui.dashboard;

import android.view.View;

class RogueAppUninstallClickListener implements View.OnClickListener {
    final String appLabel;
    final RogueAppListDialogActivity.AppItem holder;
    final String packageName;
    final RogueAppListDialogActivity.RogueAppAdapter adapter;
    final int userId;

    RogueAppUninstallClickListener(RogueAppListDialogActivity.RogueAppAdapter adapter,
            RogueAppListDialogActivity.AppItem holder, String packageName, String appLabel,
            int userId) {
        this.adapter = adapter;
        this.holder = holder;
        this.packageName = packageName;
        this.appLabel = appLabel;
        this.userId = userId;
    }

    @Override
    public void onClick(View v) {
        // flags is 1 when isFlagSet reports 8 in holder.type, and 3 otherwise. It is passed
        // unchanged to showDialog.
        int flags = (RogueAppListDialogActivity.isFlagSet(8,
                holder.type)) ?
                1 : 3;
        adapter.showDialog(packageName, appLabel, userId, flags);
    }
}

/*
 * Opens ThreatDialog, with a package: data URI, for the row whose uninstall button was clicked.
 */
package com.samsung.android.sm.ui.security;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class ThreatItemClickListener implements View.OnClickListener {

    final ThreatListView owner;

    ThreatItemClickListener(final ThreatListView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        long clickTime = System.currentTimeMillis();
        // Clicks within 1000 ms of the last accepted one are dropped. For example, if a click is
        // accepted at t, a click at t+600 is ignored and one at t+1200 is accepted.
        if (clickTime - this.owner.lastClickTime > 1000) {
            this.owner.lastClickTime = clickTime;
            // The row is the button's parent, and its index in threatListLayout matches its index
            // in packageNames. An index of -1 (not a child) opens nothing.
            int index = this.owner.threatListLayout.indexOfChild((View) v.getParent());
            if (index >= 0) {
                Intent intent = new Intent(this.owner.context, ThreatDialog.class);
                intent.setData(Uri.parse("package:" + this.owner.packageNames.get(index)));
                this.owner.fragment.startActivity(intent);
            }
        }
    }
}

/*
 * Reacts to key presses on a view next to the adapter's list. DPAD up moves focus into the list,
 * Enter runs the data source's handleDoneClick2, and DPAD down is always swallowed.
 */
package com.samsung.android.sm.ui.dashboard.cstyle;

import android.view.KeyEvent;
import android.view.View;

class ListKeyListener implements View.OnKeyListener {
    final CStyleAdapter adapter;

    ListKeyListener(CStyleAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        boolean rc = false;
        // Action 0 is ACTION_DOWN, so the up and Enter branches react only to the press. DPAD down
        // is consumed on both press and release.
        if (event.getAction() == 0 && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            int topViewOffset = this.adapter.listView.getFirstVisiblePosition();
            // For example, with first visible position 3 and 7 children, the selection becomes 7 -
            // 2 - 3 = 2.
            int lastViewOffset = this.adapter.listView.getChildCount() + (-2) - topViewOffset;
            this.adapter.listView.requestFocus();
            this.adapter.listView.setSelection(lastViewOffset);
            return true;
        } else if (event.getAction() == 0 && keyCode == KeyEvent.KEYCODE_ENTER) {
            this.adapter.dataSource.handleDoneClick2(view);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            return true;
        } else {
            return rc;
        }
    }
}

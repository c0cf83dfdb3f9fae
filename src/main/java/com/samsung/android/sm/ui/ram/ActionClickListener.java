/*
 * Forwards a click on a row action to the adapter's showActionDialog, passing the key and value
 * captured at construction, a null third argument and the constant 1.
 */
package com.samsung.android.sm.ui.ram;

import android.view.View;

/**
 * Action click listener.
 */
class ActionClickListener implements View.OnClickListener {
    final RamListAdapter presenter;
    final String key;
    final String value;

    ActionClickListener(RamListAdapter context, String key, String value) {
        presenter = context;
        this.key = key;
        this.value = value;
    }

    @Override
    public void onClick(View v) {
        presenter.showActionDialog(key, value, null, 1);
    }
}

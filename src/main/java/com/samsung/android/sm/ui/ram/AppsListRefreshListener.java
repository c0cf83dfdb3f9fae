package com.samsung.android.sm.ui.ram;

/**
 * Switches to Active apps tab callback
 */

interface AppsListRefreshListener {
    /**
     * Called each time the active apps tab is selected.
     */
    void onAppsListSelected();
}

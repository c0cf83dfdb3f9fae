package com.samsung.android.sm.ui.ram;

/**
 * Refreshes the button state when the apps list is selected.
 */
class RamRefreshCallbackImpl implements AppsListRefreshListener {
    final RamFragment fragment;

    RamRefreshCallbackImpl(RamFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAppsListSelected() {
        // Selecting the apps list brings the fragment's buttons back in line with the current
        // list.
        fragment.updateButtonsState();
    }
}

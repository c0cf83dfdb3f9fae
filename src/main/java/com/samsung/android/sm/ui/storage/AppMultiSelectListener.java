/*
 * Forwards multi-select events from a list to the owning fragment by toggling the touched row in
 * its adapter; start and stop events do nothing.
 */
package com.samsung.android.sm.ui.storage;

import android.view.View;
import android.widget.AdapterView;

class AppMultiSelectListener {
    final AppFileDetailFragment fragment;

    AppMultiSelectListener(AppFileDetailFragment fragment) {
        this.fragment = fragment;
    }

    public void onTwMultiSelected(AdapterView<?> parent, View view, int position, long id, boolean isSelected, boolean isCtrlKeyPressed, boolean isShiftKeyPressed) {
        // Only the view and position are used; the key flags and isSelected are ignored.
        this.fragment.adapter.toggleItem(view, position);
    }

    public void OnTwMultiSelectStart(int startX, int startY) {
    }

    public void OnTwMultiSelectStop(int endX, int endY) {
    }
}

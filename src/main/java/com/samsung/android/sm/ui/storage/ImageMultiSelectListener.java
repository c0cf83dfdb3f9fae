/*
 * Routes multi-select events from the image grid to the fragment's item click handler, so each
 * selected cell toggles as a tap would; start and stop events do nothing.
 */
package com.samsung.android.sm.ui.storage;

import android.view.View;
import android.widget.AdapterView;

class ImageMultiSelectListener {
    final ImageCategoryFragment fragment;

    ImageMultiSelectListener(ImageCategoryFragment fragment) {
        this.fragment = fragment;
    }

    public void onTwMultiSelected(AdapterView<?> parent, View view, int position, long id, boolean isSelected, boolean isCtrlKeyPressed, boolean isShiftKeyPressed) {
        this.fragment.onItemClick(parent, view, position, id);
    }

    public void OnTwMultiSelectStart(int startX, int startY) {
    }

    public void OnTwMultiSelectStop(int endX, int endY) {
    }
}

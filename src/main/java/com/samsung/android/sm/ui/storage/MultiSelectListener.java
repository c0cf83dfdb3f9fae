/*
 * Multi-select callbacks for the NormalFileDetailFragment list. Each row reported as selected has
 * its selection flipped in the adapter.
 */
package com.samsung.android.sm.ui.storage;

import android.view.View;
import android.widget.AdapterView;

class MultiSelectListener {

    private final NormalFileDetailFragment fragment;

    MultiSelectListener(NormalFileDetailFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The row is toggled whatever the isSelected value is; the start and stop callbacks do
     * nothing.
     */
    public void onTwMultiSelected(AdapterView<?> parent, View view, int position, long id, boolean isSelected, boolean isLeft, boolean isRight) {
        fragment.adapter.toggleSelection(view, position);
    }

    public void OnTwMultiSelectStart(int startPostion, int count) {

    }

    public void OnTwMultiSelectStop(int startPosition, int count) {
    }
}

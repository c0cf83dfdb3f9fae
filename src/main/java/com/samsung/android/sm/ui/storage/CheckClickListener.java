/*
 * Click handler for a row checkbox. It flips the item's selection, mirrors it on the checkbox, and
 * keeps the adapter's label-to-path selection map and selection UI in step.
 */
package com.samsung.android.sm.ui.storage;

import android.view.View;
import android.widget.CheckBox;

import com.samsung.android.sm.opt.storage.JunkItem;

class CheckClickListener implements View.OnClickListener {
    final FileListAdapter adapter;
    final JunkItem item;
    final CheckBox checkBox;

    CheckClickListener(FileListAdapter adapter, JunkItem item, CheckBox checkBox) {

        this.adapter = adapter;
        this.item = item;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {
        item.setSelected(!item.isSelected());
        checkBox.setChecked(item.isSelected());
        if (item.isSelected()) {
            // The map is keyed by label, so two selected items with the same label share one
            // entry, and the later path replaces the earlier one.
            adapter.selectedItems.put(item.getLabel(), item.getPath());
        } else {
            if (adapter.selectedItems.containsKey(item.getLabel())) {
                adapter.selectedItems.remove(item.getLabel());
            }
        }
        // Runs the adapter's data-changed callback so the counts and the select-all state are
        // redrawn after each tick.
        if (adapter.dataChangedCallback != null) {
            adapter.dataChangedCallback.run();
        }
    }
}

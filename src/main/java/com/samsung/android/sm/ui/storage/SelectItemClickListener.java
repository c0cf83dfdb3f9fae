/*
 * Toggles one row's selection when its selection area is tapped. It flips the item's flag, mirrors
 * the flag on the checkbox, keeps the adapter's path-keyed selection map in step and then runs the
 * adapter's change listener.
 */
package com.samsung.android.sm.ui.storage;

import android.view.View;
import android.widget.CheckBox;

import com.samsung.android.sm.opt.storage.MediaFileItem;

class SelectItemClickListener implements View.OnClickListener {
    final UserFileDetailAdapter adapter;
    final MediaFileItem item;
    final CheckBox checkBox;
    SelectItemClickListener(UserFileDetailAdapter adapter,MediaFileItem item, final CheckBox check) {
        this.adapter = adapter;
        this.item = item;
        checkBox = check;
    }
    @Override
    public void onClick(View v) {
        item.setSelected(!item.isSelected());
        checkBox.setChecked(item.isSelected());
        // For type 3 only the item's own flag changes; the map, which holds the selected count and
        // size, is left as it is.
        if (adapter.fileType != 3) {
            if (item.isSelected()) {
                adapter.selectedItems.put(item.getPath(), item);
            } else if (adapter.selectedItems.containsKey(item.getPath())) {
                adapter.selectedItems.remove(item.getPath());
            }
        }
        if (adapter.changeListener != null) {
            adapter.changeListener.run();
        }
    }
}

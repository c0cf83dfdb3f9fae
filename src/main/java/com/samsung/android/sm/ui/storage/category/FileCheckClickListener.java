/*
 * Toggles one file's selection when its checkbox area is clicked. It keeps three things in step:
 * the entry's own flag, the visible checkbox and the adapter's path-keyed selection map. It then
 * notifies the adapter's change listener.
 */
package com.samsung.android.sm.ui.storage.category;

import android.view.View;
import android.widget.CheckBox;

import com.samsung.android.sm.opt.storage.scan.LargeFileEntry;

class FileCheckClickListener implements View.OnClickListener {

    final LargeFilesDetailAdapter adapter;

    final LargeFileEntry item;
    final CheckBox checkBox;

    FileCheckClickListener(LargeFilesDetailAdapter adapter, LargeFileEntry item, CheckBox checkBox) {

        this.adapter = adapter;
        this.item = item;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View view) {
        // The entry's flag is flipped first, and both the checkbox and the map update below are
        // derived from it.
        boolean selected = !item.isSelected();
        item.setSelected(selected);
        checkBox.setChecked(item.isSelected());

        if (item.isSelected()) {
            adapter.selectedItems.put(item.getPath(), item);
        } else {
            if (adapter.selectedItems.containsKey(item.getPath())) {
                adapter.selectedItems.remove(item.getPath());
            }
        }

        // The change listener is optional; when none is set, the selection still changes but
        // nobody is told.
        if (adapter.changeListener != null) {
            adapter.changeListener.run();
        }
    }
}

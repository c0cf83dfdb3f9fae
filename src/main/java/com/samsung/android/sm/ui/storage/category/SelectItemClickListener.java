/*
 * Toggles one row's selection, mirrors it on the row checkbox and keeps adapter.selectedPaths in
 * step, keyed by file path with the label as value, then runs the adapter's selection listener so
 * the counters refresh. Entries that share a path share one key, so deselecting one of them
 * removes the key for both.
 */
package com.samsung.android.sm.ui.storage.category;

import android.view.View;
import android.widget.CheckBox;

import com.samsung.android.sm.opt.storage.scan.AppEntry;

class SelectItemClickListener implements View.OnClickListener {
    final ApkFileAdapter adapter;
    final AppEntry item;
    final CheckBox checkBox;

    SelectItemClickListener(ApkFileAdapter adapter, AppEntry item, CheckBox checkBox) {
        this.adapter = adapter;
        this.item = item;
        this.checkBox =  checkBox;
    }

    @Override
    public void onClick(View view) {
        this.item.setSelected(!this.item.isSelected());
        this.checkBox.setChecked(this.item.isSelected());
        if (this.item.isSelected()) {
            this.adapter.selectedPaths.put(this.item.getPath(), this.item.getLabel());
        } else if (this.adapter.selectedPaths.containsKey(this.item.getPath())) {
            this.adapter.selectedPaths.remove(this.item.getPath());
        }
        if (this.adapter.selectionListener != null) {
            this.adapter.selectionListener.run();
        }
    }
}

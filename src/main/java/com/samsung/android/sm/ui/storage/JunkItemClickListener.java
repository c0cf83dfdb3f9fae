/*
 * Row click handler that toggles the item's checked flag and mirrors it onto the row's checkbox.
 * It then updates the adapter's selectedPaths map and runs the adapter's change listener so the
 * fragment's selection header refreshes.
 */
package com.samsung.android.sm.ui.storage;

import android.view.View;
import android.widget.CheckBox;

import com.samsung.android.sm.opt.storage.JunkItem2;

class JunkItemClickListener implements View.OnClickListener {
    final JunkListAdapter2 adapter;
    final JunkItem2 item;
    final CheckBox checkBox;

    JunkItemClickListener(JunkListAdapter2 junkListAdapter2, JunkItem2 junkItem2, CheckBox checkBox) {
        this.adapter = junkListAdapter2;
        this.item = junkItem2;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {
        this.item.setChecked(!this.item.isChecked());
        this.checkBox.setChecked(this.item.isChecked());
        if (this.item.isChecked()) {
            // Selections are keyed by package name, so two checked items that share one package
            // name keep a single entry.
            this.adapter.selectedPaths.put(this.item.getPackageName(), this.item.getTitle());
        } else {
            if (this.adapter.selectedPaths.containsKey(this.item.getPackageName())) {
                this.adapter.selectedPaths.remove(this.item.getPackageName());
            }
            if (this.adapter.selectedPaths.containsKey(this.item.getTitle())) {
                this.adapter.selectedPaths.remove(this.item.getLabel());
            }
            if (this.adapter.selectedPaths.containsKey(this.item.getLabel())) {
                this.adapter.selectedPaths.remove(this.item.getTitle());
            }
        }
        // The listener is optional and stays null until setChangeListener is called.
        if (this.adapter.changeListener != null) {
            this.adapter.changeListener.run();
        }
    }
}

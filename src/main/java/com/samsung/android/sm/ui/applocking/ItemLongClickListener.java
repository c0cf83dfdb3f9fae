/*
 * Long-press handler for the app list that either toggles the pressed row or starts a selection,
 * depending on the action mode and the item.
 */
package com.samsung.android.sm.ui.applocking;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.samsung.android.sm.R;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final AppLockingFragment owner;

    ItemLongClickListener(AppLockingFragment fragment) {
        owner = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        // Header and footer rows are consumed without any action.
        if (owner.adapter.isHeader(position) || owner.adapter.isFooter(position))
            return true;
        // With an action mode already open, or with no view, a long press acts like a normal click
        // on the row.
        if (owner.actionMode != null || view == null) {
            owner.onClick(view);
        } else {
            // Items flagged inUds cannot start a selection; a toast naming the app's label is
            // shown instead.
            if (owner.items.get(position).inUds) {
                String app_name = owner.context.getString(R.string.app_not_optimized_present_in_uds_noti_msg);
                app_name = String.format(app_name, owner.items.get(position).label);
                Toast.makeText(owner.context, app_name, Toast.LENGTH_LONG).show();
            } else {
                owner.startSelection(2);
                owner.onClick(view);
            }
        }

        // The list is always refreshed, and true is returned so that the long press is consumed.
        owner.adapter.notifyDataSetChanged();
        return true;
    }
}

/*
 * Click handler for a whole auto-run row that flips that row's switch. A switch whose state
 * changes through setChecked calls its OnCheckedChangeListener, so the click goes through the same
 * listener as touching the switch directly.
 */
package com.samsung.android.sm.ui.ram;

import android.view.View;
import android.widget.Switch;

class SwitchToggleListener implements android.view.View.OnClickListener {
    final AutoRunAdapter owner;
    final AutoRunAdapter.AutoRunViewHolder holder;

    SwitchToggleListener(AutoRunAdapter autoRunAdapter, AutoRunAdapter.AutoRunViewHolder autorunviewholder) {
        owner = autoRunAdapter;
        holder = autorunviewholder;
    }

    @Override
    public void onClick(View view) {
        if (holder.autoSwitch != null) {
            Switch switch1 = holder.autoSwitch;
            boolean flag = holder.autoSwitch.isChecked();
            boolean flag1;
            if (!flag)
                flag1 = true;
            else
                flag1 = false;
            switch1.setChecked(flag1);
        }
    }
}

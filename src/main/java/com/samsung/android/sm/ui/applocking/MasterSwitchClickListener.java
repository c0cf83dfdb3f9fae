/*
 * Click handler that flips the switch bar to the opposite of appLockingEnabled, unless UDS is
 * enabled, in which case only a toast is shown.
 */
package com.samsung.android.sm.ui.applocking;

import android.view.View;
import android.widget.Toast;

import com.samsung.android.sm.R;

class MasterSwitchClickListener implements View.OnClickListener {
    final AppLockingFragment owner;

    MasterSwitchClickListener(AppLockingFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View view) {
        if (owner.isUdsEnabled())
            Toast.makeText(owner.context, owner.getResources().getString(R.string.app_locker_disable_when_uds), Toast.LENGTH_LONG).show();
        else
            owner.switchBar.setChecked(!owner.appLockingEnabled);

    }
}

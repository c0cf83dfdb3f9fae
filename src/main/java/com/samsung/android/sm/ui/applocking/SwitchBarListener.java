/*
 * Switch-bar listener that refuses to turn app locking on while UDS is enabled, and otherwise
 * toggles it.
 */
package com.samsung.android.sm.ui.applocking;

import android.widget.Switch;
import android.widget.Toast;

import com.samsung.android.sm.R;
import com.samsung.android.sm.ui.widget.SwitchBar;

class SwitchBarListener implements SwitchBar.SwitchBarListener {
    final AppLockingFragment owner;

    SwitchBarListener(AppLockingFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onSwitchChanged(Switch switchView, boolean isChecked) {
        // With UDS enabled the switch is forced back off and a toast explains why.
        if (owner.isUdsEnabled()) {
            owner.switchBar.setChecked(false);
            Toast.makeText(owner.context, owner.getResources().getString(R.string.app_locker_disable_when_uds), Toast.LENGTH_LONG).show();
        } else
            owner.setAppLockingEnabled(owner.context, !owner.appLockingEnabled);
    }
}

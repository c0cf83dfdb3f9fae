/*
 * Radio-group handler for the locking-time choice that keeps exactly one of three buttons checked
 * and records the matching value on the activity.
 */
package com.samsung.android.sm.ui.applocking;

import android.view.View;
import android.widget.RadioButton;

import com.samsung.android.sm.R;

class LockingDaysClickListener implements View.OnClickListener {
    final AppLockingViewActivity activity;
    final RadioButton threeDaysButton;
    final RadioButton fiveDaysButton;
    final RadioButton sevenDaysButton;

    LockingDaysClickListener(AppLockingViewActivity appLockingActivity, RadioButton threeDays, RadioButton fiveDays, RadioButton sevenDays) {
        activity = appLockingActivity;
        threeDaysButton = threeDays;
        fiveDaysButton = fiveDays;
        sevenDaysButton = sevenDays;
    }

    @Override
    public void onClick(View view) {
        // All three buttons are unchecked first, so only the clicked option ends up checked.
        threeDaysButton.setChecked(false);
        fiveDaysButton.setChecked(false);
        sevenDaysButton.setChecked(false);

        int id = view.getId();
        if (id == R.id.three_days_option) {
            // Each stored value is 24 times the option's day count: 3 gives 72, 5 gives 120 and 7
            // gives 168. A view with any other id leaves lockingDays unchanged and all buttons
            // unchecked.
            activity.lockingDays = 72;
            threeDaysButton.setChecked(true);
        } else if (id == R.id.five_days_option) {
            activity.lockingDays = 120;
            fiveDaysButton.setChecked(true);
        } else if (id == R.id.seven_days_option) {
            activity.lockingDays = 168;
            sevenDaysButton.setChecked(true);
        }
    }
}

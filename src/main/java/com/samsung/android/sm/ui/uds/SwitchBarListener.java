package com.samsung.android.sm.ui.uds;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.widget.Switch;
import android.widget.Toast;

import com.samsung.android.sm.R;
import com.samsung.android.sm.base.SmartManagerUtils;
import com.samsung.android.sm.ui.widget.SwitchBar;

/**
 * Reacts to the feature's on/off switch. Turning it on can lead to one of three outcomes. If
 * airplane mode is on, a toast is shown. If the EULA is not yet agreed, the EULA screen opens, and
 * if it is agreed but the feature is not enabled, a confirm dialog opens. When forced, the
 * allowed-count animation and resume are scheduled 100 ms later. Turning it off disables the
 * feature, counts down the allowed apps and refreshes the views. The fragment flags
 * forceSwitchUpdate and ignoreSwitchChange steer which path runs.
 */
class SwitchBarListener implements SwitchBar.SwitchBarListener {
    final UDSFragment fragment;

    SwitchBarListener(UDSFragment uDSFragment) {
        fragment = uDSFragment;
    }

    @Override
    public void onSwitchChanged(Switch switchView, boolean isChecked) {
        // The listener acts only when the switch's new state differs from the stored enabled flag,
        // or when forceSwitchUpdate is set. For example, checked with the feature already enabled
        // is ignored unless forced.
        if (isChecked == (UdsUtils.isUdsEnabled(fragment.activity) == false) || fragment.forceSwitchUpdate == true) {

            // ignoreSwitchChange is consumed once: the flag is cleared, and the switch is put back
            // to off without any other effect.
            if (fragment.ignoreSwitchChange == true) {
                fragment.ignoreSwitchChange = false;
                fragment.switchBar.setChecked(false);
            } else {

                fragment.forceSwitchUpdate = false;
                Log.d("UDSFragment", "SwitchBar clicked : " + fragment.switchBar.isChecked());
                if (fragment.switchBar.isChecked() == true) {
                    // The switch is reset to off at once. It is turned on only through the later
                    // paths below, such as the EULA screens or the delayed resume.
                    fragment.switchBar.setChecked(false);
                    SmartManagerUtils.sendFeatureSurveyLog(fragment.activity, "UD02");
                    if (UdsUtils.isAirplaneModeOn(fragment.activity)) {
                        Toast.makeText(fragment.activity, R.string.toast_flight_mode_enabled,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        boolean isEulaAgreed = UdsUtils.isEulaAgreed(fragment.activity);
                        if (isEulaAgreed == false) {
                            Log.d("UDSFragment", "Eula is not agreed yet, launch Eula activity");
                            Intent i = new Intent(fragment.activity, UDSEulaActivity.class);
                            fragment.startActivity(i);
                        } else if (!UdsUtils.isUdsEnabled(fragment.activity)) {
                            Intent i = new Intent(fragment.activity, UDSEulaDialogActivity.class);
                            fragment.startActivity(i);
                        } else {
                            // This branch is reached only when the feature is already enabled,
                            // which the first check allows only when forceSwitchUpdate was set.
                            fragment.switchingOn = true;
                            fragment.animationStartCount = fragment.getInitialCount();
                            fragment.animationEndCount = fragment.allowedAppsAdapter.countAllowedApps();
                            // The count animation goes from getInitialCount up to the number of
                            // allowed apps. Both runnables fire about 100 ms later, the second on
                            // a Handler bound to the current thread's looper.
                            fragment.handler.postDelayed(new ToggleUpdateRunnable(this), 100);
                            new Handler().postDelayed(new ResumeServiceRunnable(this), 100);
                        }
                    }
                } else {
                    // When turning off, the animation runs the other way, from the current
                    // allowed-app count down to getInitialCount. For example, with 4 apps it
                    // counts from 4 down to the initial value.
                    fragment.setUdsState(false);
                    fragment.animationEndCount = fragment.getInitialCount();
                    fragment.animationStartCount = fragment.allowedAppsAdapter.countAllowedApps();
                    fragment.animateAllowedCount(fragment.animationStartCount, fragment.animationEndCount,
                            fragment.allowedCountText);
                    fragment.updateViews();
                    fragment.refreshState();
                }
            }
        }
    }
}

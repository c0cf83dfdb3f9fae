/*
 * Reads the security status code and turns it into the fragment's status text, text color and
 * shield level, then starts the shield animation. The steps run in a fixed order: the status code
 * sets a first text and level, and the safe-mode system property can then override them. The scan
 * date is refreshed only when a property is off. The shield animation comes last, so it always
 * gets the final level. TimaSafeModeReceiver in this package sets the property read here.
 */
package com.samsung.android.sm.ui.dashboard;

import android.os.SystemProperties;

import com.samsung.android.sm.R;
import com.samsung.android.sm.base.SmApplication;
import com.samsung.android.sm.common.CommonUtils;

class SecurityStatusUpdater implements Runnable {
    final DashboardMainFragment fragment;
    final boolean animated;

    SecurityStatusUpdater(final DashboardMainFragment fragment, final boolean animated) {
        this.fragment = fragment;
        this.animated = animated;
    }

    @Override
    public void run() {
        // The code is stored on the fragment before it is compared, so other fragment code can
        // read the latest status.
        fragment.securityStatusCode = CommonUtils.getSecurityStatus(fragment.context.getApplicationContext());
        // The default level is 2. Only the first two branches lower it, so the deactivated case
        // and the good case both keep 2.
        int shieldLevel = 2;
        if (!fragment.isKeyboardLayout) {
            // The secondary line is cleared only outside the keyboard layout, and nothing in this
            // method fills it again.
            fragment.securitySecondary.setText("");
        }
        if (fragment.securityStatusCode == 8193) {
            fragment.securityStatus.setText(fragment.context.getResources().getString(R.string.security_status_title_at_risk));
            fragment.securityStatus.setTextColor(fragment.context.getResources().getColor(R.color.status_normal_status_text_color));
            shieldLevel = 0;
        } else if (fragment.securityStatusCode == 8192) {
            fragment.securityStatus.setText(fragment.context.getResources().getString(R.string.security_status_title_malware_detected));
            fragment.securityStatus.setTextColor(fragment.context.getResources().getColor(R.color.status_high_usage_status_text_color));
            shieldLevel = 1;
        } else if (fragment.securityStatusCode == 8195 || fragment.securityStatusCode == 8196) {
            fragment.securityStatus.setText(fragment.context.getResources().getString(R.string.security_deactivated_string));
            fragment.securityStatus.setTextColor(fragment.context.getResources().getColor(R.color.status_fine_status_text_color));
        } else {
            fragment.securityStatus.setText(fragment.context.getResources().getString(R.string.security_status_title_good));
            fragment.securityStatus.setTextColor(fragment.context.getResources().getColor(R.color.status_fine_status_text_color));
        }
        // A TIMA safe-mode report overrides the status shown above
        if ("false".equals(SystemProperties.get("security.tima.safe_mode", "NONE"))) {
            fragment.securityStatus.setText(fragment.context.getResources().getString(R.string.security_status_title_malware_detected));
            fragment.securityStatus.setTextColor(fragment.context.getResources().getColor(R.color.status_high_usage_status_text_color));
            shieldLevel = 1;
        }
        // The date is refreshed only when this property is disabled.
        if (!SmApplication.isPropertyEnabled("chn.security.local_clound_scan")) {
            fragment.updateSecurityDate();
        }
        fragment.shieldEffect.startAnimation(shieldLevel, animated, true);
    }
}

/*
 * Shows UDSSettingsFragment as the whole content of a themed activity, and keeps the screen on
 * when the phone layout applies.
 */
package com.samsung.android.sm.ui.uds;

import android.os.Bundle;

import com.samsung.android.sm.common.CommonUtils;
import com.samsung.android.sm.ui.base.ThemedActivity;

public class UDSSettingsActivity extends ThemedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (CommonUtils.isPhoneLayout(this)) {
            CommonUtils.keepScreenOn(this);
        }
        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores the existing one.
        if (savedInstanceState == null) {
            UDSSettingsFragment settingsFragment = new UDSSettingsFragment();
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content,settingsFragment)
                    .commit();
        }
    }
}

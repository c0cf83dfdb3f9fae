/*
 * Themed preference activity that hosts the developer settings fragment in its content area.
 */
package com.samsung.android.sm.ui.dev;

import android.os.Bundle;

import com.samsung.android.sm.ui.base.ThemedPreferenceActivity;

public class ManageActivity extends ThemedPreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores the existing one, so adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            DeveloperSettingsFragment fragment = new DeveloperSettingsFragment();
            getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }
}

package com.samsung.android.sm.ui.base;

import android.preference.PreferenceActivity;

/**
 * Base of the preference screens. Its subclasses use only what PreferenceActivity gives.
 */
public class ThemedPreferenceActivity extends PreferenceActivity {
}

package com.samsung.android.sm.ui.base;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the screens that host support-library fragments. Its subclasses use only what
 * FragmentActivity gives.
 */
public class ThemedFragmentActivity extends FragmentActivity {
}

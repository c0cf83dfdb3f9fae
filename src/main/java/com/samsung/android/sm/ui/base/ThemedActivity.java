package com.samsung.android.sm.ui.base;

import android.app.Activity;

/**
 * Base of the app's full screens. Its subclasses use only what Activity gives; the theme itself
 * comes from each screen's manifest entry or its own setTheme call.
 */
public class ThemedActivity extends Activity {
}

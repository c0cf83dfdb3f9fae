package com.samsung.android.sm.ui.base;

import android.app.Activity;

/**
 * Base of the screens that only host a dialog. It sets no content view of its own, so a subclass
 * may still call requestWindowFeature after super.onCreate.
 */
public class DialogActivity extends Activity {
}

/*
 * Receives the tester-mode auto-clean broadcast registered by the auto-clean test listener and
 * shows its "result" extra in a long toast, using the fragment's context.
 */
package com.samsung.android.sm.ui.dev;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

class AutoCleanResultReceiver extends BroadcastReceiver {
    final AutoCleanTestClickListener listener;

    AutoCleanResultReceiver(AutoCleanTestClickListener autoCleanTestClickListener) {
        this.listener = autoCleanTestClickListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra gives null, and the string concatenation then shows the text "null".
        String result = intent.getStringExtra("result");
        Toast.makeText(this.listener.fragment.context, "Auto Clean - " + result, 1).show();
    }
}

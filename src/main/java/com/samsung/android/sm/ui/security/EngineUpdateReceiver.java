/*
 * Broadcast receiver that refreshes the information fragment's local scan summary with the engine
 * database version each time it fires. The version string is parsed as a float and shown with
 * three decimals. If it cannot be parsed, the summary shows the none text in its place.
 */
package com.samsung.android.sm.ui.security;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.secutil.Log;

import com.samsung.android.sm.R;

class EngineUpdateReceiver extends BroadcastReceiver {
    final SecurityInformationFragment fragment;

    EngineUpdateReceiver(SecurityInformationFragment parent) {
        super();
        fragment = parent;
    }

    public void onReceive(Context context, Intent intent) {
        Log.secD("SecurityInformationFragment", "mEngineUpdateReceiver- onReceive");
        // Nothing is updated while the summary view has not been bound.
        if (fragment.scanLocalSummary != null) {
            String dbVersion = fragment.getDbVersion();
            try {
                // For example, a version of "2.1" is shown as "2.100" inside the summary string.
                fragment.scanLocalSummary.setText(
                        String.format(fragment.context.getResources().
                                        getString(R.string.security_subitem_scanlocal_summary,
                                String.format("%3.3f", Float.valueOf(dbVersion)))));
            } catch (NumberFormatException e) {
                Log.secD("SecurityInformationFragment", (new StringBuilder())
                        .append("Exception in dbVersion format: ")
                        .append(e.getMessage()).toString());
                // The fallback keeps the same summary string, with the none text as its value, so
                // the line is never left empty.
                fragment.scanLocalSummary.setText(
                        fragment.context.getResources().
                                getString(R.string.security_subitem_scanlocal_summary,
                                fragment.context.getResources().
                                        getString(R.string.sort_none)));
            }
        }
    }
}

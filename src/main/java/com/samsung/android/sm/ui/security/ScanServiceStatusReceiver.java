/*
 * Turns status broadcasts from the scan service into messages on the fragment's messageHandler.
 * Only intents whose service-name extra is "foreground_scan" are handled: "completed" sends
 * message 3 and "canceled" sends message 2. Any other status, a missing extra or a null intent
 * does nothing.
 */
package com.samsung.android.sm.ui.security;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.sm.common.devicesecurity.SeatbeltLog;

class ScanServiceStatusReceiver extends BroadcastReceiver {
    final DetectingThreatListFragment fragment;

    ScanServiceStatusReceiver(final DetectingThreatListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String extraServiceName = intent.getStringExtra("com.samsung.android.sm.security.service.EXTRA_SERVICE_NAME");
            String extraServiceStatus = intent.getStringExtra("com.samsung.android.sm.security.service.EXTRA_SERVICE_STATUS");
            // Both extras are null-checked first because equals is called on them, not on the
            // literals.
            if (extraServiceName != null && extraServiceStatus != null && extraServiceName.equals("foreground_scan")) {
                if (extraServiceStatus.equals("completed")) {
                    SeatbeltLog.logDebug("DetectingThreatListFragment::BroadcastReceiver:completed");
                    this.fragment.messageHandler.sendEmptyMessage(3);
                } else if (extraServiceStatus.equals("canceled")) {
                    SeatbeltLog.logDebug("DetectingThreatListFragment::BroadcastReceiver:canceled");
                    this.fragment.messageHandler.sendEmptyMessage(2);
                }
            }
        }
    }
}

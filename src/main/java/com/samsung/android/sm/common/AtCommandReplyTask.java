/*
 * Answers an AT command forwarded in a broadcast intent. It reads the "command" extra. For the
 * "AT+CTASK=NR" query, matched without regard to case, it broadcasts a BCS_RESPONSE intent whose
 * "response" extra is the number of running apps. The receiver supplies the log tag and the
 * installed-package check. No reply is sent when any of the three listed usage-manager packages is
 * installed.
 */
package com.samsung.android.sm.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.secutil.Log;

import com.samsung.android.sm.opt.taskmanager.RunningAppTracker;

import java.util.List;

class AtCommandReplyTask implements Runnable {
    final Intent intent;
    final SmartManagerReceiver receiver;
    final Context context;

    AtCommandReplyTask(SmartManagerReceiver receiver, Context context, Intent intent) {
        this.receiver = receiver;
        this.context = context;
        this.intent = intent;
    }

    @Override
    public void run() {
        List<?> runningItems;
        PackageManager packageManager = this.context.getPackageManager();
        try {
            String command = this.intent.getStringExtra("command");
            Log.secI(this.receiver.tag, "command: " + command);
            if (command != null) {
                // Uppercasing makes the prefix match case-insensitive. A missing extra becomes an
                // empty string, so the startsWith check below fails instead of throwing.
                command = command.toUpperCase();
            } else {
                command = "";
            }
            // The length test needs at least one character after the prefix, so a bare "AT+CTASK="
            // gets no reply. Example: "at+ctask=nr" becomes "AT+CTASK=NR", and param is "NR".
            if (command.startsWith("AT+CTASK=")
                    && command.length() > "AT+CTASK=".length()) {
                String param = command.substring("AT+CTASK=".length());
                Log.secI(this.receiver.tag, "onReceive(), param: " + param);
                Intent response = new Intent("android.intent.action.BCS_RESPONSE");
                Log.secI(this.receiver.tag, "param.length :" + param.length());
                if ("NR".equalsIgnoreCase(param)) {
                    // Returning here means no broadcast is sent at all; the installed package is
                    // expected to answer instead.
                    if (this.receiver.isPackageInstalled(packageManager,
                            "com.sec.att.usagemanager3")
                            || this.receiver.isPackageInstalled(packageManager,
                                    "com.sec.att.usagemanager2")
                            || this.receiver.isPackageInstalled(packageManager,
                                    "com.sec.att.usagemanager")) {
                        Log.secI(this.receiver.tag,
                                "ATT Usage Manager will take care of this request. Skip AT CMD reply module on SmartManager");
                        return;
                    }
                    // Only the size of the list is used. For example, 7 tracked apps give the
                    // reply string "7".
                    runningItems = RunningAppTracker.getInstance().init(this.context).getRunningAppList();
                    response.putExtra("response",
                            Integer.toString(runningItems.size()));
                    Log.secI(this.receiver.tag, "runningItems.size :" + runningItems.size());
                    this.context.sendBroadcast(response);
                }
            }
        } catch (Exception e) {
            // Any failure, including one from the tracker, is only logged, and no reply is
            // broadcast.
            Log.secW(this.receiver.tag, "Exception", e);
        }
    }
}

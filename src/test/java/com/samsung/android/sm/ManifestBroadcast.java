/*
 * Resolves the intent through the package manager. For each match it builds the receiver class
 * named in its ActivityInfo with its no-argument constructor and calls onReceive at once, on the
 * calling thread. Every call makes fresh instances, and the return value is the number of
 * receivers run, zero if none match.
 */
package com.samsung.android.sm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

/**
 * Delivers a broadcast to the receivers whose manifest filters match it, data schemes included;
 * Robolectric registers manifest receivers for their actions only, so a broadcast with data
 * (package:...) would reach none of them through sendBroadcast.
 */
public final class ManifestBroadcast {
    public static int send(Context context, Intent intent) throws ReflectiveOperationException {
        int count = 0;
        for (ResolveInfo info : context.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            // A receiver class with no usable no-argument constructor makes this throw and ends
            // the loop. Receivers that already ran keep whatever they did.
            BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(info.activityInfo.name)
                    .getDeclaredConstructor().newInstance();
            receiver.onReceive(context, intent);
            count++;
        }
        return count;
    }
}

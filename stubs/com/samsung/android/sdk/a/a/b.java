/*
 * Stand-in for the vendor edge SDK's panel provider base, under the name its callers use: a
 * receiver that turns the host's broadcasts into update, enabled and disabled calls.
 */
package com.samsung.android.sdk.a.a;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class b extends BroadcastReceiver {
    public static final String ACTION_UPDATE = "com.samsung.android.sdk.a.a.action.UPDATE";
    public static final String ACTION_ENABLED = "com.samsung.android.sdk.a.a.action.ENABLED";
    public static final String ACTION_DISABLED = "com.samsung.android.sdk.a.a.action.DISABLED";
    public static final String EXTRA_IDS = "ids";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_UPDATE.equals(action)) {
            a manager = a.a(context);
            int[] ids = intent.getIntArrayExtra(EXTRA_IDS);
            a(context, manager, ids != null ? ids
                    : manager.a(new ComponentName(context, getClass())));
        } else if (ACTION_ENABLED.equals(action)) {
            a(context);
        } else if (ACTION_DISABLED.equals(action)) {
            b(context);
        }
    }

    /** Update: the content of the given panels is due. */
    public void a(Context context, a manager, int[] ids) {
    }

    /** Enabled: the first panel of this provider was added. */
    public void a(Context context) {
    }

    /** Disabled: the last panel of this provider was removed. */
    public void b(Context context) {
    }
}

/*
 * Static pass-throughs to Context for the base package name, the user id and binding a service as
 * a given user. The class name matches android.content.ContextWrapper, so imports must pick the
 * right one.
 */
package com.samsung.contacts.wrapper;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.UserHandle;

public class ContextWrapper {

    public static String getBasePackageName(Context context) {
        return context.getBasePackageName();
    }

    public static int getUserId(Context context) {
        return context.getUserId();
    }

    public static void bindServiceAsUser(Context context, Intent service,
            ServiceConnection conn, int flags, UserHandle user) {
        context.bindServiceAsUser(service, conn, flags, user);
    }
}

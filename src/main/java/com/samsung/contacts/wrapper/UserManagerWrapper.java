/*
 * Reports, through UserManager, whether the context's user is a managed profile.
 */
package com.samsung.contacts.wrapper;

import android.content.Context;
import android.os.UserManager;

public class UserManagerWrapper {
    public static boolean isManagedProfile(Context context) {
        return UserManager.get(context).isManagedProfile();
    }
}

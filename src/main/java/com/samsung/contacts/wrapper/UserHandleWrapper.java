/*
 * Re-exports two UserHandle constants, CURRENT_OR_SELF and OWNER, for calls that target a user.
 */
package com.samsung.contacts.wrapper;

import android.os.UserHandle;

public class UserHandleWrapper {
        public static final UserHandle CURRENT_OR_SELF = android.os.UserHandle.CURRENT_OR_SELF;
        public static final UserHandle OWNER = android.os.UserHandle.OWNER;
}

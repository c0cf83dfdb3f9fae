/*
 * Turns a type code into the SQL selection used on AppFreezer queries.
 */
package com.samsung.android.sm.common.appmanager;

/**
 * Selections on the AppFreezer table for the apps that app locking has stopped.
 */
class AppLockingQuery {
    /**
     * 2 selects every stopped app, 8 only those not yet shown in a notification.
     */
    static String getSelection(int type) {
        // Any code other than 8, not only 2, gets the plain stopped-app selection.
        switch (type) {
            case 8:
                return "isSMFreezed=1 AND notifiedCount=0";
            default:
                return "isSMFreezed=1";
        }
    }
}

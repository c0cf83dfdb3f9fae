/*
 * Exposes ActivityManager.forceStopPackage as an instance method, passing the package name through
 * unchanged.
 */
package com.samsung.android.smcore;

import android.app.ActivityManager;

public class ActivityManagerWrapper {


    public void forceStopPackage(ActivityManager am, String packageName) {
        am.forceStopPackage(packageName);
    }

}

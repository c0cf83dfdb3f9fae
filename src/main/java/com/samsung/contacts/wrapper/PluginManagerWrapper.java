/*
 * Returns the current theme package name from the PluginManager singleton for the given context.
 */
package com.samsung.contacts.wrapper;

import android.app.epm.PluginManager;
import android.content.Context;

public class PluginManagerWrapper {
    public static String getCurrentThemePackage(Context context) {
        return PluginManager.getInstance(context).getCurrentThemePackage();
    }
}

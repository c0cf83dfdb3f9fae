/*
 * Holds a result version number and the key name for grant results.
 */
package com.samsung.android.sm.base;

public class PermissionConstants {
    public static int resultVersion = 1;
    public static String grantResultsKey = "grantResults";
}

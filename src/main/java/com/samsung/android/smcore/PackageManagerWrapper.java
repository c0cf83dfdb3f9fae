/*
 * Exposes one int constant, DELETE_ALL_USERS, set to bit 0x2.
 */
package com.samsung.android.smcore;

public class PackageManagerWrapper {


    public static final int DELETE_ALL_USERS = 0x00000002;

}

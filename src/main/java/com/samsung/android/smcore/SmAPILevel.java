package com.samsung.android.smcore;

/**
 * Callers compare SM_API_LEVEL to tell which APIs this library offers.
 */
public class SmAPILevel {
    /** API level record the API of smcore.jar
    *
    *  If you add a new API, you should increase the level before you release it.
    **/
    public static final int SM_API_LEVEL = 600001;
}

/*
 * Reads the color a PorterDuffColorFilter was built with, as a packed ARGB int.
 */
package com.samsung.contacts.wrapper;

import android.graphics.PorterDuffColorFilter;

public class PorterDuffColorFilterWrapper {
    public static int getColor(PorterDuffColorFilter porterDuffColorFilter) {
        return porterDuffColorFilter.getColor();
    }
}

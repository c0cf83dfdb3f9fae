/*
 * Returns the compatibility scale factor applied to the application's resources.
 */
package com.samsung.contacts.wrapper;

import android.content.res.Resources;

public class ResourcesWrapper {
    public static float getApplicationScale(Resources res) {
        return res.getCompatibilityInfo().applicationScale;
    }
}

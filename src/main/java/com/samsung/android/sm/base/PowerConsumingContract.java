/*
 * Holds the content URI used to query the provider's power_consuming_packages table.
 */
package com.samsung.android.sm.base;

import android.net.Uri;

public final class PowerConsumingContract {

    public PowerConsumingContract() {
    }

    public static final class PowerConsumingPackages {

        public static final Uri CONTENT_URI =
                Uri.parse("content://com.sec.smartmanager.provider/power_consuming_packages");

    }
}

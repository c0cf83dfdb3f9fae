/*
 * Stand-in for the vendor framework's BadgeNotification contract (com.sec.android.touchwiz.app),
 * which no registry serves: the content URI of the launcher's app-badge provider. No such
 * provider is installed here, so an observer on it is never notified.
 */
package com.sec.android.touchwiz.app;

import android.net.Uri;

public class BadgeNotification {

    public static final class Apps {
        public static final Uri CONTENT_URI = Uri.parse("content://com.sec.badge/apps");
    }
}

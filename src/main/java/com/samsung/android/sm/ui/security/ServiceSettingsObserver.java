/*
 * Acts on a content change only while the service has no scan records. The URI must have more than
 * two path segments, with "insert" or "update" as the second, as in a/insert/5. It then
 * unregisters the scan observer, sets the record flag and sends the widget update broadcast.
 */
package com.samsung.android.sm.ui.security;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

class ServiceSettingsObserver extends ContentObserver {
    final NotificationService service;

    ServiceSettingsObserver(NotificationService service, Handler handler) {
        super(handler);
        this.service = service;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        if (!this.service.hasScanRecords && uri.getPathSegments().size() > 2 && (((String) uri.getPathSegments().get(1)).equals("insert") || ((String) uri.getPathSegments().get(1)).equals("update"))) {
            this.service.unregisterScanObserver();
            this.service.setHasScanRecords(true);
            this.service.sendWidgetUpdateBroadcast();
        }
    }
}

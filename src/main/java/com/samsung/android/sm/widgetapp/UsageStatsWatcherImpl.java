/*
 * Watches component resume events from the usage-stats service. When a resumed component's intent
 * carries the home category, it posts message 4097 to the SMWidgetService handler, and
 * ServiceHandlerCallback then runs initStorage. Pause events are ignored.
 */
package com.samsung.android.sm.widgetapp;

import android.app.usage.IUsageStatsWatcher;
import android.content.ComponentName;
import android.content.Intent;
import android.util.secutil.Log;

class UsageStatsWatcherImpl extends IUsageStatsWatcher.Stub {
    final SMWidgetService service;

    UsageStatsWatcherImpl(SMWidgetService service) {
        this.service = service;
    }

    @Override
    public void notePauseComponent(ComponentName componentName) {
    }

    @Override
    public void noteResumeComponent(ComponentName componentName, Intent intent) {
        // Any exception is caught and logged here, so it is not thrown back through this binder
        // callback.
        try {
            if (intent != null && intent.hasCategory(Intent.CATEGORY_HOME)) {
                Log.secI(SMWidgetService.logTag, "HR");
                // One message is posted per return to the home screen. The handler callback drops
                // other queued copies with the same code.
                service.handler.sendEmptyMessage(4097);
            }
        } catch (Exception ex) {
            Log.secW(SMWidgetService.logTag, "Usgage stats watcher Exception", ex);
        }

    }
}

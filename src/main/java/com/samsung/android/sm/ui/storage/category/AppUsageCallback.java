/*
 * Receives the two app lists produced by a usage scan, logs how many entries each holds, and
 * passes both to the receiver's collectUnusedApps only when at least one list has entries.
 */
package com.samsung.android.sm.ui.storage.category;

import android.util.secutil.Log;

import com.samsung.android.sm.opt.storage.scan.AppUsageEntry;
import com.samsung.android.sm.opt.storage.scan.UsageScanTask;

import java.util.ArrayList;

class AppUsageCallback implements UsageScanTask.UsageScanListener
{
    final ApplicationStatusChangeReceiver receiver;

    AppUsageCallback(ApplicationStatusChangeReceiver applicationstatuschangereceiver)
    {
        receiver = applicationstatuschangereceiver;
    }

    @Override
    public void onResult(ArrayList<AppUsageEntry> arraylist, ArrayList<AppUsageEntry> arraylist1)
    {
        Log.secD("[Sharp]ApplicationStatusChangeReceiver", (new StringBuilder()).append("rarelyUsedAppList size").append(arraylist.size()).toString());
        Log.secD("[Sharp]ApplicationStatusChangeReceiver", (new StringBuilder()).append("occasionallyUsedAppList size").append(arraylist1.size()).toString());
        // Both lists must be non-null, because size() is called on each above; when both are empty
        // the receiver is not called at all.
        if(!arraylist.isEmpty() || !arraylist1.isEmpty())
            receiver.collectUnusedApps(arraylist, arraylist1);
    }
}

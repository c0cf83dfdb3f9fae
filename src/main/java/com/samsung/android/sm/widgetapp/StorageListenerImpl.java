/*
 * Turns a storage size result from StorageSizeClient into an UPDATE_DATA_WIDGET broadcast. The
 * free bytes travel in the available_storage_size extra, and the total size is only logged.
 */
package com.samsung.android.sm.widgetapp;

import android.content.Intent;
import android.os.Bundle;
import android.util.secutil.Log;

import com.samsung.android.sm.common.CommonUtils;
import com.samsung.android.sm.opt.storage.StorageSizeClient;

class StorageListenerImpl implements StorageSizeClient.SizeListener {
    final SMWidgetService service;

    StorageListenerImpl(SMWidgetService service) {
        this.service = service;
    }

    @Override
    public void onSizes(long totalSize, long availableSize) {
        Log.secD(SMWidgetService.logTag,
                "onStorageStatsAvailable totalSize = "
                        + CommonUtils.formatStorageSize(service.appContext, totalSize)
                        + " availableSize: " + availableSize);

        Intent intent = new Intent("com.samsung.android.sm.widget.UPDATE_DATA_WIDGET");
        // Setting the package limits delivery to receivers in this app, such as
        // SmartManagerWidget.
        intent.setPackage(service.appContext.getPackageName());
        Bundle bundle = new Bundle();
        bundle.putLong("available_storage_size", availableSize);
        intent.putExtras(bundle);
        service.appContext.sendBroadcast(intent);
    }
}

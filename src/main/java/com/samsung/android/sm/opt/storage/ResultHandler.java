/*
 * Receives AppSizeTask's completion messages on the looper of its constructing thread and passes
 * the owner's rarely used and recent lists to its listener.
 */
package com.samsung.android.sm.opt.storage;

import android.os.Handler;
import android.os.Message;

class ResultHandler extends Handler {
    final AppSizeTask owner;


    ResultHandler(AppSizeTask appSizeTask) {
        super();
        owner = appSizeTask;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 4096:
                owner.listener.onAppsLoaded(owner.rarelyUsedApps, owner.recentApps);
                break;
            case 4097:
                // 4097 first splits allApps into those lists.
                owner.separateRarelyUsedApps();
                owner.listener.onAppsLoaded(owner.rarelyUsedApps, owner.recentApps);
                break;
            default:
                break;
        }
    }
}

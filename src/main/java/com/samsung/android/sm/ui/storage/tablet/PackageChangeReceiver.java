/*
 * Restarts every size count of the tablet category screen whenever a package broadcast arrives.
 */
package com.samsung.android.sm.ui.storage.tablet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** An app installed, removed or replaced changes the sizes: they are all counted again. */
class PackageChangeReceiver extends BroadcastReceiver {
    final UserFileCategoryFragment owner;

    PackageChangeReceiver(UserFileCategoryFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's action is not checked, so every broadcast this receiver is registered for
        // triggers a full recount.
        owner.startAllSizeTasks();
    }
}

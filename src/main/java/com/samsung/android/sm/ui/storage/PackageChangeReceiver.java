/*
 * Reads the package name from the broadcast's data URI and calls one of three
 * AppFileDetailFragment methods, chosen by the action and the EXTRA_REPLACING flag.
 */
package com.samsung.android.sm.ui.storage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Keeps the app list in step with installs: an added app is added, a removed one removed, a
 * replaced one has its size read again.
 */
class PackageChangeReceiver extends BroadcastReceiver {
    final AppFileDetailFragment owner;

    PackageChangeReceiver(AppFileDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A package broadcast's data looks like "package:com.example.app", and
        // getSchemeSpecificPart gives "com.example.app"; a broadcast without data is ignored.
        String pkg = intent.getData() != null ? intent.getData().getSchemeSpecificPart() : null;
        if (pkg == null) {
            return;
        }
        // During an update the system sends removed and added with EXTRA_REPLACING true, then
        // replaced. Skipping the first two keeps the app in the list, and only the replaced branch
        // rereads its size.
        boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) && !replacing) {
            owner.addPackage(pkg);
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction()) && !replacing) {
            owner.removePackage(pkg);
        } else if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
            owner.updatePackageSize(pkg);
        }
    }
}

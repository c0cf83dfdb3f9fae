/*
 * Connects the privacy service to an AppFileDetailFragment. On connect it enables the USE_APP
 * usage type on the fragment's appLoader, then starts the fragment's loading and raises the shared
 * loading flag. On disconnect it disables the same types. Failures from either call are only
 * printed, so the listener never throws back to the service.
 */
package com.samsung.android.sm.ui.storage.category;

import android.os.RemoteException;

import com.samsung.android.context.privacy.PrivacyListener;
import com.samsung.android.context.privacy.PrivacyManager.UsageType;

class AppUsageRegistration implements PrivacyListener {
    final AppFileDetailFragment owner;
    UsageType[] usageTypes;

    AppUsageRegistration(AppFileDetailFragment appFileDetailFragment) {
        this.owner = appFileDetailFragment;
        // One array serves both enable and disable, so a disconnect always removes exactly the
        // types a connect added.
        this.usageTypes = new UsageType[]{UsageType.USE_APP};
    }

    @Override
    public void onConnected() {
        try {
            this.owner.appLoader.enablePermissions(this.usageTypes);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e2) {
            e2.printStackTrace();
        } catch (SecurityException e3) {
            e3.printStackTrace();
        } catch (RemoteException e4) {
            e4.printStackTrace();
        } finally {
            // Loading starts whether or not the usage types could be registered
            this.owner.startLoading();
            // The flag is static, so it is shared by every fragment instance, and it is set only
            // after startLoading returns.
            AppFileDetailFragment.loading = true;
        }
    }

    @Override
    public void onDisconnected() {
        try {
            this.owner.appLoader.disablePermissions(this.usageTypes);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e2) {
            e2.printStackTrace();
        } catch (SecurityException e3) {
            e3.printStackTrace();
        } catch (RemoteException e4) {
            e4.printStackTrace();
        }
    }
}

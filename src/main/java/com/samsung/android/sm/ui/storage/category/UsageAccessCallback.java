/*
 * Enables the USE_APP usage type on the fragment's stats monitor when the privacy service
 * connects, and disables it when the service disconnects. Errors from either call are printed and
 * otherwise ignored.
 */
package com.samsung.android.sm.ui.storage.category;

import android.os.RemoteException;

import com.samsung.android.context.privacy.PrivacyListener;
import com.samsung.android.context.privacy.PrivacyManager.UsageType;

class UsageAccessCallback implements PrivacyListener {
    final AppFileDetailFragment2 fragment;
    UsageType[] usageTypes;

    UsageAccessCallback(AppFileDetailFragment2 fragment) {
        this.fragment = fragment;
        this.usageTypes = new UsageType[]{UsageType.USE_APP};
    }

    @Override
    public void onConnected() {
        try {
            this.fragment.statsMonitor.enablePermissions(this.usageTypes);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e2) {
            e2.printStackTrace();
        } catch (SecurityException e3) {
            e3.printStackTrace();
        } catch (RemoteException e4) {
            e4.printStackTrace();
        } finally {
            // Runs whether or not enabling succeeded, so loading starts and the shared isLoading
            // flag is set even after a caught exception.
            this.fragment.startLoading();
            AppFileDetailFragment2.isLoading = true;
        }
    }

    @Override
    public void onDisconnected() {
        try {
            // No loading state changes on disconnect; only the usage type is turned off.
            this.fragment.statsMonitor.disablePermissions(this.usageTypes);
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

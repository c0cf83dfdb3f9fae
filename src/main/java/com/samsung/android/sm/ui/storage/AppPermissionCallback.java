/*
 * Connects AppFileDetailFragment to the PrivacyManager service. When the connection comes up it
 * enables the USE_APP usage type and then starts the app size scan; when the connection drops it
 * disables that type.
 */
package com.samsung.android.sm.ui.storage;

import android.os.RemoteException;

import com.samsung.android.context.privacy.PrivacyListener;
import com.samsung.android.context.privacy.PrivacyManager;

class AppPermissionCallback implements PrivacyListener {

    private final AppFileDetailFragment fragment;
    PrivacyManager.UsageType[] permissionTypes;

    AppPermissionCallback(AppFileDetailFragment fragment) {
        this.fragment = fragment;
        // A single usage type is enabled on connect and disabled on disconnect.
        permissionTypes = new PrivacyManager.UsageType[1];
        permissionTypes[0] = PrivacyManager.UsageType.USE_APP;
    }

    @Override
    public void onConnected() {
        try {
            fragment.permissionHelper.enablePermissions(permissionTypes);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (RemoteException e) {
            e.printStackTrace();
        } finally {
            // This sits in finally, so the size load starts and refreshNeeded is set even when
            // enabling fails with any of the caught exceptions.
            fragment.loadAppSizes();
            AppFileDetailFragment.refreshNeeded = true;
        }
    }

    @Override
    public void onDisconnected() {
        try {
            // Only disables the usage type; the loaded list is not touched.
            fragment.permissionHelper.disablePermissions(permissionTypes);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}

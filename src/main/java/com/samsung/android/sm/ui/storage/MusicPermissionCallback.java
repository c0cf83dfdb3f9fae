/*
 * Connects NormalFileDetailFragment to the PrivacyManager service for music playback. It enables
 * the PLAY_MUSIC usage type on connect, restarts the music loader when the fragment shows type 2,
 * and disables the type on disconnect.
 */
package com.samsung.android.sm.ui.storage;

import android.os.RemoteException;

import com.samsung.android.context.privacy.PrivacyListener;
import com.samsung.android.context.privacy.PrivacyManager;

class MusicPermissionCallback implements PrivacyListener {

    private final NormalFileDetailFragment fragment;
    PrivacyManager.UsageType[] permissionTypes;

    MusicPermissionCallback(NormalFileDetailFragment fragment) {
        this.fragment = fragment;
        permissionTypes = new PrivacyManager.UsageType[1];
        // The same single-type array is used for enabling and for disabling.
        permissionTypes[0] = PrivacyManager.UsageType.PLAY_MUSIC;
    }

    @Override
    public void onConnected() {
        try {
            fragment.audioTracker.enablePermissions(permissionTypes);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (RemoteException e) {
            e.printStackTrace();
        } finally {
            // This is in finally, so for the music type the loader starts even when enabling the
            // permission failed. Other file types are not reloaded here.
            if (fragment.fileType == 2) {
                fragment.startLoader(2);
            }
        }
    }

    @Override
    public void onDisconnected() {
        try {
            // Disconnecting only disables the usage type; the displayed files stay.
            fragment.audioTracker.disablePermissions(permissionTypes);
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

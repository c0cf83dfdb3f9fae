/*
 * Connection listener for the PrivacyManager used by the audio category. On connect it enables the
 * PLAY_MUSIC usage type and then starts the music load if the fragment shows audio. On disconnect
 * it disables the same usage type. The listed exceptions are printed, not rethrown.
 */
package com.samsung.android.sm.ui.storage.category;

import android.os.RemoteException;

import com.samsung.android.context.privacy.PrivacyListener;
import com.samsung.android.context.privacy.PrivacyManager;

class MusicPlayerCallback implements PrivacyListener {
	/**
	 * One usage type, PLAY_MUSIC, built once and reused for both enable and disable.
	 */
	PrivacyManager.UsageType[] usageTypes;

	final NormalFileDetailFragment owner;
	MusicPlayerCallback(NormalFileDetailFragment normalFileDetailFragment) {
        this.owner = normalFileDetailFragment;
		usageTypes = new PrivacyManager.UsageType[] { PrivacyManager.UsageType.PLAY_MUSIC };
    }
	
	@Override
	public void onConnected() {
		try {
			this.owner.musicPlayer.enablePermissions(this.usageTypes);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e2) {
			e2.printStackTrace();
		} catch (SecurityException e3) {
			e3.printStackTrace();
		} catch (RemoteException e4){
			e4.printStackTrace();
		}
		finally {
			// Because this is in finally, the audio list loads even if enabling the usage type
			// threw. For the audio category, the load starts only here.
			if(owner.fileType == 2){
				owner.loadCategory(2);
			}
		}
	}

	@Override
	public void onDisconnected() {
		try {
			this.owner.musicPlayer.disablePermissions(this.usageTypes);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e2) {
			e2.printStackTrace();
		} catch (SecurityException e3) {
			e3.printStackTrace();
		} catch (RemoteException e4){
			e4.printStackTrace();
		}
	}
}

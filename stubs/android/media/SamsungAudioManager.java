/*
 * Stand-in for the vendor framework's android.media.SamsungAudioManager, which the device's
 * framework provides and no registry serves. isUsingAudio answers from the platform's active
 * playback configurations: a package uses audio while one of its players is playing.
 */
package android.media;

import android.content.Context;
import android.content.pm.PackageManager;

public class SamsungAudioManager {
    private final Context mContext;

    public SamsungAudioManager(Context context) {
        mContext = context;
    }

    public boolean isUsingAudio(String packageName) {
        int uid;
        try {
            uid = mContext.getPackageManager().getPackageUid(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        for (AudioPlaybackConfiguration config : am.getActivePlaybackConfigurations()) {
            if (config.getClientUid() == uid
                    && config.getPlayerState() == AudioPlaybackConfiguration.PLAYER_STATE_STARTED) {
                return true;
            }
        }
        return false;
    }
}

/*
 * Stand-in for the vendor framework's android.media.SamsungAudioManager (not in AOSP): answers
 * from the platform's active playback configurations.
 */
package android.media;

import android.content.Context;
import android.content.pm.PackageManager;

public class SamsungAudioManager {
    public static final int FLAG_SKIP_RINGER_MODES = 0x80;

    private final Context context;

    public SamsungAudioManager(Context context) {
        this.context = context;
    }

    public boolean isUsingAudio(String packageName) {
        int uid;
        try {
            uid = context.getPackageManager().getApplicationInfo(packageName, 0).uid;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        for (AudioPlaybackConfiguration config : am.getActivePlaybackConfigurations()) {
            if (config.getClientUid() == uid && config.isActive()) {
                return true;
            }
        }
        return false;
    }
}

package com.samsung.android.smcore;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioSystem;
import android.media.SamsungAudioManager;

/**
 * Thin pass-through to the audio services. One SamsungAudioManager is created per wrapper
 * instance.
 */
public class SamsungAudioManagerWrapper {

    private SamsungAudioManager mSam = null;


    public SamsungAudioManagerWrapper(Context context) {
        super();
        mSam = new SamsungAudioManager(context);

    }

    public boolean isUsingAudio(String packageName) {
        return mSam.isUsingAudio(packageName);
    }


    public String getCurrentAudioFocusPackageName(Context context) {
        return ((AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE))
                .getCurrentAudioFocusPackageName();
    }

    public String getParameters(String keyValuePairs) {
        return AudioSystem.getParameters(keyValuePairs);
    }

}

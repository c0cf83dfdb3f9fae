/*
 * Answers audio questions in three ways: package audio use through a SamsungAudioManager built in
 * the constructor, the current focus holder through reflection on AudioManager, and raw parameter
 * lookups through AudioSystem.
 */
package com.samsung.android.smcore;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioSystem;
import android.media.SamsungAudioManager;

public class SamsungAudioManagerWrapper {

    private SamsungAudioManager mSam = null;


    public SamsungAudioManagerWrapper(Context context) {
        super();
        mSam = new SamsungAudioManager(context);

    }

    public boolean isUsingAudio(String packageName) {
        return mSam.isUsingAudio(packageName);
    }


    /**
     * The vendor AudioManager method is reached by reflection; where it is absent the answer is
     * null.
     */
    public String getCurrentAudioFocusPackageName(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        try {
            // Failed invocation or access errors also fall under ReflectiveOperationException, so
            // they return null as well.
            return (String) AudioManager.class.getMethod("getCurrentAudioFocusPackageName").invoke(am);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    public String getParameters(String keyValuePairs) {
        // The key-value query string goes to AudioSystem unchanged, and its reply string is
        // returned as is.
        return AudioSystem.getParameters(keyValuePairs);
    }

}

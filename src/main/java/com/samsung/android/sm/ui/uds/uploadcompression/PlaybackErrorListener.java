package com.samsung.android.sm.ui.uds.uploadcompression;

import android.media.MediaPlayer;
import android.util.Log;

/**
 Error listener for the video preview playback; logs the error.
 */

class PlaybackErrorListener implements MediaPlayer.OnErrorListener {

    final CompressedUploadFragment fragment;

    /**
     * @param fragment Simple {@link CompressedUploadFragment} instance reference.
     */
    PlaybackErrorListener(CompressedUploadFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Logs the error and returns false.
     * @param mp The MediaPlayer that reported the error.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.i(CompressedUploadFragment.TAG, "An Error has occured.");
        // Returning false tells MediaPlayer the error was not handled, so it also calls the
        // completion listener.
        return false;
    }
}

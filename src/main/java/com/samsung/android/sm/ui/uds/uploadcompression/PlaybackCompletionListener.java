package com.samsung.android.sm.ui.uds.uploadcompression;

import android.graphics.Color;
import android.media.MediaPlayer;

/**
 Completion listener for the video preview playback.
 */
class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

    final CompressedUploadFragment fragment;

    /**
     * @param fragment Simple {@link CompressedUploadFragment} instance reference.
     */
    PlaybackCompletionListener(CompressedUploadFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Sets the background of {@link CompressedUploadFragment#videoView} to black and marks playback as stopped.
     * @param mp The MediaPlayer that finished playing.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // A black background covers the last frame once playback ends; wasPlaying false tells the
        // fragment it is not playing.
        fragment.videoView.setBackgroundColor(Color.BLACK);
        fragment.wasPlaying = false;
    }
}

package com.samsung.android.sm.ui.uds.uploadcompression;

import android.view.View;

/**
 Click listener that plays the video preview again.
 */

class RetryClickListener implements View.OnClickListener {

    final CompressedUploadFragment fragment;

    /**
     * @param fragment Simple {@link CompressedUploadFragment} instance reference.
     */
    RetryClickListener(CompressedUploadFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Calls {@link CompressedUploadFragment#playVideo}.
     * @param v The view that is clickable.
     */
    @Override
    public void onClick(View v) {
        // Replays the preview through the fragment, so it uses whatever video the fragment holds
        // at that moment.
        fragment.playVideo();
    }
}

package com.samsung.android.sm.ui.uds.uploadcompression;

import android.view.View;

/**
 Click listener that starts the compression in video mode, otherwise sets the result and finishes the activity.
 */

class BackClickListener implements View.OnClickListener {

    final CompressedUploadFragment fragment;

    /**
     * @param fragment Simple {@link CompressedUploadFragment} instance reference.
     */
    BackClickListener(CompressedUploadFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * @param v The view that is clickable.
     */
    @Override
    public void onClick(View v) {
        // In video mode this button starts compression instead of leaving; in image mode the
        // result must be set before finish() so the caller gets it.
        if (fragment.videoMode){
            fragment.startCompression();
        }
        else {
            fragment.setResultIntent();
            fragment.getActivity().finish();
        }
    }

}

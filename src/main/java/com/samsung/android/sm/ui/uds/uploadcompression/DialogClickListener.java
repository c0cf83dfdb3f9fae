package com.samsung.android.sm.ui.uds.uploadcompression;

import android.content.DialogInterface;

import com.samsung.android.sm.ui.uds.uploadcompression.compression.MediaCompressor;

/**
 The video dialog's Cancel button: stops the running compression.
 */

class DialogClickListener implements DialogInterface.OnClickListener {

    final CompressedUploadFragment fragment;

    DialogClickListener(CompressedUploadFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Marks the video job cancelled and stops the compressor when the dialog button is clicked.
     * @param dialog The dialog this OnClick handler is bound to.
     * @param which The button this OnClick handler is bound to.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The which argument is never checked: the dialog has only this button.
        fragment.videoCancelled = true;
        MediaCompressor.setCancelled(true);
    }

}

package com.samsung.android.sm.ui.uds.uploadcompression;

import android.content.DialogInterface;

import com.samsung.android.sm.ui.uds.uploadcompression.compression.MediaCompressor;

/**
 A dialog click listener that re-creates the fragment's compressor.
 */

class DialogClickListener implements DialogInterface.OnClickListener {

    final CompressedUploadFragment fragment;

    DialogClickListener(CompressedUploadFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Re-creates {@link CompressedUploadFragment#compressor} when the dialog button is clicked.
     * @param dialog The dialog this OnClick handler is bound to.
     * @param which The button this OnClick handler is bound to.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The compressor is replaced whichever button was clicked, because the which argument is
        // never checked.
        fragment.compressor = MediaCompressor.create(true);
    }

}

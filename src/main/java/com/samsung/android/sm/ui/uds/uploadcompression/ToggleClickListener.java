package com.samsung.android.sm.ui.uds.uploadcompression;

import android.view.View;

/**
 Click listener that calls {@link CompressedUploadFragment#cancelProcedure}.
 */
class ToggleClickListener implements View.OnClickListener {

    final CompressedUploadFragment fragment;

    /**
     * @param fragment Simple {@link CompressedUploadFragment} instance reference.
     */
    ToggleClickListener(CompressedUploadFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Calls {@link CompressedUploadFragment#cancelProcedure}.
     * @param v The view that is clickable.
     */
    @Override
    public void onClick(View v) {
        // Does the same as ActionClickListener; both call cancelProcedure.
        fragment.cancelProcedure();
    }
}

package com.samsung.android.sm.ui.uds.uploadcompression;

import android.view.View;

/**
 Click listener that calls {@link CompressedUploadFragment#cancelProcedure}.
 */

class ActionClickListener implements View.OnClickListener {

    final CompressedUploadFragment fragment;

    ActionClickListener(CompressedUploadFragment fragment) {
        // Same action as ToggleClickListener.
        this.fragment = fragment;
    }

    /**
     * Calls {@link CompressedUploadFragment#cancelProcedure}.
     * @param v The view that is clickable.
     */
    @Override
    public void onClick(View v) {
        fragment.cancelProcedure();
    }
}

package com.samsung.android.sm.ui.uds.uploadcompression;

import android.view.View;

/**
 Click listener that calls {@link FullScreenPreviewActivity#onBackPressed()}.
 */

class BackPressListener implements View.OnClickListener {

    final FullScreenPreviewActivity activity;

    /**
     * @param activity Simple {@link FullScreenPreviewActivity} instance reference.
     */
    BackPressListener(FullScreenPreviewActivity activity) {
        this.activity = activity;
    }

    /**
     * @param v The view that is clickable.
     */
    @Override
    public void onClick(View v) {
        // Runs the same path as the system back key, including any transition back to the grid.
        activity.onBackPressed();
    }
}

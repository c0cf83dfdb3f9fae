package com.samsung.android.sm.ui.uds.uploadcompression;

import android.view.View;

/**
 Click listener that shows or hides the action bar of {@link FullScreenPreviewActivity}.
 */

class ToolbarToggleListener implements View.OnClickListener {

    final FullScreenPreviewActivity activity;

    ToolbarToggleListener(FullScreenPreviewActivity activity) {
        this.activity = activity;
    }

    /**
     * Toggles the action bar's visibility.
     * @param v The view that is clickable.
     */
    @Override
    public void onClick(View v) {
        // Works as a toggle, so each tap flips the bar from its current state.
        if(activity.actionBar.isShowing()){
            activity.actionBar.hide();
        }else{
            activity.actionBar.show();
        }
    }
}

package com.samsung.android.sm.ui.uds.uploadcompression;

import android.view.View;
import android.view.ViewGroup;

/**
 Makes the fourth child of an item in the preview grid visible.
 */
class ChildVisibilityRunnable implements Runnable {

    final CompressedUploadFragment fragment;
    final int index;

    /**
     * @param index position of the item in the preview grid
     */
    ChildVisibilityRunnable(CompressedUploadFragment fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }

    @Override
    public void run() {
        // Either the grid item or its fourth child may be missing when this runs, so a
        // NullPointerException is caught and logged instead of crashing.
        try {
            ((ViewGroup) fragment.previewGrid.getChildAt(index))  //Current Image
                    .getChildAt(3)
                    .setVisibility(View.VISIBLE);
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }
}

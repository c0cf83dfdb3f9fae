package com.samsung.android.sm.ui.uds.uploadcompression;

/**
 Callback used to report the state and progress of image compression processing.
 */

public interface ImageCompressionCallback {
    /**
     * Called when a processing step starts.
     */
    void onImageCompressionStart();

    /**
     *  Sets the progress value of the processing step.
     *  @param pct the progress in percent
     */
    void onImageProgress(int pct);

    /**
     * Updates the processing state.
     */
    void onImageCompressionDone(boolean resetSelection, boolean showMessage, int count);
}

/*
 * Receives a progress value, as a double, through a single callback.
 */
package com.samsung.android.sm.ui.uds.uploadcompression.media;

public interface ProgressListener {
    void onProgress(double progress);
}

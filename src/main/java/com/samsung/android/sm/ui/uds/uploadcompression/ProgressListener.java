package com.samsung.android.sm.ui.uds.uploadcompression;

import com.samsung.android.sm.ui.uds.uploadcompression.compression.ProgressCallback;

/**
 Progress callback that publishes the compressor's progress through
 {@link CompressedUploadFragment.VideoProcessTask}.
 */
class ProgressListener implements ProgressCallback {

    final CompressedUploadFragment.VideoProcessTask task;

    /**
     * @param task the task through which progress updates are published.
     */
    ProgressListener(CompressedUploadFragment.VideoProcessTask task) {
        this.task = task;
    }

    /**
     * Publishes the progress through the task.
     * @param progress the current progress of the compression.
     */
    @Override
    public void onProgressUpdate(double progress) {
            // Can be called from the compressor's worker thread; publishProgress hands the value
            // to the task's progress callback.
            task.publishProgress(progress);
    }
}

package com.samsung.android.sm.ui.uds.uploadcompression;


/**
 Progress callback that publishes the compressor's progress through
 {@link CompressedUploadFragment.VideoProcessTask}.
 */
class ProgressListener implements com.samsung.android.sm.ui.uds.uploadcompression.media.ProgressListener {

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
    public void onProgress(double progress) {
            // Can be called from the compressor's worker thread; publishProgress hands the value
            // to the task's progress callback.
            task.postProgress(progress);
    }
}

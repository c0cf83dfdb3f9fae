package com.samsung.android.sm.ui.uds.uploadcompression;

/**
 Listener for changes of the compression state.
 */
public interface CompressionStateListener {


    void onRunningChanged(boolean compress);

    void onFinished(boolean compress);

    /**
     * Progress is passed as a double; the shown code gives it no fixed range.
     */
    void onVideoProgress(double progress);

}

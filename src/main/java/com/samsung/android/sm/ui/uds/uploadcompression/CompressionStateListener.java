package com.samsung.android.sm.ui.uds.uploadcompression;

/**
 Listener for changes of the compression state.
 */
public interface CompressionStateListener {


    void onUpdateStateChanged(boolean shouldUpdate);

    void onModeChanged(boolean videoMode);

    /**
     * Progress is passed as a double; the shown code gives it no fixed range.
     */
    void onProgressChanged(double progress);

}

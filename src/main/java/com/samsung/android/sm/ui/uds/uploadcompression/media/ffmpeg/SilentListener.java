/*
 * Discards every output line and exit code; killProcesses passes it when running kill commands
 * through FfmpegCallbacks.execute.
 */
package com.samsung.android.sm.ui.uds.uploadcompression.media.ffmpeg;

class SilentListener implements FfmpegCallbacks.FfmpegListener{
    final FFmpegRunner owner;

    SilentListener(FFmpegRunner owner){
        this.owner = owner;
    }

    @Override
    public void onOutput(String line) {
    }

    @Override
    public void onExit(int code) {
    }
};

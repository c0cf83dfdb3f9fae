package com.samsung.android.sm.ui.uds.uploadcompression;

import android.net.Uri;
import android.util.Log;
import android.widget.SeekBar;

import com.samsung.android.sm.R;

/**
 Seek bar listener that starts a new image or video compression task when the
 compression level is changed.
 */
class CompressionSeekBarListener implements SeekBar.OnSeekBarChangeListener{

    final CompressedUploadFragment fragment;

    /**
     * @param fragment Simple {@link CompressedUploadFragment} instance reference.
     */
    CompressionSeekBarListener(CompressedUploadFragment fragment) {
        this.fragment = fragment;
    }

    /**
     When a video compression is already running, shows a toast and resets the seek bar to the current level.
     If the level differs from the current one, a new compression task is started for the new level.
     */

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Log.i(CompressedUploadFragment.TAG, "onStopTrackingTouch(): current image compression level = " + fragment.imageLevel);
        Log.i(CompressedUploadFragment.TAG, "onStopTrackingTouch(): current video compression level = " + fragment.videoLevel);
        // While a video compression runs, the bar is set back to the stored level. The checks
        // below then find no change, so no second task starts.
        if(CompressedUploadFragment.sRunning){
            MediaUtils.showToast(fragment.context,fragment.context.getResources().getString(R.string.video_compression_already_running_text));
            if (!fragment.videoMode) {
                seekBar.setProgress(fragment.imageLevel);
            }
            else {
                seekBar.setProgress(fragment.videoLevel);
            }
        }
        // A task starts only if the level really changed, so releasing the bar on the same level
        // does nothing.
        if (!fragment.videoMode && fragment.imageLevel != seekBar.getProgress()) {
            // The preview follows the compressed copy at the selected index, so compressedUris
            // must hold an entry at selectedIndex.
            fragment.selectedUri = (Uri) fragment.compressedUris.get(fragment.selectedIndex);
            int processingLevel = fragment.qualityForLevel(seekBar.getProgress());
            try {
                fragment.new ImageCompressTask(fragment.originalUris,processingLevel,false,true,true,fragment).execute();
                // The new level is stored only after execute() returns; if it throws, the old
                // level stays and the next release tries again.
                fragment.imageLevel = seekBar.getProgress();
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
        else if (fragment.videoMode && fragment.videoLevel != seekBar.getProgress()) {
            int processingLevel = fragment.qualityForLevel(seekBar.getProgress());
            try {
                // The video level is only updated after the task has been launched.
                fragment.new VideoProcessTask(processingLevel,fragment,false).execute();
                fragment.videoLevel = seekBar.getProgress();
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }
}

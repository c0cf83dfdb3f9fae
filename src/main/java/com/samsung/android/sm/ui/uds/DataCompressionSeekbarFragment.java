/*
 * A DialogPreference whose dialog is a three-step seek bar. It reads and writes the level through
 * UdsUtils under the media type taken from its key, and the summary shows the name of the stored
 * level.
 */
package com.samsung.android.sm.ui.uds;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

/**
 * A compression level (low, medium, high) of images, videos or audio, chosen on a seek bar in a
 * dialog. The type comes from the key: key_image_compression 0, key_video_compression 1,
 * key_audio_compression 2.
 */
public class DataCompressionSeekbarFragment extends DialogPreference {
    private SeekBar seekBar;

    public DataCompressionSeekbarFragment(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int type() {
        // Any key other than the video or audio key maps to 0.
        return "key_video_compression".equals(getKey()) ? 1 : "key_audio_compression".equals(getKey()) ? 2 : 0;
    }

    @Override
    public CharSequence getSummary() {
        // The stored level indexes uds_compression_levels directly, so it must stay within the
        // array, that is 0 to 2.
        return getContext().getResources().getStringArray(com.samsung.android.sm.R.array.uds_compression_levels)[
                UdsUtils.getCompressionLevel(getContext(), type())];
    }

    @Override
    protected View onCreateDialogView() {
        seekBar = new SeekBar(getContext());
        // Max 2 gives three positions, 0, 1 and 2, one for each level.
        seekBar.setMax(2);
        seekBar.setProgress(UdsUtils.getCompressionLevel(getContext(), type()));
        return seekBar;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        // Only OK saves the level; notifyChanged makes the list redraw the summary.
        if (positiveResult) {
            UdsUtils.setCompressionLevel(getContext(), type(), seekBar.getProgress());
            notifyChanged();
        }
    }
}

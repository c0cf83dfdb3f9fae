/*
 * Wraps a Switch so that a registered listener can veto check-state changes made through
 * setChecked, while setCheckedInternal always applies the state directly.
 */
package com.samsung.android.sm.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class ToggleSwitch extends Switch {

    public interface OnBeforeCheckedChangeListener {
        boolean onBeforeCheckedChange(ToggleSwitch toggleSwitch, boolean checked);
    }

    /**
     * Null until setOnBeforeCheckedChangeListener is called; while null, setChecked behaves like a
     * plain Switch.
     */
    private OnBeforeCheckedChangeListener mListener;

    public ToggleSwitch(Context context) {
        super(context);
    }

    public ToggleSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToggleSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ToggleSwitch(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setOnBeforeCheckedChangeListener(OnBeforeCheckedChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        // A true return means the listener took over the change, so super.setChecked is skipped
        // and the state stays as it was.
        if (mListener == null || !mListener.onBeforeCheckedChange(this, checked)) {
            super.setChecked(checked);
        }
    }

    /**
     * Skips the listener, so a listener can apply a state from inside its own callback without
     * re-entering itself.
     */
    public void setCheckedInternal(boolean checked) {
        super.setChecked(checked);
    }
}

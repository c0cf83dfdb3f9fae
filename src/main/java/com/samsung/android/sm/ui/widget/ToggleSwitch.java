package com.samsung.android.sm.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * Switch that lets a listener veto a checked-state change before it happens.
 */
public class ToggleSwitch extends Switch {

    private OnBeforeCheckedChangeListener listener;

    public ToggleSwitch(Context context) {
        super(context);
    }

    public ToggleSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToggleSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ToggleSwitch(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setOnBeforeCheckedChangeListener(OnBeforeCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        // A true return from the listener vetoes the change; with no listener every change goes
        // through.
        if (listener == null || !listener.onBeforeCheckedChanged(this, checked)) {
            super.setChecked(checked);
        }
    }

    /**
     * Bypasses the veto listener, so code reacting to the listener can set state without recursing
     * into it.
     */
    public void setCheckedInternal(boolean checked) {
        super.setChecked(checked);
    }

    public interface OnBeforeCheckedChangeListener {
        /**
         * Called when the checked state of a Switch is about to be changed.
         *
         * @param buttonView  The Switch view whose state is about to change.
         * @param isChecked   The new checked state of buttonView.
         * @return            Return false to allow the checked state of Switch to be changed.
         *                    Return true to prevent the change.
         */
        boolean onBeforeCheckedChanged(ToggleSwitch buttonView, boolean isChecked);
    }
}

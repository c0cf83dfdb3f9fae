/*
 * Makes a view focusable only while it is being touched. Returning false lets the view still
 * handle the touch itself.
 */
package com.samsung.android.sm.ui.security;

import android.view.MotionEvent;
import android.view.View;

class EulaTouchFocusListener implements View.OnTouchListener {
    final SecurityEulaActivity activity;

    EulaTouchFocusListener(SecurityEulaActivity eulaActivity) {
        activity = eulaActivity;
    }

    public boolean onTouch(View view, MotionEvent motionevent) {
        // Action 0 is ACTION_DOWN: the view becomes focusable and takes focus.
        if (motionevent.getAction() == 0) {
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.requestFocus();
        }
        // Actions 3 and 1 are ACTION_CANCEL and ACTION_UP: focusability is removed again.
        if (motionevent.getAction() == 3 || motionevent.getAction() == 1) {
            view.setFocusable(false);
            view.setFocusableInTouchMode(false);
        }
        return false;
    }
}

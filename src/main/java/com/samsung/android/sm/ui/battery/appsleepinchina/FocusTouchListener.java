/*
 * Makes the message view focusable for the length of one touch: focus is requested on press, and
 * focusability is dropped on release or cancel. Returning false lets the TextView's own touch
 * handling, and so its movement method, still process each event.
 */
package com.samsung.android.sm.ui.battery.appsleepinchina;

import android.view.MotionEvent;
import android.view.View;

class FocusTouchListener implements View.OnTouchListener {
    final AppSleepInChinaActivity activity;

    FocusTouchListener(AppSleepInChinaActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.setFocusable(true);
            v.setFocusableInTouchMode(true);
            v.requestFocus();
        }
        if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            v.setFocusable(false);
            v.setFocusableInTouchMode(false);
        }
        return false;
    }
}

/*
 * Mirrors touch state onto a list row: pressed on down and released on up. The adapter recolours
 * the row's button from its AppViewHolder tag on every event.
 */
package com.samsung.android.sm.ui.ram;

import android.view.MotionEvent;
import android.view.View;

import com.samsung.android.sm.opt.taskmanager.AppViewHolder;

class ListItemTouchListener implements View.OnTouchListener {
    final RamFragment fragment;

    ListItemTouchListener(RamFragment ramFragment) {
        this.fragment = ramFragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.setPressed(true);
                break;

            case MotionEvent.ACTION_UP:
                view.setPressed(false);
                break;

            default:
                break;

        }

        fragment.appListAdapter.updateButtonColor((AppViewHolder) view.getTag());
        // Returning false leaves the event unconsumed, so the view's own click handling still
        // runs.
        return false;
    }
}

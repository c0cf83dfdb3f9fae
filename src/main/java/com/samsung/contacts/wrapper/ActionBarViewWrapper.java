/*
 * Reads the children of a framework-internal action bar view passed as a plain View; any other
 * view type makes the cast throw ClassCastException.
 */
package com.samsung.contacts.wrapper;

import android.view.View;

import com.android.internal.widget.ActionBarView;

public class ActionBarViewWrapper {

    public static View getChildAt(View actionBarView, int index) {
        return ((ActionBarView) actionBarView).getChildAt(index);
    }

    public static int getChildCount(View actionBarView) {
        return ((ActionBarView) actionBarView).getChildCount();
    }
}

/*
 * Lets callers reach a framework-internal action bar container through plain View arguments. One
 * method checks whether a view is that container, and the other two read its children.
 */
package com.samsung.contacts.wrapper;

import android.view.View;

import com.android.internal.widget.ActionBarContainer;

public class ActionBarContainerWrapper {

    public static boolean isInstanceofActionBarContainer(View actionBarContainer) {
        if (actionBarContainer instanceof ActionBarContainer) {
            return true;
        }
        return false;
    }

    /**
     * Callers should check isInstanceofActionBarContainer first, because any other View makes this
     * cast throw ClassCastException.
     */
    public static int getChildCount(View actionBarContainer) {
        return ((ActionBarContainer) actionBarContainer).getChildCount();
    }

    public static View getChildAt(View actionBarContainer, int index) {
        return ((ActionBarContainer) actionBarContainer).getChildAt(index);
    }
}

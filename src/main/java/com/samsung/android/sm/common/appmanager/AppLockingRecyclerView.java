/*
 * Subclasses RecyclerView and only forwards its three constructors to the superclass; the
 * two-argument form passes 0 as the default style attribute.
 */
package com.samsung.android.sm.common.appmanager;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class AppLockingRecyclerView extends RecyclerView {

    public AppLockingRecyclerView(Context context) {
        super(context);
    }

    public AppLockingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public AppLockingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

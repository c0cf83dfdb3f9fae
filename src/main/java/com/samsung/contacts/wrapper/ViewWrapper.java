package com.samsung.contacts.wrapper;

import android.graphics.Rect;
import android.view.View;

public class ViewWrapper {

    /**
     * Stores in outRect the rectangle where this view and its decorations are currently visible in screen coordinates.
     */
    public static void getBoundsOnScreen(View view, Rect outRect) {
        // Delegates directly to the platform View method, filling outRect in place.
        view.getBoundsOnScreen(outRect);
    }
}

/*
 * A ScrollView that does not pass focus changes to ScrollView when the newly focused view is a
 * GridView, so focusing a grid does not make it scroll that grid into view. Focus moving to any
 * other descendant is handled as usual.
 */
package com.samsung.android.sm.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.ScrollView;

public class NotAutoScrollingScrollView extends ScrollView{
    public NotAutoScrollingScrollView(Context context) {
        super(context);
    }

    public NotAutoScrollingScrollView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public NotAutoScrollingScrollView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        if(!(focused instanceof GridView)){
            super.requestChildFocus(child, focused);
        }

    }
}

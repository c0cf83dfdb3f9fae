/*
 * An image view that, while enabled, reports itself to accessibility services as a Button, both in
 * the events it sends and in the node info they query. When disabled, it keeps the class name
 * ImageView gives it.
 */
package com.samsung.android.sm.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.ImageView;

public class ExpandButtonView extends ImageView{
    public ExpandButtonView(Context context) {
        super(context);
    }

    public ExpandButtonView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ExpandButtonView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);

        // Enabled is checked on every call, so toggling it changes the reported role from the next
        // event on.
        if(isEnabled()) {
            event.setClassName(Button.class.getName());
        }
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);

        if(isEnabled()) {
            info.setClassName(Button.class.getName());
        }
    }
}

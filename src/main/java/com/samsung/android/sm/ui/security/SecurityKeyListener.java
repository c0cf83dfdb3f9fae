/*
 * Key handler for the vendor upsell text. On key-down while that text has focus and a scroll view
 * exists, it posts scroll-and-focus work to the scroll view for two cases. Every other key event
 * is left to the system.
 */
package com.samsung.android.sm.ui.security;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import com.samsung.android.sm.common.CommonUtils;

class SecurityKeyListener implements View.OnKeyListener {
    final SecurityInformationFragment fragment;

    SecurityKeyListener(SecurityInformationFragment securityinformationfragment) {
        fragment = securityinformationfragment;
    }

    // 19/20: D-pad up/down; 33/130: focus search up/down
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        boolean handled = true;
        if (event.getAction() == 0 && fragment.vendorUpsellText.hasFocus() && fragment.scrollView != null) {
            if (keyCode == 19) {
                View upView = fragment.vendorUpsellText.focusSearch(33);
                // Moving up in portrait to an image button without an id (-1 is NO_ID) posts the
                // up-scroll task, which offsets the panel before focusing that button.
                if (upView != null && upView instanceof ImageButton && upView.getId() == -1
                        && CommonUtils.isPortrait((Context) fragment.context)) {
                    fragment.scrollView.post(new FocusUpScrollRunnable(this, upView));
                    return handled;
                }
            } else if (keyCode == 20 && fragment.vendorUpsellText.focusSearch(130) == null
                    && !CommonUtils.isPortrait((Context) fragment.context)) {
                // In landscape, pressing down with nothing focusable below scrolls to the bottom
                // and refocuses the upsell text.
                fragment.scrollView.post(new FocusDownScrollRunnable(this));
                return handled;
            }
        }
        // Returning false lets normal focus movement handle every case not consumed above.
        return false;
    }
}

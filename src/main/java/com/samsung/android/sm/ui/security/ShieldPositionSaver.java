/*
 * Posted by ShieldHelper.savePosition. It reads the effect view's visible rectangle in global
 * (root view) coordinates, stores it with the given mode in the ShieldHelper singleton, and logs
 * the left, top, width and height.
 */
package com.samsung.android.sm.ui.security;

import android.graphics.Rect;

import com.samsung.android.sm.common.devicesecurity.SeatbeltLog;
import com.samsung.android.sm.ui.visualeffect.shield.ShieldEffect;

final class ShieldPositionSaver implements Runnable {

    final ShieldEffect effect;
    final int mode;

    ShieldPositionSaver(ShieldEffect effect, int mode) {
        this.effect = effect;
        this.mode = mode;
    }

    @Override
    public void run() {
        Rect bounds = new Rect();
        this.effect.getGlobalVisibleRect(bounds);
        ShieldHelper.getInstance().saveBounds(bounds, this.mode);
        SeatbeltLog.logDebug("SHIELD position saved-> " + bounds.left + ", " + bounds.top + " -> "
                + bounds.width() + " / " + bounds.height());
    }
}

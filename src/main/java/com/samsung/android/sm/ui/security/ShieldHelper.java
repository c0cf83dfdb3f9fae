/*
 * Holds, for the whole process, the last saved on-screen bounds and mode of a shield effect view,
 * starting from an empty Rect and mode 1. getInstance creates the single instance lazily, using
 * double-checked locking on the volatile field. savePosition posts a ShieldPositionSaver to the
 * view's queue; when that runs it measures the view and stores the result through saveBounds,
 * which keeps its own copy of the Rect.
 */
package com.samsung.android.sm.ui.security;

import android.graphics.Rect;

import com.samsung.android.sm.common.devicesecurity.SeatbeltLog;
import com.samsung.android.sm.ui.visualeffect.shield.ShieldEffect;

public final class ShieldHelper {

    private static volatile ShieldHelper instance;

    public static ShieldHelper getInstance() {
        if (instance == null) {
            synchronized (ShieldHelper.class) {
                if (instance == null) {
                    instance = new ShieldHelper();
                }
            }
        }
        return instance;
    }

    public static void savePosition(final ShieldEffect view, final int mode) {
        if (view != null) {
            view.post(new ShieldPositionSaver(view, mode));
        }
    }

    private Rect bounds;
    private int mode;

    private ShieldHelper() {
        SeatbeltLog.logDebug("ShieldHelper init");
        this.bounds = new Rect();
        this.mode = 1;
    }

    public void saveBounds(Rect bounds, int mode) {
        this.bounds = new Rect(bounds);
        this.mode = mode;
    }
}

/*
 * Reacts to observed content changes. With no scan running, it recomputes the security status;
 * during a scan, it updates only the shield effect color.
 */
package com.samsung.android.sm.ui.security;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

class ShieldContentObserver extends ContentObserver {
    final PanelShieldFragment fragment;

    ShieldContentObserver(PanelShieldFragment parent, Handler handler) {
        super(handler);
        fragment = parent;
    }

    public void onChange(boolean flag, Uri uri) {
        if (!fragment.mScanningState) {
            fragment.setSecurityStatus();
        } else {
            fragment.updateShieldEffectColor();
        }
    }
}

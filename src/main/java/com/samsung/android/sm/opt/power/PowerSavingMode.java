/*
 * Reads once, when the class loads, whether ultra power saving is supported and exposes the answer
 * as a constant. A null answer from ActionResolver counts as unsupported.
 */
package com.samsung.android.sm.opt.power;

import android.util.secutil.Log;

import com.samsung.android.sm.base.sysinfo.ActionResolver;

public class PowerSavingMode {
    public static final boolean supportUltraPowerSavingMode;

    static {
        Boolean ret = ActionResolver.isUltraPowerSavingSupported();
        boolean supported = ret != null ? ret.booleanValue() : false;
        supportUltraPowerSavingMode = supported;
        Log.secD("PowerSavingMode", "supportUltraPowerSavingMode: " + supportUltraPowerSavingMode);
    }
}

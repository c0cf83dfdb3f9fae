/*
 * Reads the low-power context engine's switches from SmApplication properties on every call,
 * keeping nothing.
 */
package com.samsung.android.sm.database.lowpowercontext;

import android.content.Context;

import com.samsung.android.sm.base.SmApplication;

/**
 * Switches of the in-app low-power context engine.
 */
public class AasaLowpowerFeature {
    /** The engine runs where app power saving (the app freezer) is a feature of the model. */
    public static boolean isEnabled(Context context) {
        // The context is not used. The answer comes from the property alone.
        return SmApplication.isPropertyEnabled("battery.app.powersaving");
    }

    /** Screen on/off records feed the idle-period analysis, so they are kept with the engine. */
    public static boolean isScreenStateLogEnabled() {
        // Same property as isEnabled, so the screen log is on exactly when the engine is.
        return SmApplication.isPropertyEnabled("battery.app.powersaving");
    }

    /** Developer builds analyse on every request instead of once a day. */
    public static boolean isAnalysisCondition() {
        return SmApplication.isPropertyEnabled("user.developer");
    }
}

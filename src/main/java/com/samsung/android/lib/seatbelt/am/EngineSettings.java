/*
 * Builds the antimalware engine's settings for a context, rooted at a private directory of the
 * app.
 */
package com.samsung.android.lib.seatbelt.am;

import android.content.Context;

import com.zenrivio.antimalware.engine.EngineManager;

/**
 * The engine's settings for this application: its definitions live in the app's private
 * "seatbelt" folder.
 */
class EngineSettings extends EngineManager.Settings {
    private EngineSettings(Context context) {
        // getDir creates the folder when it is missing, so the engine always gets a path that
        // exists.
        super(context.getDir("seatbelt", Context.MODE_PRIVATE));
    }

    static EngineSettings create(Context context) {
        return new EngineSettings(context);
    }
}

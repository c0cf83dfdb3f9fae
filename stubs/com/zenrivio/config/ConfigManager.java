/*
 * Stand-in for the anti-malware engine vendor's configuration. No update server is configured
 * here, so there is no network update source.
 */
package com.zenrivio.config;

import android.content.Context;

public class ConfigManager {
    private static ConfigManager instance;

    public static synchronized ConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    /** The update source for the given region, or null when none is configured. */
    public String getUpdateSource(String region) {
        return null;
    }

    public Object getUpdateOptions() {
        return null;
    }
}

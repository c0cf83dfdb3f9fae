/*
 * Immutable pair of engine and database version strings; AmEngine builds one at open and another
 * after a successful update, to report the old and new versions.
 */
package com.samsung.android.lib.seatbelt.am;

/**
 * The information about the engine.
 */
public class AmEngineInfo {
    private final String databaseVersion;
    private final String engineVersion;

    public AmEngineInfo(String engineVersion, String databaseVersion) {
        this.engineVersion = engineVersion;
        this.databaseVersion = databaseVersion;
    }

    public String getDatabaseVersion() {
        return databaseVersion;
    }

    public String getEngineVersion() {
        return engineVersion;
    }
}

/*
 * Stand-in for the vendor framework's CscFeature (the country/carrier customisation table),
 * which the device's framework provides and no registry serves. A feature's value is the JVM
 * system property of the same name (e.g. -DCscFeature_SmartManager_ConfigDashboard=...), so a
 * run can choose a country variant; an unset feature answers the plain default.
 */
package com.sec.android.app;

public class CscFeature {
    private static final CscFeature sInstance = new CscFeature();

    public static CscFeature getInstance() {
        return sInstance;
    }

    public String getString(String tag) {
        return System.getProperty(tag, "");
    }

    public boolean getEnableStatus(String tag) {
        return getEnableStatus(tag, false);
    }

    public boolean getEnableStatus(String tag, boolean defaultValue) {
        String value = System.getProperty(tag);
        return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
    }
}

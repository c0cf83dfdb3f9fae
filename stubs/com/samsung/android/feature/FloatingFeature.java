/*
 * Stand-in for the vendor framework's FloatingFeature (model features), which SFloatingFeature
 * loads by reflection. A feature's value is the JVM system property of the same name (e.g.
 * -DSEC_FLOATING_FEATURE_COMMON_SUPPORT_DUAL_DISPLAY=true), so a run can choose a model variant;
 * an unset feature answers the default.
 */
package com.samsung.android.feature;

public class FloatingFeature implements IFloatingFeature {
    private static final FloatingFeature sInstance = new FloatingFeature();

    public static FloatingFeature getInstance() {
        return sInstance;
    }

    @Override
    public boolean getEnableStatus(String name) {
        return getEnableStatus(name, false);
    }

    @Override
    public boolean getEnableStatus(String name, boolean defValue) {
        String value = System.getProperty(name);
        return value == null ? defValue : Boolean.parseBoolean(value.trim());
    }

    @Override
    public String getString(String name) {
        return getString(name, "");
    }

    @Override
    public String getString(String name, String defValue) {
        return System.getProperty(name, defValue);
    }

    @Override
    public int getInteger(String name) {
        return getInteger(name, -1);
    }

    @Override
    public int getInteger(String name, int defValue) {
        try {
            return Integer.parseInt(System.getProperty(name, "").trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}

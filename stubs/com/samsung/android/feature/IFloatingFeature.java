/*
 * Stand-in for the vendor framework's IFloatingFeature, the model-feature table that
 * SFloatingFeature reaches through FloatingFeature; no registry serves it.
 */
package com.samsung.android.feature;

public interface IFloatingFeature {
    boolean getEnableStatus(String name);

    boolean getEnableStatus(String name, boolean defValue);

    String getString(String name);

    String getString(String name, String defValue);

    int getInteger(String name);

    int getInteger(String name, int defValue);
}

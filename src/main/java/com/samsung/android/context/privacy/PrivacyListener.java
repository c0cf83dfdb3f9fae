/*
 * Callbacks that PrivacyServiceConnection makes when the privacy service connects or disconnects.
 */
package com.samsung.android.context.privacy;

public interface PrivacyListener {
    void onConnected();

    void onDisconnected();
}

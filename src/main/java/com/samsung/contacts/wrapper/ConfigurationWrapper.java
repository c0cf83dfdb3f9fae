/*
 * Answers the keyboard-cover query with false for every Configuration, without reading it.
 */
package com.samsung.contacts.wrapper;

import android.content.res.Configuration;

public class ConfigurationWrapper {
    public static boolean isMobileKeyboardCovered(Configuration configuration) {
        return false;
    }
}

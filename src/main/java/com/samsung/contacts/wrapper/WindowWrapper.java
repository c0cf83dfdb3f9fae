/*
 * Passes the given private flag bits straight to Window.addPrivateFlags.
 */
package com.samsung.contacts.wrapper;

import android.view.Window;

public class WindowWrapper {
    public static void addPrivateFlags(Window window, int privateFlags) {
        window.addPrivateFlags(privateFlags);
    }
}

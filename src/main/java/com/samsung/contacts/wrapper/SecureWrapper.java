/*
 * Reads secure settings, builds their content URIs and names two secure setting keys. getString
 * returns null when the setting has no value. getUriFor gives a URI that can be used to register a
 * ContentObserver.
 */
package com.samsung.contacts.wrapper;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.Settings;

public class SecureWrapper {
    public static final String CARRIER_MATCH_ENABLED = "carrier_match_enabled";
    public static final String PREFERRED_TTY_MODE = "preferred_tty_mode";
    
    public static String getString(ContentResolver cr, String name) {
        return android.provider.Settings.Secure.getString(cr, name);
    }

    public static Uri getUriFor(String specedValue) {
        return android.provider.Settings.Secure.getUriFor(specedValue);
    }

}

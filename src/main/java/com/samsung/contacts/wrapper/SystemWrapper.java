/*
 * Holds three setting key strings for use as lookup names.
 */
package com.samsung.contacts.wrapper;

public class SystemWrapper {
    public static final String VIBRATE_IN_SILENT = "vibrate_in_silent";
    public static final String PREFERED_VOICE_CALL = "prefered_voice_call";
    public static final String EASY_MODE_CONTACTS = "easy_mode_contacts";

}

package com.samsung.contacts.wrapper;

/**
 * {@link android.content.Intent} value holder
 *
 */
public class IntentWrapper {

    /**
     * intent for the case of Sync status is changed
     */
    public static final String ACTION_SYNC_STATE_CHANGED = "android.intent.action.SYNC_STATE_CHANGED";

}

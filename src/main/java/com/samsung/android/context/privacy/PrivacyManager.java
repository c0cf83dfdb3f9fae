/*
 * Client for the external privacy service. bindService sends an explicit bind request.
 * PrivacyServiceConnection later fills the service field and calls the listener, and only after
 * that can enablePermissions and disablePermissions turn UsageType values into integer codes and
 * send them. Calls made before the connection arrives, or after a disconnect, throw
 * IllegalStateException.
 */
package com.samsung.android.context.privacy;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;

public class PrivacyManager {
    /**
     * unbindService needs the same object that bindService received, so one instance is kept for
     * both.
     */
    private ServiceConnection connection = new PrivacyServiceConnection(this);
    private Context context;
    /**
     * Package-private so that PrivacyServiceConnection can set service and drop the listener.
     */
    PrivacyListener listener;
    IPrivacyManager service;

    public PrivacyManager(Context context, PrivacyListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public boolean bindService() {
        Intent intent = new Intent("com.samsung.android.providers.context.privacy.IPrivacyManager");
        intent.setClassName("com.samsung.android.providers.context", "com.samsung.android.providers.context.privacy.PermissionManagerService");
        // The result only says whether the request was accepted. service stays null until
        // onServiceConnected runs.
        return this.context.bindService(intent, this.connection, 1);
    }

    public void unbind() {
        // service keeps its last value here, and an explicit unbind does not lead to
        // onServiceDisconnected, so the listener is not told.
        this.context.unbindService(this.connection);
    }

    /**
     * A null array fails with IllegalArgumentException before the connection is checked. A null
     * element throws NullPointerException at getCode. An empty array still makes a remote call,
     * with no codes. Example: {USE_APP, PLAY_MUSIC} is sent as {1, 5}.
     */
    public void enablePermissions(UsageType[] usageTypes) throws IllegalArgumentException, IllegalStateException, SecurityException, RemoteException {
        if (usageTypes == null) {
            throw new IllegalArgumentException("The input argument is null");
        } else if (this.service == null) {
            throw new IllegalStateException("The instance is not initialized or initialization is in progress");
        } else {
            int[] codes = new int[usageTypes.length];
            for (int i = 0; i < usageTypes.length; i++) {
                codes[i] = usageTypes[i].getCode();
            }
            this.service.enableActions(codes);
        }
    }

    /**
     * Same checks and code mapping as enablePermissions, sent through disableActions.
     */
    public void disablePermissions(UsageType[] usageTypes) throws IllegalArgumentException, IllegalStateException, SecurityException, RemoteException {
        if (usageTypes == null) {
            throw new IllegalArgumentException("The input argument is null");
        } else if (this.service == null) {
            throw new IllegalStateException("The instance is not initialized or initialization is in progress");
        } else {
            int[] codes = new int[usageTypes.length];
            for (int i = 0; i < usageTypes.length; i++) {
                codes[i] = usageTypes[i].getCode();
            }
            this.service.disableActions(codes);
        }
    }

    /**
     * Each constant carries the integer sent to the service. The codes run from 1 to 24 in
     * declaration order, so each equals ordinal() + 1.
     */
    public enum UsageType {
        USE_APP(1),
        MANAGE_APP(2),
        TAKE_PHOTO(3),
        RECORD_VIDEO(4),
        PLAY_MUSIC(5),
        PLAY_VIDEO(6),
        EXCHANGE_CALL(7),
        EXCHANGE_MESSAGE(8),
        EXCHANGE_EMAIL(9),
        BROWSE_WEB(10),
        SEARCH_KEYWORD(11),
        TRACK_ROAMING(12),
        CHANGE_DEVICE_STATUS(13),
        USE_WIFI(14),
        MOVE_PLACE(15),
        RECORD_AUDIO(16),
        WRITE_DOCUMENT(17),
        CAPTURE_CONTENT(18),
        MOVE_LOCATION(19),
        CHANGE_ACTIVITY(20),
        MOVE_AREA(21),
        STATUS_PLACE(22),
        UPLOAD_APP_FEATURE_SURVEY(23),
        UPLOAD_ALWAYS_SERVICE(24);

        private final int code;

        private UsageType(int code) {
            this.code = code;
        }

        public int getCode() {
            return this.code;
        }
    }
}

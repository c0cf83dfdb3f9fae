/*
 * Reads call and service state through the internal ITelephony binder interface. Each method that
 * calls the service catches RemoteException, prints the stack trace and returns a fallback value.
 * isVideoCall looks the service up itself instead of taking the interface as an argument.
 */
package com.samsung.contacts.wrapper;

import android.content.Context;
import android.os.RemoteException;
import android.os.ServiceManager;

import com.android.internal.telephony.ITelephony;

public class ITelephonyWrapper {

    public static void cancelMissedCallsNotification(ITelephony iTelephony) {
        // Intentionally empty
    }

    public static int getActivePhoneType(ITelephony iTelephony) {
        // 0 is returned when the remote call fails.
        int phonetype = 0;
        try {
            phonetype = iTelephony.getActivePhoneType();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return phonetype;
    }

    public static int getDefaultSimForVoiceCalls(ITelephony iTelephony) {
        return -1;
    }

    public static boolean isOffhook(ITelephony iTelephony) {
        // A failed call returns false, which looks the same as not being off hook.
        boolean offhook = false;
        try {
            offhook = iTelephony.isOffhook();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return offhook;
    }

    public static boolean showCallScreenWithDialpad(ITelephony iTelephony, boolean dailerOpen) {
        return false;
    }

    public static boolean needsOtaServiceProvisioning(ITelephony iTelephony) {
        boolean isEnable = false;
        try {
            isEnable = iTelephony.needsOtaServiceProvisioning();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return isEnable;
    }

    public static int getServiceState(ITelephony iTelephony) {
        // -1 is returned when the remote call fails.
        int status = -1;
        try {
            status = iTelephony.getServiceState();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return status;
    }

    public static boolean isVideoCall() {
        try {
            // checkService gives null when the telephony service is not registered; the null check
            // then falls through to false.
            ITelephony iTelephony = ITelephony.Stub.asInterface(ServiceManager.checkService(Context.TELEPHONY_SERVICE));
            if (iTelephony != null) {
                return iTelephony.isVideoCall();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

}

/*
 * Queries the SIM phone book binder interface for a subscription id. A RemoteException is turned
 * into a printed stack trace plus a fallback value.
 */
package com.samsung.contacts.wrapper;

import android.os.RemoteException;

import com.android.internal.telephony.IIccPhoneBook;

public class IIccPhoneBookWrapper {
    public static final String TAG = "IIccPhoneBookWrapper";

    public static int[] getAdnLikesInfoUsingSubId(IIccPhoneBook iIccPb, long subId, int requestdata) {
        // Stays null if the remote call throws, so callers must null-check the returned array.
        int[] adnLikesInfo = null;
        try {
            adnLikesInfo = iIccPb.getAdnLikesInfoForSubscriber(subId, requestdata);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return adnLikesInfo;
    }

    public static int getAdnLikesSimStatusInfoUsingSubId(IIccPhoneBook iIccPb, long subId, int requestdata) throws RemoteException {
        // -1 is what comes back when the remote call throws.
        int adnLikesSimStatus = -1 ;
        try {
            adnLikesSimStatus = iIccPb.getAdnLikesSimStatusInfoForSubscriber(subId, requestdata);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return adnLikesSimStatus;
    }
}

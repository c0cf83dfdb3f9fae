/*
 * Fetches the USIM phone book capability info for a subscription id through the SIM phone book
 * binder interface.
 */
package com.samsung.contacts.wrapper;

import android.os.RemoteException;

import com.android.internal.telephony.IIccPhoneBook;
import com.android.internal.telephony.uicc.UsimPhonebookCapaInfo;

public class UsimPhonebookCapaInfoWrapper {
    public static final String TAG = "UsimPhonebookCapaInfoWrapper";

    public static UsimPhonebookCapaInfo getUsimPBCapaInfoUsingSubId(IIccPhoneBook iIccPb, long subId) throws RemoteException {
        // Stays null if the remote call throws, since the exception is caught and printed; callers
        // must handle a null result.
        UsimPhonebookCapaInfo usimPBCapaInfo = null;
        try {
            usimPBCapaInfo = iIccPb.getUsimPBCapaInfoForSubscriber(subId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return usimPBCapaInfo;
    }

 
}

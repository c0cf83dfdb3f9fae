/*
 * Static SIM helpers built on internal telephony classes. They report whether the device has more
 * than one SIM slot and whether any SIM has its PIN lock enabled, with three separate checks. They
 * also find the active subscription in a given slot. getMultiSimLockState uses findRecordBySlotId
 * to map each slot to a subscription and then to its Phone.
 */
package com.samsung.android.smcore;

import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.secutil.Log;

import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;
import com.samsung.android.telephony.MultiSimManager;

import java.util.List;

public class IccCardWrapper {

    /**
     * Returns true only when the slot count is above 1.
     */
    public static boolean isMultiSimModel() {
        if (MultiSimManager.getSimSlotCount() > 1) {
            return true;
        }
        return false;
    }

    public static boolean getMultiSimLockStateLegacy(Context mContext) {
        // MultiSIM
        boolean isLock = false;
        int locked = 0;

        // A SIM counts as locked if ICC lock is enabled or the SIM state is PIN_REQUIRED.
        if (PhoneFactory.getDefaultPhone().getIccCard().getIccLockEnabled() || TelephonyManager.getDefault().getSimState() == TelephonyManager.SIM_STATE_PIN_REQUIRED) {
            locked++;
        }
        // The second phone, index 1, is checked only when more than one SIM is inserted. The
        // counter is only compared with zero.
        if (MultiSimManager.getInsertedSimCount() > 1) {
            Phone phone = PhoneFactory.getPhone(1);
            if (phone != null && (phone.getIccCard().getIccLockEnabled() || (TelephonyManager.getDefault().getSimState(1) == TelephonyManager.SIM_STATE_PIN_REQUIRED))) {
                locked++;
            }
        }

        if (locked == 0) {
            isLock = false;
        } else {
            isLock = true;
        }

        return isLock;
    }

    /**
     * Returns false on devices reporting one SIM or fewer. Otherwise it returns true at the first
     * slot whose active subscription's phone has ICC lock enabled. Slots with no active
     * subscription are skipped.
     */
    public static boolean getMultiSimLockState(Context mContext) {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        int numPhones = tm.getSimCount();
        PhoneFactory.getDefaultPhone();

        if (numPhones > 1) {
            for (int i = 0; i < numPhones; i++) {
                SubscriptionInfo sir = findRecordBySlotId(mContext, i);
                if (sir != null) {
                    Phone phone = PhoneFactory.getPhone(SubscriptionManager.getPhoneId(sir.getSubscriptionId()));
                    if (phone.getIccCard().getIccLockEnabled()) {
                        return true;
                    }
                }
            }
        }
        return false;

    }

    /**
     * Linear scan where the first match wins. A null list or no matching slot returns null.
     */
    public static SubscriptionInfo findRecordBySlotId(Context mContext, final int slotId) {
        List<SubscriptionInfo> sirs = SubscriptionManager.from(mContext).getActiveSubscriptionInfoList();
        if (sirs != null) {
            final int count = sirs.size();
            for (int i = 0; i < count; i++) {
                SubscriptionInfo sir = sirs.get(i);
                if (sir.getSimSlotIndex() == slotId) {
                    return sir;
                }
            }
        }
        return null;
    }

    /**
     * Checks the default phone first, then every phone. An exception in either stage is logged and
     * swallowed, so the second stage still runs. Returns false if no phone is locked or both
     * stages throw.
     */
    public static boolean getIccLockEnabled() {
        boolean mMsisdnSim1Lock = false;

        try {
            Phone mSim1Phone = PhoneFactory.getDefaultPhone();
            if (mSim1Phone.getIccCard().getIccLockEnabled()) {
                mMsisdnSim1Lock = true;
                Log.secI("ContextAgent", "getDefaultPhone, Sim locked : " + mSim1Phone.getMsisdn());
                return mMsisdnSim1Lock;
            }
        } catch (Exception e) {
            Log.secW("ContextAgent", "getDefaultPhone, exception", e);
        }

        try {
            for (Phone mSim21Phone : PhoneFactory.getPhones()) {
                if (mSim21Phone.getIccCard().getIccLockEnabled()) {
                    mMsisdnSim1Lock = true;
                    Log.secI("ContextAgent", "getPhones, Sim locked : " + mSim21Phone.getMsisdn());
                    return mMsisdnSim1Lock;
                }
            }
        } catch (Exception e) {
            Log.secW("ContextAgent", "getPhones, exception", e);
        }
        return mMsisdnSim1Lock;
    }

}

/*
 * Stand-in for the vendor framework's multi-SIM helper (com.samsung.android.telephony.MultiSimManager),
 * which no registry serves. Answers from the platform's TelephonyManager and SubscriptionManager,
 * which model the SIM slots the device has (one on a single-SIM device).
 */
package com.samsung.android.telephony;

import android.app.ActivityThread;
import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

public class MultiSimManager {
    /** Service type that the callers ask the default subscription for: mobile data. */
    private static final int TYPE_DATA = 3;

    private static Context context() {
        return ActivityThread.currentApplication();
    }

    private static TelephonyManager telephony() {
        return (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static SubscriptionInfo subscriptionInSlot(int slotId) {
        return SubscriptionManager.from(context()).getActiveSubscriptionInfoForSimSlotIndex(slotId);
    }

    public static int getSimSlotCount() {
        return telephony().getPhoneCount();
    }

    /** A card is in the slot when the slot's SIM state is known and not absent. */
    public static boolean hasIccCard(int slotId) {
        int state = telephony().getSimState(slotId);
        return state != TelephonyManager.SIM_STATE_UNKNOWN && state != TelephonyManager.SIM_STATE_ABSENT;
    }

    public static int getInsertedSimCount() {
        int count = 0;
        for (int slot = 0; slot < getSimSlotCount(); slot++) {
            if (hasIccCard(slot)) {
                count++;
            }
        }
        return count;
    }

    public static boolean isNoSIM() {
        return getInsertedSimCount() == 0;
    }

    /** The subscription ids in the slot, or null when no subscription is active there. */
    public static int[] getSubscriptionId(int slotId) {
        SubscriptionInfo info = subscriptionInSlot(slotId);
        return info == null ? null : new int[] {info.getSubscriptionId()};
    }

    public static int getDefaultSubscriptionId(int type) {
        return type == TYPE_DATA ? SubscriptionManager.getDefaultDataSubscriptionId()
                : SubscriptionManager.getDefaultSubscriptionId();
    }

    public static int getSlotId(int subId) {
        SubscriptionInfo info = SubscriptionManager.from(context()).getActiveSubscriptionInfo(subId);
        return info == null ? SubscriptionManager.INVALID_SIM_SLOT_INDEX : info.getSimSlotIndex();
    }

    /** The subscriber id (IMSI) of the SIM in the slot, or null when no subscription is active there. */
    public static String getSubscriberId(int slotId) {
        SubscriptionInfo info = subscriptionInSlot(slotId);
        return info == null ? null
                : telephony().createForSubscriptionId(info.getSubscriptionId()).getSubscriberId();
    }
}

/*
 * Defines zero-based SIM slot constants and calls the multi-SIM manager for the slot count and for
 * appending a slot to a name. The other queries return fixed values without consulting any
 * service.
 */
package com.samsung.contacts.wrapper;

import android.content.Context;

import com.samsung.android.telephony.MultiSimManager;

public class MultiSimManagerWrapper {

    /**
     * Slots are numbered from 0, so the second slot is index 1.
     */
    public static final int SIMSLOT1 = 0;
    public static final int SIMSLOT2 = 1;
    public static final int SIMSLOT3 = 2;

    public static int getSimSlotCount() {
        return MultiSimManager.getSimSlotCount();
    }

    public static boolean getIsSIMOn(Context context,int slotNum) {
        return false;
    }

    public static int getActivatedSimNum(Context context) {
        return 0;
    }

    public static int getInsertedSimNum() {
        return 0;
    }

    public static String appendSimSlot(String name,int slotNum) {
        return MultiSimManager.appendSimSlot(name,slotNum);
    }

    public static String appendPropertySimSlot(String property,int slotNum) {
        return (new StringBuilder(property)).toString();
    }

}

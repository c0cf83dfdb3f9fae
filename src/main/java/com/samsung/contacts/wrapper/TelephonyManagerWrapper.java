/*
 * Calls TelephonyManager for voice capability, SDN and ISIM data, SIM state per slot, line numbers
 * and call checks, plus a static flag setter. Some methods take a manager instance. Others fetch
 * one from the context or from TelephonyManager.getDefault.
 */
package com.samsung.contacts.wrapper;

import android.content.Context;
import android.telephony.TelephonyManager;

public class TelephonyManagerWrapper {
    public static void setIsSelecttelecomDF(boolean isSelecttelecomDF) {
        // This writes a static field, so the value applies to every TelephonyManager user in the
        // process, not to a single instance.
        TelephonyManager.isSelecttelecomDF=isSelecttelecomDF;
    }
    public static boolean isVoiceCapable(TelephonyManager telephonyManager) {
        return telephonyManager.isVoiceCapable();
    }
    public static boolean getSdnAvailable(TelephonyManager telephonyManager) {
        return telephonyManager.getSdnAvailable();
    }
    public static String getIsimImpi(TelephonyManager telephonyManager) {
        return telephonyManager.getIsimImpi();
    }
    public static int getSimStatus(Context context, int slotId) {
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimState(slotId);
    }
    public static String getSim2ProfileNum(long subId) {
        TelephonyManager telephonymanager = TelephonyManager.getDefault();
        String number = telephonymanager != null?telephonymanager.getLine1NumberForSubscriber(subId):null;
        return number;
    }

    public static boolean hasCall(String amEALevel1SHIntenttest){
           boolean ret=true;
           ret = TelephonyManager.getDefault().hasCall(amEALevel1SHIntenttest);
        return ret;
    }
}

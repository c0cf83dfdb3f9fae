/*
 * Answers device-state questions for the rest of the app: audio, call, FM and recording activity,
 * SIM lock, battery timings, ringer and power-saving support, and package protection. It reaches
 * hidden or vendor platform classes through ReflectUtils instead of calling them directly. Every
 * method is static and shares no state beyond the log tag, so each call repeats its lookups.
 * Failures are absorbed rather than thrown and fall back to false, null, a caller default or a
 * negative number. Callers must read null and negatives as "unknown". The two time queries share
 * roundRemainingTime, which turns milliseconds into whole minutes.
 */
package com.samsung.android.sm.base.sysinfo;

import android.content.Context;
import android.media.AudioManager;
import android.os.IBinder;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.secutil.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class ActionResolver {
    static final String TAG = ActionResolver.class.getSimpleName();

    // Ref : android.media.SamsungAudioManager
    public static boolean isUsingAudio(Context context, String pkgName) {
        // A new SamsungAudioManager is built on every call. A missing class, constructor or
        // method, or any throwable during the call, ends either in the catch or in a null result.
        Class samsungAudioManagerClass = null;
        Constructor constructor = null;
        Object samsungAudioManager = null;
        Method isUsingAudioMethod = null;
        Boolean ret = null;
        try {
            samsungAudioManagerClass = ReflectUtils.loadClass(
                    "android.media.SamsungAudioManager");
            constructor = samsungAudioManagerClass.getConstructor(Context.class);
            samsungAudioManager = ReflectUtils.newInstance(constructor, context);
            isUsingAudioMethod = ReflectUtils.findMethod(samsungAudioManagerClass,
                    "isUsingAudio", String.class);

            ret =  ReflectUtils.invokeMethod(samsungAudioManager, null,
                    isUsingAudioMethod, pkgName);
        } catch (Exception | Error e) {
            Log.secE(TAG, "SamsungAudioManager api error", e);
            ret = null;
        }
        // Null means the answer could not be obtained, and it is reported the same as not using
        // audio.
        return ret != null && ret;
    }

    // Ref : AudioManager
    public static Boolean isVoiceCallActive(Context context) {
        Boolean isVoiceCallActive;
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        try {
            // Null, not false, comes back when AudioManager lacks the method on this build
            // (invokeMethod returns its null default) or when the call throws, so callers can tell
            // unknown from inactive.
            isVoiceCallActive = ReflectUtils.invokeMethod(am, null,
                    ReflectUtils.findMethod(AudioManager.class, "isVoiceCallActive"));
        } catch (Exception | Error e) {
            isVoiceCallActive = null;
        }
        return isVoiceCallActive;
    }

    // Ref : AudioManager
    public static Boolean isFmActive(Context context) {
        Boolean isFmActive;
        AudioManager am = (AudioManager) context.getSystemService(context.AUDIO_SERVICE);
        try {
            // The platform method is looked up by the exact spelling isFMActive; a null result
            // means unknown.
            isFmActive = ReflectUtils.invokeMethod(am, null,
                    ReflectUtils.findMethod(AudioManager.class, "isFMActive"));
        } catch (Exception | Error e) {
            isFmActive = null;
        }
        return isFmActive;
    }

    // Ref : AudioManager
    public static Boolean isRecordActive(Context context) {
        Boolean isRecordActive;
        AudioManager am = (AudioManager) context.getSystemService(context.AUDIO_SERVICE);
        try {
            // Null when isRecordActive is absent or fails.
            isRecordActive = ReflectUtils.invokeMethod(am, null,
                    ReflectUtils.findMethod(AudioManager.class, "isRecordActive"));
        } catch (Exception | Error ex) {
            isRecordActive = null;
        }
        return isRecordActive;
    }

    public static String getBatteryAbuseAction(String settingsAction) {
        Class<?> c = ReflectUtils.loadClass("com.android.server.bartender.BatteryStatsDBHelper");
        Field field = ReflectUtils.findField(c, "ACTION_BATTERY_ABUSE");
        // settingsAction is the default value, so a missing class or field returns settingsAction
        // itself rather than null. The class object is passed as the target, which Field.get
        // ignores for a static field.
        String action = ReflectUtils.readField(c, settingsAction, field);
        // The second class is tried only when the first read yields null. With a non-null
        // settingsAction that happens only if the field exists and holds null; with a null
        // settingsAction, a missing first class also leads here.
        if (action == null) {
            c = ReflectUtils.loadClass("com.android.internal.os.BatteryStatsDBHelper");
            field = ReflectUtils.findField(c, "ACTION_BATTERY_ABUSE");
            action = ReflectUtils.readField(c, settingsAction, field);
        }
        return action;
    }

    /**
     * Returns true on the first active SIM whose ICC lock is enabled. Returns false when none is
     * locked or no slot has an active subscription, and null when any reflective step throws.
     */
    public static Boolean isSimLocked(Context context) {
        Boolean simLocked;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(
                    Context.TELEPHONY_SERVICE);
            Method getSimCountMethod = ReflectUtils.findMethod(TelephonyManager.class,
                    "getSimCount");
            // If getSimCount is absent, invokeMethod returns null, and unboxing into int throws;
            // the catch turns that into a null result.
            int simSlotsCount = ReflectUtils.invokeMethod(tm, null, getSimCountMethod);
            Class<?> phoneFactoryClass =
                    ReflectUtils.loadClass("com.android.internal.telephony.PhoneFactory");

            Method getPhoneMethod = ReflectUtils.findMethod(phoneFactoryClass, "getPhone", int.class);
            // An empty parameter array makes getIccCard and getIccLockEnabled resolve as
            // no-argument methods.
            Class<?>[] methodArgs = new Class<?>[0];
            Class<?> c = ReflectUtils.loadClass("com.android.internal.telephony.Phone");
            Method getIccCardMethod = ReflectUtils.findMethod(c, "getIccCard", methodArgs);
            c = ReflectUtils.loadClass("com.android.internal.telephony.IccCard");
            Method isIccLockEnabledMethod = ReflectUtils.findMethod(c,
                    "getIccLockEnabled",
                    methodArgs);
            // c now holds SubscriptionManager and is later passed as the receiver of getPhoneId,
            // which Method.invoke ignores for a static method.
            c = SubscriptionManager.class;
            Method getPhoneIdMethod = ReflectUtils.findMethod(c, "getPhoneId", int.class);
            int phoneId;
            Object[] parameters;
            // Starting at false means zero slots, or no active subscription in any slot, reports
            // unlocked.
            simLocked = false;
            for (int i = 0; i < simSlotsCount; i++) {
                SubscriptionInfo subInfo = getSubscriptionInfoForSlot(context, i);
                if (subInfo == null) {
                    // Sim card is not existing in this slot
                    continue;
                }
                parameters = new Object[1];
                parameters[0] = subInfo.getSubscriptionId();
                // The chain runs from subscription id to phone id, then to the Phone, then to its
                // IccCard. A null anywhere makes the next invoke return null, and the int or
                // boolean unboxing then throws, ending in the null result.
                phoneId = ReflectUtils.invokeMethod(c, null, getPhoneIdMethod, parameters);
                Object phone = ReflectUtils.invokeMethod(phoneFactoryClass, null, getPhoneMethod,
                        phoneId);
                Object iccCard = ReflectUtils.invokeMethod(phone, null, getIccCardMethod);
                boolean isIccLockEnabled = ReflectUtils.invokeMethod(iccCard, null,
                        isIccLockEnabledMethod);
                if (isIccLockEnabled) {
                    simLocked = true;
                    break;
                }
            }
        } catch (Exception | Error ex) {
            Log.secE(TAG, "getSimLock api error", ex);
            simLocked = null;
        }
        return simLocked;
    }

    /**
     * Linear search of the active subscriptions for one whose slot index equals slot. Returns null
     * when the list is null, empty or has no match. The list is fetched again on each call, once
     * per slot.
     */
    private static SubscriptionInfo getSubscriptionInfoForSlot(Context context, int slot) {
        SubscriptionManager subscriptionMgr =
                SubscriptionManager.from(context);
        List<SubscriptionInfo> subInfoList = subscriptionMgr.getActiveSubscriptionInfoList();
        SubscriptionInfo subInfo = null;
        if (subInfoList != null) {
            int subInfoCount = subInfoList.size();
            for (int i = 0; i < subInfoCount; i++) {
                SubscriptionInfo tempSubInfo = subInfoList.get(i);
                if (tempSubInfo.getSimSlotIndex() == slot) {
                    subInfo = tempSubInfo;
                    break;
                }
            }
        }
        return subInfo;
    }

    /**
     * Returns minutes as a Long. The result is -2 when the batterystats service is missing, the
     * call throws or it returns null. Otherwise it is the computed time passed through
     * roundRemainingTime without adaptive rounding.
     */
    public static Long getChargeTimeRemaining() {
        Long ret = Long.valueOf(-2);
        long result = -2;
        IBinder b = ReflectUtils.ServiceLookup.getService("batterystats");
        if (b == null) {
            Log.secW(TAG, "batterystats service doesn't exist.");
            return ret;
        }

        try {
            // The binder's interface descriptor names the interface class; its nested $Stub class
            // supplies asInterface, which wraps the raw binder into a callable object.
            Class<?> parentClass = ReflectUtils.loadClass(b.getInterfaceDescriptor());
            Class<?> serviceClass = ReflectUtils.loadClass(b.getInterfaceDescriptor() + "$Stub");
            Method asInterface = ReflectUtils.findMethod(serviceClass, "asInterface", IBinder.class);
            Object service = null;
            if (asInterface != null) {
                service = asInterface.invoke(serviceClass, b);
            }

            // If asInterface was not found, service stays null, and invoking an instance method on
            // null throws; the catch logs it and -2 is returned.
            Method getChargeTimeRemaining =
                    ReflectUtils.findMethod(parentClass, "computeChargeTimeRemaining");
            if (getChargeTimeRemaining != null) {
                getChargeTimeRemaining.setAccessible(true);
                ret = (Long) getChargeTimeRemaining.invoke(service);
                if (ret == null) {
                    Log.secW(TAG, "computeChargeTimeRemaining error");
                    ret = Long.valueOf(result);
                } else {
                    // The value arrives in milliseconds and leaves in minutes. Example: 150,000 ms
                    // is 2 min 30 s; because minutes are at least 2, 30 s is added to make 60 s,
                    // which carries to 3 minutes.
                    ret = roundRemainingTime(ret, false);
                    Log.secD(TAG, "computeChargeTimeRemaining : " + ret);
                }
            } else {
                Log.secW(TAG, "computeChargeTimeRemaining fail");
            }
        } catch (Exception e) {
            Log.secW(TAG, "computeChargeTimeRemaining fail", e);
        }
        return ret;
    }

    /**
     * The service reports minutes for the given mode. They are converted to milliseconds and back
     * through roundRemainingTime. The result is -1 when the class, service or method is
     * unavailable, and 0 when the service reports 0.
     */
    public static long getRemainingUsageTime(Context context, int mode, boolean rounding) {
        long result = -1;

        Class<?> c = ReflectUtils.loadClass("android.os.CustomFrequencyManager");
        Object customFrequencyManager = context.getSystemService("CustomFrequencyManagerService");
        Method getBatteryRemainingUsageTimeMethod = ReflectUtils.findMethod(c,
                "getBatteryRemainingUsageTime", int.class);
        Integer batteryRamainingTime = ReflectUtils.invokeMethod(customFrequencyManager, null,
                getBatteryRemainingUsageTimeMethod, mode);

        if (batteryRamainingTime == null) {
            Log.secW(TAG, "getBatteryRemainingUsageTime fail");
        } else {
            if (batteryRamainingTime == 0) {
                result = 0;
            } else {
                // Example: 150 minutes becomes 9,000,000 ms, which is 2 h 30 min. With rounding,
                // the hour branch adds 30 minutes, carries to 3 h and returns 180; without
                // rounding it returns 150.
                result = roundRemainingTime(batteryRamainingTime * 1000 * 60L, rounding);
            }
        }
        return result;
    }

    /**
     * Splits millis into days, hours, minutes and seconds and rebuilds whole minutes. Seconds only
     * matter through rounding carries, and input of zero or less gives 0.
     */
    private static long roundRemainingTime(long millis, boolean adaptiveRounding) {
        if (millis <= 0) {
            return 0;
        }

        long remainderSecs = millis / 1000;
        int mSecond = (int) (remainderSecs % 60);
        remainderSecs /= 60;
        int mMinute = (int) (remainderSecs % 60);
        remainderSecs /= 60;
        int mHour = (int) (remainderSecs % 24);
        remainderSecs /= 24;
        int mDay = (int) remainderSecs;

        // Rounding gets coarser as the total grows. Example: 2 days 13 h adds (13+12)/24 = 1 day,
        // giving 4320 minutes; 1 day 5 h 40 min drops the minutes, giving 1740; 45 min 40 s adds
        // 30 s and carries to 46.
        if (adaptiveRounding) {
            if (mDay >= 2) {
                // round to nearest day if 2 days or more
                mDay += (mHour + 12) / 24;
                mHour = 0;
                mMinute = 0;
            } else if (mDay > 0) {
                // drop minutes if 1 day or more
                mHour += 0;
                mMinute = 0;
            } else if (mHour >= 2) {
                // round to nearest hour if 2 hours or more
                mMinute += 30;
                mHour += mMinute / 60;;
                mMinute = 0;
            } else if (mHour > 0) {
                mMinute += 0;
                mSecond = 0;
            } else if (mMinute >= 2) {
                mSecond += 30;
                mMinute += mSecond / 60;
            } else {
                mSecond += 0;
            }
        } else {
            // Without adaptive rounding, only totals under an hour and of at least 2 minutes round
            // to the nearest minute; all other totals truncate the seconds.
            if ((mDay == 0 && mHour == 0) && mMinute >= 2) {
                mSecond += 30;
                mMinute += mSecond / 60;
            }
        }

        // result in minutes
        return mMinute + mHour * 60 + mDay * 24 * 60;
    }

    /**
     * Reads the static FLAG_SKIP_RINGER_MODES value, or 0 when the class or field is absent.
     */
    public static int getSkipRingerModesFlag() {
        Class<?> c = ReflectUtils.loadClass("android.media.SamsungAudioManager");
        Field field = ReflectUtils.findField(c, "FLAG_SKIP_RINGER_MODES");
        return ReflectUtils.readField(c, 0, field);
    }

    /**
     * Use this method to check whether the device supports Ultra power saving mode or not.
     * @return true for supporting Ultra power saving, null if it cannot be determined
     */
    public static Boolean isUltraPowerSavingSupported() {
        Class<?> c = ReflectUtils.loadClass("com.sec.android.emergencymode.EmergencyManager");
        Method method = ReflectUtils.findMethod(c, "supportUltraPowerSavingMode");
        // A missing class gives a null method and so the null default. The class object is passed
        // as the receiver, which Method.invoke ignores for a static method.
        return ReflectUtils.invokeMethod(c, null, method);
    }

    // Ref : the vendor PackageManager's protected packages (kept out of freezing); absent here,
    // so no package counts as protected
    public static boolean isProtectedPackage(Context context, String pkgName) {
        // The method is looked up on the runtime class of the PackageManager. It is found only if
        // that class has it publicly or declares it itself; otherwise the null result becomes
        // false.
        Method method = ReflectUtils.findMethod(context.getPackageManager().getClass(),
                "isProtectedPackage", String.class);
        Boolean ret = ReflectUtils.invokeMethod(context.getPackageManager(), null, method, pkgName);
        return ret != null && ret;
    }
}

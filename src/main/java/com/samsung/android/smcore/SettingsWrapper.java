/*
 * Reads and writes integer power-saving and display settings in Settings.System through a pair of
 * private helpers, so each getter falls back to the caller's default when a key cannot be read.
 * Two setters do more than store a value. The ultra power-saving setter also broadcasts a start
 * request for positive values, and the grey-scale setter also pushes the new colour state to the
 * accessibility system service. The class holds no state of its own, and each call takes the
 * ContentResolver or Context it needs.
 */
package com.samsung.android.smcore;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.UserHandle;
import android.provider.Settings;
import android.view.accessibility.IAccessibilityManager;

import com.sec.android.emergencymode.EmergencyConstants;

public class SettingsWrapper {

    /**
     * Public Settings.System key names, used by the getters and setters below and usable with
     * getUriFor.
     */
    public static final String POWER_SAVING_SWITCH = "powersaving_switch";
    public static final String ULTRA_POWER_SAVING_SWITCH = "ultra_powersaving_mode";
    public static final String RESTRICT_PERFORMANCE = "psm_switch";
    public static final String RESTRICT_BG_DATA = "data_powersaving_mode";
    public static final String LOCK_SCREEN_SHOW_NOTIFICATIONS = "lock_screen_show_notifications";
    public static final String LOCK_SCREEN_ALLOW_PRIVATE_NOTIFICATIONS =
            "lock_screen_allow_private_notifications";
    public static final String SPAM_MANAGER_ENABLE = "spam_call_enable";
    public static final String GREY_SCALE_MODE = "blackgrey_powersaving_mode";

    /**
     * Action and extra names for the broadcast that setUltraPowerSavingMode sends.
     */
    private final String ULTRA_POWER_SAVING_ACTION = "android.intent.action.EMERGENCY_START_SERVICE_BY_ORDER";
    private final String ULTRA_POWER_SAVING_ENABLE_EXTRA = "enabled";
    private final String ULTRA_POWER_SAVING_FLAG_EXTRA = "flag";
    private final String ULTRA_POWER_SAVING_SKIP_DIALOG_EXTRA = "skipdialog";

    public SettingsWrapper() {
    }

    public void setPowerSavingMode(ContentResolver cr, int value) {
        putInt(cr, POWER_SAVING_SWITCH, value);
    }

    public int getPowerSavingMode(ContentResolver cr, int defaultValue) {
        return getInt(cr, POWER_SAVING_SWITCH, defaultValue);
    }

    /**
     * The setting is written first for every value, but only a value above 0 also sends the
     * broadcast, addressed to the owner user. A value of 0 or less only updates the stored setting
     * and starts nothing.
     */
    public void setUltraPowerSavingMode(Context ctx, int value, boolean skipDialog) {
        putInt(ctx.getContentResolver(), ULTRA_POWER_SAVING_SWITCH, value);

        if (value > 0) {
            Intent intent = new Intent(ULTRA_POWER_SAVING_ACTION);
            intent.putExtra(ULTRA_POWER_SAVING_ENABLE_EXTRA, true);
            intent.putExtra(ULTRA_POWER_SAVING_FLAG_EXTRA, 512);
            intent.putExtra(ULTRA_POWER_SAVING_SKIP_DIALOG_EXTRA, skipDialog);
            ctx.sendBroadcastAsUser(intent, UserHandle.OWNER);
        }
    }

    public int getUltraPowerSavingMode(Context ctx, int defaultValue) {
        return getInt(ctx.getContentResolver(), ULTRA_POWER_SAVING_SWITCH, defaultValue);
    }

    public void setRestrictPerformanceMode(ContentResolver cr, int value) {
        putInt(cr, RESTRICT_PERFORMANCE, value);
    }

    public int getRestrictPerformanceMode(ContentResolver cr, int defaultValue) {
        return getInt(cr, RESTRICT_PERFORMANCE, defaultValue);
    }

    public void setGreyScaleMode(ContentResolver cr, int value) {
        putInt(cr, GREY_SCALE_MODE, value);

        // The service handle is looked up on every call, even when the isLowLevel check below
        // skips using it.
        IAccessibilityManager mAccessibilityManagerService = IAccessibilityManager.Stub.asInterface(ServiceManager
                .getService(Context.ACCESSIBILITY_SERVICE));

        // A missing isLowLevel key counts as 1, so the colour call is made unless that key holds
        // some other value.
        int isLowLevel = Settings.System.getInt(cr, "isLowLevel", 1);
        // Any nonzero value, negatives included, turns the colour mode on.
        boolean cstate = value == 0 ? false : true;

        if(1 == isLowLevel) {
            try {
                mAccessibilityManagerService.setmDNIeColorBlind(cstate, EmergencyConstants.RGBCMYArray);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public int getGreyScaleMode(ContentResolver cr, int defaultValue) {
        return getInt(cr, GREY_SCALE_MODE, defaultValue);
    }

    public void setRestrictBgDataMode(ContentResolver cr, int value) {
        putInt(cr, RESTRICT_BG_DATA, value);
    }

    public int getRestrictBgDataMode(ContentResolver cr, int defaultValue) {
        return getInt(cr, RESTRICT_BG_DATA, defaultValue);
    }

    /**
     * Reads the adaptive_fast_charging key directly rather than through getInt. The caller's
     * default is returned only when that key cannot be read.
     */
    public int getFastChargingMode(ContentResolver cr, int defaultValue) {
        try {
            defaultValue = Settings.System.getInt(cr, "adaptive_fast_charging");
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        return defaultValue;
    }

    public int getFotaMode(ContentResolver cr, int defaultValue) {
        try {
            defaultValue = Settings.System.getInt(cr, "adaptive_fast_charging");
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        return defaultValue;
    }

    /**
     * Settings.System.getInt without a default throws SettingNotFoundException when the key is
     * missing or not an integer. Here that case is logged and turned into defaultValue, so callers
     * cannot tell a stored value equal to the default from an absent one.
     */
    private int getInt(ContentResolver cr, String name, int defaultValue) {
        try {
            return Settings.System.getInt(cr, name);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        return defaultValue;
    }

    private void putInt(ContentResolver cr, String name, int value) {
        Settings.System.putInt(cr, name, value);
    }

    /**
     * Gives the content URI for a Settings.System key, which a ContentObserver can watch for
     * changes to that key.
     */
    public Uri getUriFor(String name) {
        return Settings.System.getUriFor(name);
    }

}

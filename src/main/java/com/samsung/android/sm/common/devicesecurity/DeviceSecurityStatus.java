/*
 * Reports device security state from three sources: the first line of the /dev/knox_kap device
 * node, system properties, and a binder service looked up from ServiceManager under the name
 * "tima". Each file-reading method opens and closes its own readers, so calls share no state and
 * can run in any order. Read failures are logged and turned into false, but an IOException from
 * closing the readers still reaches the caller.
 */
package com.samsung.android.sm.common.devicesecurity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.util.secutil.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class DeviceSecurityStatus {
    private static final String TAG = "KnoxActiveProtectionStatus";

    /**
     * Returns true only when the file's first line is exactly "11". Any other line, an empty file
     * (null line) or a failure to open or read gives false.
     */
    public boolean isKapEnabled() throws IOException {
        boolean ret = false;
        FileReader kapFileReader = null;
        BufferedReader kapBufferedReader = null;
        try {
            // Opening throws FileNotFoundException when the node is absent, and the catch below
            // turns that into false.
            kapFileReader = new FileReader("/dev/knox_kap");
            if (kapFileReader != null) {
                kapBufferedReader = new BufferedReader(kapFileReader);
                if (kapBufferedReader != null) {
                    String str = kapBufferedReader.readLine();
                    Log.secD(TAG, "isKapEnabled: " + str);
                    if (str != null && str.equals("11")) {
                        ret = true;
                    }
                }
            }
            return ret;
        } catch (Exception e2) {
            Log.secD(TAG, "isKapEnabled failed: " + e2.getMessage());
            return false;
        } finally {
            if (kapBufferedReader != null) {
                kapBufferedReader.close();
            }
            if (kapFileReader != null) {
                kapFileReader.close();
            }
        }
    }

    /**
     * Same read as isKapEnabled, but true only when the first line is "01".
     */
    public boolean isKapEnablePending() throws IOException {
        boolean ret = false;
        FileReader kapFileReader = null;
        BufferedReader kapBufferedReader = null;
        try {
            kapFileReader = new FileReader("/dev/knox_kap");
            if (kapFileReader != null) {
                kapBufferedReader = new BufferedReader(kapFileReader);
                if (kapBufferedReader != null) {
                    String str = kapBufferedReader.readLine();
                    Log.secD(TAG, "isKapEnablePending: " + str);
                    if (str != null && str.equals("01")) {
                        ret = true;
                    }
                }
            }
            return ret;
        } catch (Exception e2) {
            Log.secD(TAG, "isKapEnablePending failed: " + e2.getMessage());
            return false;
        } finally {
            if (kapBufferedReader != null) {
                kapBufferedReader.close();
            }
            if (kapFileReader != null) {
                kapFileReader.close();
            }
        }
    }

    /**
     * Same read as isKapEnabled, but true only when the first line is "10".
     */
    public boolean isKapDisablePending() throws IOException {
        boolean ret = false;
        FileReader kapFileReader = null;
        BufferedReader kapBufferedReader = null;
        try {
            kapFileReader = new FileReader("/dev/knox_kap");
            if (kapFileReader != null) {
                kapBufferedReader = new BufferedReader(kapFileReader);
                if (kapBufferedReader != null) {
                    String str = kapBufferedReader.readLine();
                    Log.secD(TAG, "isKapDisablePending: " + str);
                    if (str != null && str.equals("10")) {
                        ret = true;
                    }
                }
            }
            return ret;
        } catch (Exception e2) {
            Log.secD(TAG, "isKapDisablePending failed: " + e2.getMessage());
            return false;
        } finally {
            if (kapBufferedReader != null) {
                kapBufferedReader.close();
            }
            if (kapFileReader != null) {
                kapFileReader.close();
            }
        }
    }

    /**
     * Looks up the service on every call. If none is registered nothing happens, and an exception
     * from the call is only logged, never thrown.
     */
    public void setKapEnabled(boolean enable, boolean nextBoot) {
        // Binder interface of the "tima" system service
        android.a.a.b timaService = android.a.a.b.a.a(ServiceManager.getService("tima"));
        if (timaService != null) {
            try {
                timaService.a(enable, true);
            } catch (Exception ex) {
                Log.secD(TAG, "setKapEnabled : " + ex.getMessage());
            }
        }
    }

    /**
     * Returns the boolean from the service call m(). Gives false when the service is not
     * registered or the call throws.
     */
    public boolean isKapEnforced() {
        boolean enforced = false;
        android.a.a.b timaService = android.a.a.b.a.a(ServiceManager.getService("tima"));
        if (timaService != null) {
            try {
                enforced = timaService.m();
            } catch (Exception ex) {
                Log.secD(TAG, "isKapEnforced : " + ex.getMessage());
            }
        }
        return enforced;
    }

    /**
     * Combines the warranty-bit property with the file's first line. A line of "02" or "03" gives
     * true whatever the property says. Any other line, or no line, gives true only when
     * ro.boot.warranty_bit is "1", and an unset property reads as "0". If the file cannot be
     * opened or read, the catch returns false even when the property is "1".
     */
    public boolean isDeviceTampered() throws IOException {
        // Starts as true so the "02" and "03" cases keep a true result; every other branch
        // overwrites it.
        boolean z = true;
        boolean ret = "1".equals(SystemProperties.get("ro.boot.warranty_bit", "0"));
        FileReader kapFileReader = null;
        BufferedReader kapBufferedReader = null;
        try {
            kapFileReader = new FileReader("/dev/knox_kap");
            if (kapFileReader != null) {
                kapBufferedReader = new BufferedReader(kapFileReader);
                if (kapBufferedReader != null) {
                    String str = kapBufferedReader.readLine();
                    Log.secD(TAG, "isDeviceTampered: " + str);
                    if (str != null) {
                        if (!str.equals("02")) {
                            if (!str.equals("03")) {
                                z = ret;
                            }
                        }
                    } else {
                        z = ret;
                    }
                } else {
                    z = false;
                }
            } else {
                z = false;
            }
            return z;
        } catch (Exception e2) {
            Log.secD(TAG, "isDeviceTampered failed: " + e2.getMessage());
            return false;
        } finally {
            if (kapBufferedReader != null) {
                kapBufferedReader.close();
            }
            if (kapFileReader != null) {
                kapFileReader.close();
            }
        }
    }

    /**
     * True only when ro.config.tima is "1", persist.sys.kap.date holds something other than "0"
     * (an unset property reads as "0"), and isKapDefaultOn() is false.
     */
    public boolean isKapActiveSince() {
        return ("1".equals(SystemProperties.get("ro.config.tima", "0")) && !"0".equals(SystemProperties.get("persist.sys.kap.date", "0"))) && !isKapDefaultOn();
    }

    /**
     * TIMA sets "security.tima.safe_mode" to "true" when it started the device in safe mode.
     */
    public boolean isTimaSafeMode() {
        return "true".equals(SystemProperties.get("security.tima.safe_mode", "NONE"));
    }

    public boolean isTimaEnabled() {
        return "1".equals(SystemProperties.get("ro.config.tima", "0"));
    }

    /**
     * Every check runs. Each failing check only clears ret, except the API-level check, which
     * returns false directly. Example: a container property other than "v00", the package present,
     * 2 GiB of memory and API 23 gives true, while the same device with 768 MiB gives false.
     */
    public boolean isKnoxSupported(Context context) {
        // An unset ro.config.knox reads as "v00", so a device without the property counts as
        // unsupported.
        boolean containerDisabled = "v00".equals(SystemProperties.get("ro.config.knox", "v00"));
        Log.secD(TAG, "containerDisabled: " + containerDisabled);
        boolean ret = !containerDisabled;
        if (!isPackageInstalled(context, "com.google.android.gms")) {
            ret = false;
        }
        // 1073741824 bytes is 2^30, that is 1 GiB, and totalMem is in bytes.
        if (getTotalMemory(context) < 1073741824L) {
            ret = false;
        }
        if (Build.VERSION.SDK_INT < 21) {
            return false;
        }
        return ret;
    }

    /**
     * Fills a MemoryInfo through the service registered as "activity" and returns its total memory
     * in bytes.
     */
    public long getTotalMemory(Context context) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService("activity")).getMemoryInfo(mi);
        return mi.totalMem;
    }

    /**
     * True when the product name starts with any listed prefix, or when ro.config.kap_default_on
     * is exactly "true". The property can only switch the result on, never off.
     */
    public boolean isKapDefaultOn() {
        String productName = SystemProperties.get("ro.product.name", "NONE");
        boolean z = productName != null && (productName.startsWith("zeroflte") || productName.startsWith("zerofslte") || productName.startsWith("zerolte") || productName.startsWith("zeromlte") || productName.startsWith("zeroplte") || productName.startsWith("zeroslte"));
        boolean ret = z;
        String KAP_DEFAULT_ON = SystemProperties.get("ro.config.kap_default_on", "NONE");
        if (KAP_DEFAULT_ON != null && KAP_DEFAULT_ON.equals("true")) {
            ret = true;
        }
        return ret;
    }

    public boolean isKlimtFamilyDevice() {
        String productName = SystemProperties.get("ro.product.name", "NONE");
        // An unset ro.product.name reads as "NONE", which matches neither prefix.
        return productName != null && (productName.startsWith("chagall") || productName.startsWith("klimt"));
    }

    /**
     * The lookup throws NameNotFoundException when the package is absent, and that is mapped to
     * false instead of being passed on.
     */
    public boolean isPackageInstalled(Context context, String packagename) {
        try {
            return context.getPackageManager().getPackageInfo(packagename, 128) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

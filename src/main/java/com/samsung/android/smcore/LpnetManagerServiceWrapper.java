/*
 * Static pass-throughs to the "lpnet" system service through ILpnetManager: refresh LRU data,
 * fetch the LRU list, and freeze or unfreeze apps. Each call looks up the binder again.
 * RemoteException and SecurityException are printed and swallowed, so callers get no signal that a
 * call failed.
 */
package com.samsung.android.smcore;

import android.os.Bundle;
import android.os.ILpnetManager;
import android.os.RemoteException;
import android.os.ServiceManager;

import java.util.HashMap;
import java.util.Map;

public class LpnetManagerServiceWrapper {

    public static void updateLruInDB(int userId) {
        ILpnetManager mService = ILpnetManager.Stub.asInterface(ServiceManager
                .getService("lpnet"));
        try {
            mService.updateLruInDB(userId);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    public static Map<String, Long> getLRUList(int userId) {
        ILpnetManager mService = ILpnetManager.Stub.asInterface(ServiceManager
                .getService("lpnet"));
        // Starts as an empty map, so a failed call returns an empty map. On success, the service's
        // returned map replaces it.
        Map<String, Long> mMap = new HashMap<String, Long>();
        try {
            mMap = mService.getLRUList(userId);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return mMap;
    }

    public static void freezeApps(Bundle bundle) {
        ILpnetManager mService = ILpnetManager.Stub.asInterface(ServiceManager
                .getService("lpnet"));
        try {
            mService.freezeApps(bundle);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    public static void unFreezeApps(String[] pkgs) {
        ILpnetManager mService = ILpnetManager.Stub.asInterface(ServiceManager
                .getService("lpnet"));
        try {
            mService.unFreezeApps(pkgs);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

}

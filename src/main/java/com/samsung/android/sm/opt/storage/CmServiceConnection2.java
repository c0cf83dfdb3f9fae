/*
 * Reacts to the cleaner service binding by storing its interface on the scanner and then starting
 * the work the scanner's requestType asks for. Request 4098 triggers a database update. Under the
 * chn.data_use_dlg property, that update runs only if the user accepted WLAN use and Wi-Fi is
 * enabled. Request 4100 runs an update check and marks the scanner idle, and any other request
 * starts a junk scan. Nothing happens if asInterface returns null, and a disconnect is only
 * logged.
 */
package com.samsung.android.sm.opt.storage;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.secutil.Log;

import com.lorvono.ipc.ICleaner;

import com.samsung.android.sm.base.SmApplication;
import com.samsung.android.sm.base.SmPreferences;

class CmServiceConnection2 implements ServiceConnection {

    final JunkScanner owner;

    CmServiceConnection2(JunkScanner scanner) {
        this.owner = scanner;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        Log.secD(JunkScanner.TAG, "CM Service connected");

        // Stored on the scanner first, because updateCmDatabase, checkUpdate and scanJunkFiles are
        // called with no arguments.
        owner.cmService = ICleaner.Stub.asInterface(iBinder);

        if (owner.cmService != null) {
            if (owner.requestType == 4098) {
                try {
                    if (SmApplication.isPropertyEnabled("chn.data_use_dlg")) {
                        WifiManager wm = (WifiManager) owner.context.getSystemService(Context.WIFI_SERVICE);

                        // Both conditions must hold. With the property set and either one false,
                        // no update runs and nothing is reported.
                        if (SmPreferences.getInstance(owner.context).isUseWlanAccepted() &&
                                wm.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
                            Log.secI(JunkScanner.TAG, "WLAN CM SDK update");
                            owner.updateCmDatabase();
                        }
                    } else {
                        owner.updateCmDatabase();
                    }
                } catch (RemoteException e) {
                    // A RemoteException from the update is only printed.
                    e.printStackTrace();
                }
            } else if (owner.requestType == 4100) {
                owner.checkUpdate();
                // Marked idle straight after checkUpdate returns, not when an update result comes
                // back.
                owner.cleanState = JunkScanner.CleanState.IDLE;

            } else {
                owner.scanJunkFiles();
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        Log.secD(JunkScanner.TAG, "CM Service disconnected");
    }

}

/*
 * Handles callbacks from the service's data-stats client. On connect, it resets cached stats,
 * restores the compression mode and requests stats for the current cycle. A change in the
 * connection flag switches the compression-related activities and shows a toast, and records the
 * new state while the feature is enabled. Incoming stats are saved and forwarded to the usage
 * listener. A connect is ignored unless UDSService is running.
 */
package com.samsung.android.sm.ui.uds;

import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.opera.max.global.sdk.modes.DataStats;
import com.samsung.android.sm.R;
import com.samsung.android.sm.base.SmartManagerUtils;

import java.util.Calendar;

class UDSServiceClientListener implements com.opera.max.global.sdk.modes.OperaMaxClient.Listener {
    private final UDSService service;

    UDSServiceClientListener(UDSService s) {
        service = s;
    }

    @Override
    public void onStateChanged(boolean connected) {
        if (!UDSService.isRunning()) {
            Log.d("UDSService",
                    "Service is not running no need to do anything on client connection");
        } else {
            Log.d("UDSService", "client connected with status : " + connected);
            if (connected) {
                // Both cached stats are cleared, so values from the earlier connection are not
                // reported after a reconnect.
                service.mobileStats = null;
                service.savedStats = null;
                service.dataStatsClient.release();
                if (UdsUtils.isDataCompressionEnabled(service)) {
                    // The "mobile_savings" mode is enabled and resumed only when compression is
                    // stored as enabled.
                    service.dataStatsClient.setModeEnabled("mobile_savings", true);
                    service.dataStatsClient.resumeModes();
                }
                Calendar cal = DataUsageUtils.getCycleStart(service);
                // loadStats takes a start time and a duration. For example, a cycle that began 10
                // days ago gives a duration of 864,000,000 ms.
                service.dataStatsClient.loadStats(cal.getTimeInMillis(), System.currentTimeMillis()
                        - cal.getTimeInMillis(), 1);
            }
        }
    }
    @Override
    public void onConnected2() {
        Log.d("UDSService", "client disconnected!");
        // When the feature and compression are both enabled and tethering is off, bindAny is
        // called, and its result is logged.
        if (UdsUtils.isUdsEnabled(service) && UdsUtils.isDataCompressionEnabled(service)
                && !UdsUtils.isTetheringActive(service)) {
            Log.d("UDSService", "Opera disconnect due to unknown reason, reconnecting it : "
                    + service.dataStatsClient.bindAny());
        }
    }

    @Override
    public void onDisconnected2() {
    }

    @Override
    public void onMessage(String message) {

    }

    @Override
    public void onFlagChanged(boolean connected) {
        Log.d("UDSService", "VPN is connected : " + connected);
        Toast dataToast;
        if (connected == true) {
            // When connected, image defaults are cleared, the compressed-upload activity is
            // enabled, the service's restricted UIDs are passed to the client, and mobile-stats
            // notifications are requested.
            UdsUtils.clearImageDefaults(service);
            UdsUtils.enableCompressedUploadActivity(service);
            service.dataStatsClient.setUids(service.getRestrictedUids());
            dataToast = Toast.makeText(service, service.getResources().getString(R.string.enable_compression), Toast.LENGTH_SHORT);
            service.requestMobileStatsNotification();
        } else {
            UdsUtils.disableCompressedUploadActivity(service);
            SmartManagerUtils.sendFeatureSurveyLog(service, "UD03");
            dataToast = Toast.makeText(service, service.getResources().getString(R.string.disable_compression), Toast.LENGTH_SHORT);
        }
        // The compression flag is updated only while the feature is enabled, so a change while it
        // is disabled does not alter the stored choice.
        if (UdsUtils.isUdsEnabled(service)) {
            UdsUtils. setDataCompressionEnabled(service, connected);
        }
        // The toast is shown only when the change did not follow a start request. startRequested
        // is cleared afterwards, so this applies to a single callback.
        if (!UDSService.startRequested) {
            dataToast.show();
        }
        // Cancel the toast after a delay.
        new Handler().postDelayed(new ToastCancelRunnable(this, dataToast), 2500);

        UDSService.startRequested = false;
    }

    @Override
    public void onStats(DataStats stats) {
        // Null stats are ignored. Otherwise the saved amount is stored before the usage listener
        // and the mobileStats field are updated.
        if (stats != null) {
            Log.d("UDSService", "Data stats Changed, data saved : " + stats.getSaved());
            UdsUtils.setDataSavedByCompression(service, stats.getSaved());
            if (service.usageListener != null)
                service.usageListener.onDataSaved(stats.getSaved());
            service.mobileStats = stats;
        }
    }

    @Override
    public void onEvent(int event, String pkg, int uid) {

    }

}

/*
 * Runs a junk-file scan through a bound remote cleaner service and can clean the result. startScan
 * either reuses a result from the last three minutes or binds the service. On connect, ScanTask
 * registers the scan callbacks, and their messages flow through the handler into the static junk
 * list and junkSize. Completion notifies the listener and, in clean mode, starts a
 * JunkCleanRunnable thread. The junk list, junkSize, lastCleanTime and state are static, so all
 * instances share one result and one state.
 */
package com.samsung.android.sm.opt.scan2;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.secutil.Log;

import com.lorvono.ipc.ICleaner;
import com.lorvono.ipc.IResidualCallback;
import com.lorvono.ipc.Listener;
import com.lorvono.ipc.ProgressCallback;
import com.lorvono.ipc.SystemCacheCallback;
import com.samsung.android.sm.base.SmApplication;
import com.samsung.android.sm.base.SmPreferences;
import com.samsung.android.sm.opt.storage.JunkItem2;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class StorageScanManager {
    static final String TAG = StorageScanManager.class.getSimpleName();

    Context context;
    ScanListener listener;
    SharedPreferences prefs;

    ICleaner cmService;
    private ServiceConnection cmConnection;
    private ScanTask scanTask;

    /**
     * Static, so getState on any instance returns whatever state any instance set last.
     */
    static ScanState state;
    Handler handler;

    private final int junkCleanLimit = 23;
    private final int scanRetryLimit = 4;
    private final int cacheSizeLimit = 100;

    int scanMode;
    /**
     * Holds the bits of the scan parts that have finished; the handler compares it with 15.
     */
    int scanDoneMask = 0;

    boolean silentMode;
    boolean onlySafeJunk;

    // Variables related to data
    static long junkSize;
    long cleanedSize;
    /**
     * Set when a scan completes and when a clean starts and ends; startScan compares it with the
     * current time to decide on reuse.
     */
    static long lastCleanTime;
    static ArrayList<JunkItem2> junkItems;

    /**
     * Checked by the handler, which drops every message while this is true.
     */
    boolean cancelled;

    public StorageScanManager(Context context) {
        // The no-argument Handler constructor binds to the calling thread's Looper, so the manager
        // must be built on a thread that has one.
        handler = new StorageScanHandler(this);

        if (context == null) {
            throw new IllegalArgumentException("Context is null.");
        }

        this.context = context;
        prefs = PreferenceManager.getDefaultSharedPreferences(this.context);

        // Initializing variables - mostly related to junk file
        onlySafeJunk = false;

        // Created once and kept across instances, so a new manager still sees results from an
        // earlier scan.
        if (junkItems == null) {
            junkItems = new ArrayList<JunkItem2>();
        }
        // Each new manager resets the shared state to CREATE.
        state = ScanState.CREATE;
    }

    public void setSilentMode(boolean flag) {
        silentMode = flag;
    }

    public void startScan(ScanListener listener, int scanMode) {
        Log.secD(TAG, "Start storage scan");

        this.listener = listener;
        this.scanMode = scanMode;
        cancelled = false;
        state = ScanState.SCANNING;

        long currentTime = System.currentTimeMillis();

        // A recent scan result is reused: 4097 cleans it, 4096 only reports it
        if (!prefs.getBoolean("is_junk_cleaned", false) && Math.abs(currentTime - lastCleanTime) <= 3 * 60 * 1000) {
            // For example, with is_junk_cleaned false, a scan 2 minutes ago (120000 ms, within
            // 180000) is reused, while one from 4 minutes ago binds the service again. Without a
            // listener nothing is reported and the state stays SCANNING.
            if (this.listener != null) {
                if (this.scanMode == 4097) {
                    state = ScanState.CLEANING;
                    cleanJunk();
                    // junkSize is zeroed right after the clean thread starts, and that thread
                    // later sets it to the size left over.
                    junkSize = 0;
                    state = ScanState.IDLE;
                } else if (this.scanMode == 4096) {
                    state = ScanState.IDLE;
                    this.listener.onScanDone(junkSize, true);
                }
            }
        } else {
            bindCmService();
        }
    }

    private void bindCmService() {
        // One connection object is kept so unbindCmService unbinds the same instance. The scan
        // itself starts only when that connection reports the service as connected.
        if (cmConnection == null) {
            cmConnection = new CmServiceConnection(this);
        }

        Log.secD(TAG, "Binding CM service");
        Intent cmIntent = new Intent("com.cleanmaster.action.sdk.CleanService");
        cmIntent.setPackage("com.cleanmaster.sdk");
        context.bindService(cmIntent, cmConnection, Context.BIND_AUTO_CREATE);
    }

    public void unbindCmService() {
        if (cmConnection != null) {
            Log.secD(TAG, "Unbind CM service");
            try {
                // The state becomes IDLE before unbinding. An IllegalArgumentException, thrown for
                // an unregistered connection, is only logged, and the reference is cleared either
                // way so later calls do nothing.
                state = ScanState.IDLE;
                context.unbindService(cmConnection);
            } catch (IllegalArgumentException e) {
                Log.secW(TAG, "IllegalArgumentException", e);
            }
            cmConnection = null;
        }
    }

    /**
     * Called from the connection callback. It clears the shared list and counters so the handler
     * accumulates only this scan's results.
     */
    final void startStorageScanTask() {
        if (junkItems != null) {
            junkItems.clear();
        }
        scanDoneMask = 0;
        junkSize = 0;

        Log.secD(TAG, "Start executing StorageScanTask");
        scanTask = new ScanTask();
        // Mask 1 is what doInBackground passes to the cache and residual registrations.
        scanTask.execute(1);
    }

    public void cancelScan() {
        if (scanTask != null) {
            Log.secD(TAG, "Cancel StorageScanTask");
            // cancel(true) may interrupt doInBackground. The cancelled flag is set regardless, so
            // the handler ignores any messages the service still sends.
            scanTask.cancel(true);
        }

        cancelled = true;
    }

    private void startCleanThread() {
        // Cleaning runs on a new plain thread, so cleanJunk returns at once.
        new Thread(new JunkCleanRunnable(this)).start();
    }

    public void cleanJunk() {
        startCleanThread();
    }

    public ScanState getState() {
        return state;
    }

    // Utilities
    public long computeDirSize(String pURL) {
        // Sums file lengths under the path recursively. A missing path, a plain file or an
        // unreadable directory gives 0, because listFiles returns null for the last two. For
        // example, a directory holding a 4 KB file and a subdirectory with a 2 KB file gives 6144.
        long result = 0;
        File fileOrDirectory = new File(pURL);
        if (fileOrDirectory.exists()) {
            Log.secD(TAG, fileOrDirectory.getAbsolutePath() + " exist");
            File[] children = fileOrDirectory.listFiles();
            if (children == null) return result;
            for (File child : children) {
                if (child.isDirectory()) {
                    result += computeDirSize(child.getPath());
                } else {
                    result += child.length();
                }
            }
        }
        return result;
    }

    public enum ScanState {
        CREATE, SCANNING, CLEANING, IDLE
    }

    class ScanTask extends AsyncTask<Integer, Integer, Void> {
        /**
         * Lets the callbacks reach the manager's handler and helpers through task.manager.
         */
        final StorageScanManager manager = StorageScanManager.this;

        /**
         * The cache callback posts its results to the manager's handler with arg1 1.
         */
        private final ProgressCallback.stub cacheCallback = new CacheScanCallback(this);

        private final Listener.Proxy processCallback = new AdScanCallback(this);

        private final IResidualCallback.Stub networkCallback = new ResidualScanCallback(this);

        private final SystemCacheCallback.Stub fileCallback = new SystemCacheScanCallback(this);

        private ScanTask() {
        }

        @Override
        protected Void doInBackground(Integer... params) {
            try {
                // This method only registers with the service. The locale and network mode are
                // sent first, then the callbacks, and the results arrive later through those
                // callbacks.
                int mask = params[0];
                Log.secD(TAG, "Running StorageScanTask. mask is " + mask);
                Locale locale = context.getResources().getConfiguration().locale;
                // Sends the device locale's language and country to the service.
                cmService.moveFile(locale.getLanguage(), locale.getCountry());
                applyNetworkState();
                cmService.registerCallback(mask, cacheCallback);
                cmService.registerCleanCallback(fileCallback);
                cmService.registerResidualCallback(mask, networkCallback);
                cmService.setListener(processCallback);
            } catch (RemoteException e) {
                // A remote failure stops registration, so no done messages arrive: the scan ends
                // here and the service is unbound.
                e.printStackTrace();
                unbindCmService();
            }
            return null;
        }

        private void applyNetworkState() throws RemoteException {
            // Silent is true unless the property is enabled and WLAN use has not been accepted.
            // Property on and accepted gives true, on and not accepted gives false, and off gives
            // true.
            if (SmApplication.isPropertyEnabled("chn.data_use_dlg")) {
                if (SmPreferences.getInstance(context).isUseWlanAccepted()) {
                    Log.secI(TAG, "WLAN CM SDK Network access");
                    cmService.setSilent(true);
                } else {
                    cmService.setSilent(false);
                }
            } else {
                cmService.setSilent(true);
            }

            Log.secD(TAG, "Current Network state for CM SDK " + cmService.isScanning());
        }
    }

    public interface ScanListener {
        void onScanDone(long size, boolean noJunk);
        void onCleanDone(long size);
    }
}

package com.samsung.android.sm.opt.storage;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.secutil.Log;

import com.lorvono.ipc.ICleaner;
import com.lorvono.ipc.IListener;
import com.lorvono.ipc.IProgressCallback;
import com.lorvono.ipc.IResidualCallback;
import com.lorvono.ipc.ISystemCacheCallback;
import com.samsung.android.sm.base.SmApplication;
import com.samsung.android.sm.base.SmPreferences;
import com.samsung.android.sm.opt.storage.media.JunkFileCleaner.JunkType;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Binds the CM service, optionally updates its database, and scans through ScanTask. Results are
 * kept in static fields, so every instance shares them.
 */
public class JunkScanner
{
    public static enum CleanState
    {
        CREATE, SCANNING, CLEANING, IDLE
    }

    private final int retryLimit = 23;
    private final int threadCount = 4;
    private final int maxEntries = 100;

    final static String TAG = JunkScanner.class.getSimpleName();
    
    /**
     * Static, so a new JunkScanner sees the previous scan's items and size, and clearing them
     * affects every instance.
     */
    static ArrayList<JunkItem2> junkItems;
    static long junkSize;
    static long lastScanTime;
    SharedPreferences prefs;
    Handler handler;
    CleanState state;
    UpdateCompleteListener updateListener;
    ICleaner cmService;
    ServiceConnection connection;
    boolean busy;
    boolean paused;
    CleanListener sizeListener;
    Context context;
    private ScanTask scanTask;
    boolean cancelled;
    int itemCount = 0;
    int mode;
    long scanDuration;
    
    public static interface UpdateCompleteListener
    {
        public void onComplete();
    }

    public static interface CleanListener
    {
        public void onSizeResult(long size, boolean autoClean);

        public void onSizeCalculated(long size);
    }

    public JunkScanner(Context context)
    {
        handler = new ScanProgressHandler(this);
        if (context == null)
        {
            throw new IllegalArgumentException("Context is null.");
        }
        this.context = context;
        this.busy = false;
        prefs = PreferenceManager.getDefaultSharedPreferences(this.context);

        // Created only once; later instances reuse the existing list.
        if (junkItems == null)
            junkItems = new ArrayList<JunkItem2>();
        state = CleanState.CREATE;
    }

    private void runUpdateOrScan(int err, long size)
    {
        // A zero size, an error, or a RemoteException all skip the DB update and report
        // completion, so the listener always fires. updateListener must already be set by
        // checkUpdate.
        if (size == 0 || err != 0)
        {
            Log.secI(TAG, "No update available. Start Scanning");
            updateListener.onComplete();

        }
        else
        {
            try
            {
                Log.secI(TAG, "Update data start.");
                cmService.updateData();
            }
            catch (RemoteException e)
            {
                Log.secI(TAG, "Exception in update data. Start scan", e);
                updateListener.onComplete();
            }
        }
    }

    final void onUpdateFinished()
    {
        // The listener is notified before the version is read, so a failing getVersion only
        // affects the log.
        updateListener.onComplete();
        try
        {
            Log.secI(TAG, "Update DB finished. New version is " + cmService.getVersion());
        }
        catch (RemoteException e)
        {
            Log.secI(TAG, "Exception in update data finish. Start scan", e);
        }
    }

    public void setPaused(boolean paused)
    {
        this.paused = paused;
    }

    public void startScan(CleanListener listener, final int mode)
    {
        Log.secD(TAG, "Start storage scan");

        sizeListener = listener;
        this.mode = mode;
        cancelled = false;
        state = CleanState.SCANNING;

        long curTime = System.currentTimeMillis();

        boolean cStyleCleaned = prefs.getBoolean("cstyle_cleaned_junk", false);
        // 180000 ms is 3 minutes. abs also rebinds if the clock moved back. Otherwise the cached
        // junkSize from the last scan is used.
        if (Math.abs(curTime - lastScanTime) > 180000L || mode == 4100
                || (cStyleCleaned && SmApplication.isPropertyEnabled("cstyle")))
        {
            bindCmService();
        }
        else
        {
            // With no listener, nothing further runs and state stays SCANNING.
            if (sizeListener != null)
            {
                if (this.mode == 4097)
                {
                    state = CleanState.CLEANING;
                    // updateData only starts a thread, so junkSize is zeroed and IDLE set without
                    // waiting for the cleaning.
                    updateData();
                    junkSize = 0;
                    state = CleanState.IDLE;
                }
                // Remove junk files if junk size is bigger than 2048 MB.
                else if (this.mode == 4099)
                {
                    state = CleanState.IDLE;
                    Log.secI(TAG, "junk : " + (junkSize / (1024 * 1024)) + ", threshold : 2048");

                    // Whole megabytes are compared. At least 2049 MB (2148532224 bytes) is needed;
                    // 2048.9 MB does not qualify.
                    if ((junkSize / (1024 * 1024)) > 2048L)
                    {
                        state = CleanState.CLEANING;
                        updateData();
                        junkSize = 0;
                        state = CleanState.IDLE;
                    }
                }
                else
                {
                    state = CleanState.IDLE;
                    // Any other mode reports the cached size with autoClean true.
                    sizeListener.onSizeResult(junkSize, true);
                }
            }
        }
    }

    private void bindCmService()
    {
        ServiceConnection conn;
        // One connection object is kept so that unbindService gets the same instance that was
        // bound.
        if (connection == null)
        {
            conn = new CmServiceConnection2(this);
            connection = conn;
        }
        else
        {
            conn = connection;
        }
        Log.secD(TAG, "Binding CM service");
        Intent it = new Intent("com.cleanmaster.action.sdk.CleanService");
        it.setPackage("com.cleanmaster.sdk");
        context.bindService(it, conn, Context.BIND_AUTO_CREATE);
    }

    public void unbindCmService()
    {
        if (connection != null)
        {
            Log.secD(TAG, "Unbind CM service");
            try
            {
                // IDLE is set before unbinding, so it holds even if unbinding throws.
                state = CleanState.IDLE;
                context.unbindService(connection);
            }
            catch (IllegalArgumentException e)
            {
                // The platform throws this when the connection is not registered. connection is
                // still cleared, so the next bind creates a new one.
                Log.secW(TAG, "IllegalArgumentException", e);
            }
            connection = null;
        }
    }

    public void updateCmLocale()
    {
        try
        {
            Resources r = context.getResources();
            Locale locale = r.getConfiguration().locale;
            cmService.moveFile(locale.getLanguage(), locale.getCountry());
            // A scan is started only if the CM service is not already busy.
            if (!cmService.isBusy())
                cmService.startScan();
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
        }
    }

    final void startScanTask()
    {
        if (junkItems != null)
            junkItems.clear();
        itemCount = 0;
        junkSize = 0;
        Log.secD(TAG, "Start executing StorageScanTask");
        scanTask = new ScanTask();
        scanTask.execute(new Integer[] { 1 });
    }

    public void cancelScan()
    {
        if (scanTask != null)
        {
            Log.secD(TAG, "Cancel StorageScanTask");
            scanTask.cancel(true);
        }
        // Set even when no task exists.
        cancelled = true;
    }

    private void runUpdateThread()
    {
        // Each call starts a separate thread.
        Thread thread = new Thread(new JunkCleanTask(this));
        thread.start();
    }

    public void updateData()
    {
        runUpdateThread();
    }

    public boolean checkUpdate(UpdateCompleteListener listener)
    {
        mode = 4098;
        cancelled = false;
        if (listener != null)
            updateListener = listener;

        // 1209600000 ms is 14 days. Returns true only when binding started; StorageScanService
        // stops itself on false.
        if (Math.abs(System.currentTimeMillis() - SmPreferences.getLastUpdateCheckTime(context)) > 1209600000L)
        {
            Log.secV(TAG, "Start update. bind service");
            bindCmService();
            return true;

        }
        else
        {
            Log.secV(TAG, "time diff < UPDATE_CHECK_THRESHOLD_TIME. Abort update");
            return false;
        }

    }

    public void updateCmDatabase() throws RemoteException
    {
        Log.secI(TAG, "Update CM DB");

        Resources r = context.getResources();
        Locale locale = r.getConfiguration().locale;
        // Locale is set first, then silent mode, then the observer that receives the update
        // result.
        cmService.moveFile(locale.getLanguage(), locale.getCountry());
        cmService.setSilent(true);
        cmService.setObserver(new UpdateCallback2(this));
    }

    public long getJunkSize()
    {
        // Only return the junk size when it is over the junk file threshold
        Log.secI(TAG, "real junk size : " + junkSize + ", threshold : 1048576");
        // Sizes under 1048576 bytes (1 MB) are reported as 0. For example, 900000 gives 0 and
        // 2000000 gives 2000000.
        return junkSize < 1048576L ? 0 : junkSize;
    }

    public long getRealJunkSize()
    {
        Log.secI(TAG, "real junk size and return: " + junkSize + ", threshold : 1048576");
        return junkSize;
    }

    public ArrayList<JunkItem2> getJunkItems()
    {
        return junkItems;
    }

    public ArrayList<JunkItem2> getCacheItems()
    {
        ArrayList<JunkItem2> result = new ArrayList<JunkItem2>();
        for (JunkItem2 item : junkItems)
        {
            if (item.getType() == JunkType.CACHE)
            {
                // With this property, same-label cache entries are merged into the first one: its
                // size grows and the merged item's size becomes 0. For example, labels A=10 and
                // A=5 become one A=15. Labels must be non-null here. The items in junkItems are
                // changed in place.
                if (SmApplication.isPropertyEnabled("chn.storage.junkfile_list"))
                {
                    if (result.size() > 0)
                    {
                        boolean flag = false;
                        for (int j  = 0; j < result.size(); j++)
                        {
                            JunkItem2 it = result.get(j);
                            if (item.getLabel().equals(it.getLabel()))
                            {
                                it.setSize(it.getSize() + item.getSize());
                                item.setSize(0);
                                flag = true;
                            }
                        }

                        if (!flag)
                            result.add(item);
                    }
                    else
                    {
                        result.add(item);
                    }
                }
                else
                {
                    result.add(item);
                }
            }
        }
        return result;
    }

    public ArrayList<JunkItem2> getSystemCacheItems()
    {
        ArrayList<JunkItem2> result = new ArrayList<JunkItem2>();
        for (JunkItem2 item : junkItems)
        {
            if (item.getType() == JunkType.SYSTEM_CACHE)
                result.add(item);
        }
        return result;
    }

    public ArrayList<JunkItem2> getResidualItems()
    {
        ArrayList<JunkItem2> result = new ArrayList<JunkItem2>();
        for (JunkItem2 item : junkItems)
        {
            if (item.getType() == JunkType.RESIDUAL)
                result.add(item);
        }
        return result;
    }

    public ArrayList<JunkItem2> getAdvertItems()
    {
        ArrayList<JunkItem2> result = new ArrayList<JunkItem2>();
        for (JunkItem2 item : junkItems)
        {
            if (item.getType() == JunkType.ADVERT)
                result.add(item);
        }
        return result;
    }

    public CleanState getState()
    {
        return state;
    }

    public void setBusy(boolean busy)
    {
        this.busy = busy;
    }

    public long getDirectorySize(String path)
    {
        // A missing path or an unlistable directory counts as 0; subdirectories are summed
        // recursively.
        long size = 0;
        File dir = new File(path);

        if (dir.exists())
        {
            Log.secD(TAG, dir.getAbsolutePath() + " exist");
            File[] list = dir.listFiles();
            if (list != null)
            {
                for (File f : list)
                    if (f.isDirectory())
                        size += getDirectorySize(f.getPath());
                    else
                        size += f.length();

            }
        }

        return size;
    }

    static class ScanRecord
    {
        int code;
        long size;

        public ScanRecord(int code, long size, String label)
        {
            this.code = code;
            this.size = size;
        }
    }

    /**
     * Registers four callbacks with the CM service. doInBackground returns once they are
     * registered, and the results arrive later through the callbacks.
     */
    class ScanTask extends AsyncTask<Integer, Integer, Void>
    {
        private final IProgressCallback.Stub cacheCallback = new AppCacheScanCallback(this);
        private final ISystemCacheCallback.Stub systemCacheCallback = new SystemCacheScanCallback(this);
        private final IResidualCallback.Stub residualCallback = new ResidualScanCallback(this);
        private final IListener.Proxy advertCallback = new AdScanCallback(this);

        private ScanTask()
        {
        }

        @Override
        protected Void doInBackground(Integer... modes)
        {
            try
            {
                // modes must hold at least one value; startScanTask passes 1.
                int mode = modes[0];
                Log.secD(TAG, "Running StorageScanTask. mask is " + mode);

                // set the language code:
                Resources r = context.getResources();
                Locale locale = r.getConfiguration().locale;
                // Locale and network mode are set before any callback is registered.
                cmService.moveFile(locale.getLanguage(), locale.getCountry());

                checkNetworkAccess();

                cmService.registerCallback(mode, cacheCallback);

                cmService.registerCleanCallback(systemCacheCallback);

                cmService.registerResidualCallback(mode, residualCallback);

                cmService.setListener(advertCallback);

            }
            catch (RemoteException e)
            {
                // A RemoteException skips the remaining registrations; those already made stay in
                // place.
                e.printStackTrace();
            }
            return null;
        }

        private void checkNetworkAccess() throws RemoteException
        {
            // With this property, silent mode follows the user's WLAN acceptance. Without it,
            // silent mode is always true.
            if (SmApplication.isPropertyEnabled("chn.data_use_dlg"))
            {
                boolean accepted = SmPreferences.getInstance(context).isUseWlanAccepted();
                if (accepted)
                {
                    // Allow CM SDK network access
                    Log.secI(TAG, "WLAN CM SDK Network access");
                    cmService.setSilent(true);
                }
                else
                {
                    // Disable CM SDK network access
                    cmService.setSilent(false);
                }
            }
            else
            {
                cmService.setSilent(true);
            }
            Log.secD(TAG, "Current Network state for CM SDK " + (cmService.isScanning()));
        }
    }
}

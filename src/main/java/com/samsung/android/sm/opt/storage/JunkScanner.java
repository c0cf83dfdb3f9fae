/*
 * Drives a junk scan and clean through the bound CM service. startScan either binds the service,
 * whose connection then leads to the scan, or reuses the results of a recent scan kept in static
 * fields shared by every instance. A scan registers four result callbacks with the service from a
 * background task, and cleaning runs on its own thread through JunkCleanTask. A second path,
 * checkUpdate with a listener, binds only to refresh the service's database: onUpdateCheckFinished
 * asks for the data update when one is offered, and onUpdateDataFinished or any failure ends in
 * the listener's onComplete.
 */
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
import com.lorvono.ipc.IResidualCallback;
import com.lorvono.ipc.Listener;
import com.lorvono.ipc.ProgressCallback;
import com.lorvono.ipc.SystemCacheCallback;
import com.samsung.android.sm.base.SmApplication;
import com.samsung.android.sm.base.SmPreferences;
import com.samsung.android.sm.opt.storage.media.JunkFileCleaner.JunkType;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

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
     * Static so that results and the size total outlive a single scanner; the constructor only
     * creates the list when it is still null.
     */
    static ArrayList<JunkItem2> junkFiles;
    static long totalSize;
    /**
     * startScan reuses the cached results while the gap to this time is at most 180000 ms (3
     * minutes).
     */
    static long lastActionTime;
    SharedPreferences prefs;
    Handler progressHandler;
    CleanState cleanState;
    UpdateCompleteListener updateListener;
    ICleaner cmService;
    ServiceConnection connection;
    boolean busy;
    boolean paused;
    CleanListener callback;
    Context context;
    private ScanCallbacks scanTask;
    boolean destroyed;
    int scanFlags = 0;
    int requestType;
    boolean manual;
    boolean checkedOnly;
    long lastCleanedSize;
    long scanDuration;
    
    public static interface UpdateCompleteListener
    {
        public void onComplete();
    }

    public static interface CleanListener
    {
        public void onScanComplete(long size, boolean autoClean);

        public default void onCleanComplete(long size) {
        }

        public default void onScanProgress(long size) {
        }
    }

    /**
     * The handler is created before the null check, so it exists even for a call that then throws.
     */
    public JunkScanner(Context context)
    {
        progressHandler = new ScanProgressHandler(this);
        if (context == null)
        {
            throw new IllegalArgumentException("Context is null.");
        }
        this.context = context;
        this.busy = false;
        prefs = PreferenceManager.getDefaultSharedPreferences(this.context);

        if (junkFiles == null)
            junkFiles = new ArrayList<JunkItem2>();
        cleanState = CleanState.CREATE;
    }

    /**
     * Either a zero size or a non-zero error means nothing to download, so the listener fires at
     * once; otherwise completion is reported later through onUpdateDataFinished. updateListener
     * must already have been set by checkUpdate(listener).
     */
    final void onUpdateCheckFinished(int err, long size)
    {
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

    final void onUpdateDataFinished()
    {
        // The listener is called before the version query, so a failing getVersion cannot hold
        // back completion.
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

    /**
     * Example: with the last action 60 s ago, no cstyle flag and request 4099, no bind happens and
     * cleaning starts only when totalSize exceeds 2048 MiB; integer division means 2048 MiB plus a
     * few bytes still reads as 2048 and is not cleaned. If the listener is null in that branch,
     * the state stays SCANNING.
     */
    public void startScan(CleanListener listener, final int requestType)
    {
        Log.secD(TAG, "Start storage scan");

        callback = listener;
        this.requestType = requestType;
        destroyed = false;
        cleanState = CleanState.SCANNING;

        long curTime = System.currentTimeMillis();

        // The cstyle path needs both the stored preference and the system property.
        boolean cStyleCleaned = prefs.getBoolean("cstyle_cleaned_junk", false);
        if (Math.abs(curTime - lastActionTime) > 180000L || requestType == 4100
                || (cStyleCleaned && SmApplication.isPropertyEnabled("cstyle")))
        {
            bindCmService();
        }
        else
        {
            if (callback != null)
            {
                if (this.requestType == 4097)
                {
                    cleanState = CleanState.CLEANING;
                    // cleanJunkFiles only starts a thread, so totalSize is zeroed and IDLE set without
                    // waiting for the cleaning.
                    cleanJunkFiles();
                    totalSize = 0;
                    cleanState = CleanState.IDLE;
                }
                // Remove junk files if junk size is bigger than 2048 MB.
                else if (this.requestType == 4099)
                {
                    cleanState = CleanState.IDLE;
                    Log.secI(TAG, "junk : " + (totalSize / (1024 * 1024)) + ", threshold : 2048");

                    if ((totalSize / (1024 * 1024)) > 2048L)
                    {
                        cleanState = CleanState.CLEANING;
                        cleanJunkFiles();
                        totalSize = 0;
                        cleanState = CleanState.IDLE;
                    }
                }
                else
                {
                    cleanState = CleanState.IDLE;
                    callback.onScanComplete(totalSize, true);
                }
            }
        }
    }

    /**
     * The same ServiceConnection is reused until unbindCmService clears it; the intent names its
     * package because bindService needs an explicit intent.
     */
    private void bindCmService()
    {
        ServiceConnection conn;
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

    /**
     * unbindService throws IllegalArgumentException for a connection that is not bound; that is
     * only logged, and the field is cleared either way so the next bind builds a new connection.
     */
    public void unbindCmService()
    {
        if (connection != null)
        {
            Log.secD(TAG, "Unbind CM service");
            try
            {
                cleanState = CleanState.IDLE;
                context.unbindService(connection);
            }
            catch (IllegalArgumentException e)
            {
                Log.secW(TAG, "IllegalArgumentException", e);
            }
            connection = null;
        }
    }

    /**
     * Needs cmService already connected; the locale is sent first, and a scan is started only when
     * the service reports it is not busy.
     */
    public void checkUpdate()
    {
        try
        {
            Resources r = context.getResources();
            Locale locale = r.getConfiguration().locale;
            cmService.moveFile(locale.getLanguage(), locale.getCountry());
            if (!cmService.isBusy())
                cmService.startScan();
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Clears the shared list, flags and total before starting a new background task; the value 1
     * is the mask passed to the callback registrations.
     */
    final void scanJunkFiles()
    {
        if (junkFiles != null)
            junkFiles.clear();
        scanFlags = 0;
        totalSize = 0;
        Log.secD(TAG, "Start executing StorageScanTask");
        scanTask = new ScanCallbacks();
        scanTask.execute(new Integer[] { 1 });
    }

    /**
     * destroyed is set even when no task has been started.
     */
    public void cancelScan()
    {
        if (scanTask != null)
        {
            Log.secD(TAG, "Cancel StorageScanTask");
            scanTask.cancel(true);
        }
        destroyed = true;
    }

    /**
     * Returns at once; cleaning proceeds on the new thread, so callers cannot assume it has
     * finished.
     */
    private void runUpdateThread()
    {
        Thread thread = new Thread(new JunkCleanTask(this));
        thread.start();
    }

    public void cleanJunkFiles()
    {
        runUpdateThread();
    }

    /**
     * Reports with autoClean false and then unbinds, so callback must be set, which startScan
     * does.
     */
    final void onTaskFinished()
    {
        callback.onScanComplete(totalSize, false);
        unbindCmService();
    }

    public void setAutoClean(boolean autoClean)
    {
        manual = !autoClean;
    }

    /** In the file list only the items left checked are cleaned. */
    public void setFileListMode(boolean fileListMode)
    {
        checkedOnly = fileListMode;
    }

    /** A clean the user asked for. */
    public void startClean()
    {
        manual = true;
        cleanJunkFiles();
    }

    /**
     * Binds only when more than 1209600000 ms (14 days) have passed since the stored last check
     * time; the return value tells the caller whether a bind was started. A null listener keeps
     * any earlier one.
     */
    public boolean checkUpdate(UpdateCompleteListener listener)
    {
        requestType = 4098;
        destroyed = false;
        if (listener != null)
            updateListener = listener;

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

    /**
     * Needs cmService connected; progress comes back through the UpdateCallback2 observer.
     */
    public void updateCmDatabase() throws RemoteException
    {
        Log.secI(TAG, "Update CM DB");

        Resources r = context.getResources();
        Locale locale = r.getConfiguration().locale;
        cmService.moveFile(locale.getLanguage(), locale.getCountry());
        cmService.setSilent(true);
        cmService.setObserver(new UpdateCallback2(this));
    }

    /**
     * Below 1048576 bytes (1 MiB) this reports 0, e.g. 500000 bytes gives 0 while 2000000 bytes is
     * returned unchanged.
     */
    public long getJunkSize()
    {
        // Only return the junk size when it is over the junk file threshold
        Log.secI(TAG, "real junk size : " + totalSize + ", threshold : 1048576");
        return totalSize < 1048576L ? 0 : totalSize;
    }

    public long getRealJunkSize()
    {
        Log.secI(TAG, "real junk size and return: " + totalSize + ", threshold : 1048576");
        return totalSize;
    }

    public ArrayList<JunkItem2> getJunkItems()
    {
        return junkFiles;
    }

    /**
     * With the junk-file-list property on, cache items with equal labels are merged, e.g. two "A"
     * items of 10 and 5 give one "A" of 15 in the result; the merge changes the shared items
     * themselves, leaving the second at size 0 in junkFiles.
     */
    public ArrayList<JunkItem2> getCacheItems()
    {
        ArrayList<JunkItem2> result = new ArrayList<JunkItem2>();
        for (JunkItem2 item : junkFiles)
        {
            if (item.getType() == JunkType.CACHE)
            {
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

    /**
     * Each getter of this kind returns a new list holding the shared items of one type.
     */
    public ArrayList<JunkItem2> getSystemCacheItems()
    {
        ArrayList<JunkItem2> result = new ArrayList<JunkItem2>();
        for (JunkItem2 item : junkFiles)
        {
            if (item.getType() == JunkType.SYSTEM_CACHE)
                result.add(item);
        }
        return result;
    }

    public ArrayList<JunkItem2> getResidualItems()
    {
        ArrayList<JunkItem2> result = new ArrayList<JunkItem2>();
        for (JunkItem2 item : junkFiles)
        {
            if (item.getType() == JunkType.RESIDUAL)
                result.add(item);
        }
        return result;
    }

    public ArrayList<JunkItem2> getAdvertItems()
    {
        ArrayList<JunkItem2> result = new ArrayList<JunkItem2>();
        for (JunkItem2 item : junkFiles)
        {
            if (item.getType() == JunkType.ADVERT)
                result.add(item);
        }
        return result;
    }

    public CleanState getState()
    {
        return cleanState;
    }

    public void setBusy(boolean busy)
    {
        this.busy = busy;
    }

    /**
     * Adds file lengths recursively; a missing path, or a directory whose listFiles returns null,
     * adds nothing.
     */
    public long sizeOf(String path)
    {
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
                        size += sizeOf(f.getPath());
                    else
                        size += f.length();

            }
        }

        return size;
    }

    static class UpdateResult
    {
        int errorCode;
        long size;

        public UpdateResult(int errorCode, long size, String label)
        {
            this.errorCode = errorCode;
            this.size = size;
        }
    }

    /**
     * One task per scan; its four callbacks are built with the task and registered with the
     * service in doInBackground, and results reach the scanner only through those callbacks, never
     * through the task's return value.
     */
    class ScanCallbacks extends AsyncTask<Integer, Integer, Void>
    {
        final JunkScanner scanner = JunkScanner.this;
        private final ProgressCallback.stub cacheCallback = new AppCacheScanCallback(this);
        private final SystemCacheCallback.Stub systemCacheCallback = new SystemCacheScanCallback(this);
        private final IResidualCallback.Stub residualCallback = new ResidualScanCallback(this);
        private final Listener.Proxy advertCallback = new AdScanCallback(this);

        private ScanCallbacks()
        {
        }

        @Override
        protected Void doInBackground(Integer... modes)
        {
            try
            {
                int mode = modes[0];
                Log.secD(TAG, "Running StorageScanTask. mask is " + mode);

                // set the language code:
                Resources r = context.getResources();
                Locale locale = r.getConfiguration().locale;
                // The locale is sent before any registration so the service reports in the user's
                // language.
                cmService.moveFile(locale.getLanguage(), locale.getCountry());

                // Network permission is set before the callbacks are registered, so it applies to
                // the scan they start.
                checkNetworkAccess();

                cmService.registerCallback(mode, cacheCallback);

                cmService.registerCleanCallback(systemCacheCallback);

                cmService.registerResidualCallback(mode, residualCallback);

                cmService.setListener(advertCallback);

            }
            catch (RemoteException e)
            {
                e.printStackTrace();
            }
            return null;
        }

        private void checkNetworkAccess() throws RemoteException
        {
            // Under this property the choice follows whether the user accepted WLAN use; without
            // it, setSilent(true) is always sent.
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

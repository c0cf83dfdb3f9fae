package com.samsung.android.sm.opt.scan;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.secutil.Log;

import com.samsung.android.sm.base.CleanScoreManager;
import com.samsung.android.sm.base.SmApplication;
import com.samsung.android.sm.base.SmContract;
import com.samsung.android.sm.base.SmDbManager;
import com.samsung.android.sm.base.SmartManagerUtils;
import com.samsung.android.sm.opt.power.PowerSavingMode;
import com.samsung.android.sm.opt.scan.ram.AppScanTask;
import com.samsung.android.sm.opt.scan.ram.RamCleanTask;
import com.samsung.android.sm.opt.scan.smart.SmartCheckTask;
import com.samsung.android.sm.opt.scan2.StorageScanManager;
import com.samsung.android.sm.opt.storage.scan.UsageScanTask;
import com.samsung.android.sm.opt.taskmanager.AppItem;
import com.samsung.android.sm.opt.taskmanager.AppListLoader;
import com.samsung.android.sm.opt.taskmanager.MemoryMonitor;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the scan and clean steps behind the optimization score. Each step marks its bit in
 * scanProgress or cleanProgress, then calls notifyScanFinished or notifyCleanFinished. Those
 * report once the bits match the completion mask.
 */
public class CleanManager {

    static final String TAG = CleanManager.class.getSimpleName();
    /**
     * Static, so every instance shares the RAM apps found by the last scan. startRamClean uses it,
     * RamScanTask replaces it and RamCleanListener empties it.
     */
    static List<AppItem> ramAppList;
    // Operation Type
    boolean onlyScan;
    /**
     * Read only when the developer property is on. When set, the callbacks replace measured values
     * with fixed ones.
     */
    boolean fakeMode;
    boolean isScanning;
    // Scan Type: 0, 1 or 2
    int scanType = 0;
    // Context
    Context context;
    /**
     * Current scan progress as marked bit(s).
     * Scan is finished once all bits of the current scan type's mask are marked.
     * 1: RAM
     * 2: ROM
     * 4: DRAMATIC
     * 8: VIP
     * 32: APP
     * 64: SECURITY
     * 128: AUTO_RUN
     * 256: Auto App Lock
     * 512: Storage usage
     */
    int scanProgress;
    /**
     * Current clean progress as marked bit(s).
     * Clean is finished once all bits are marked.
     * 1: RAM
     * 2: ROM
     * 4: DRAMATIC
     */
    int cleanProgress;
    ContentResolver contentResolver;
    // Stores the scan scores and sizes
    SharedPreferences prefs;
    // Callbacks
    OptimizeListener ramCleanCallback;
    QuickCleanCallback scoreCallback;
    CleanCallback cleanCallback;
    // Tasks
    StorageScanManager storageTask;
    AppScanTask ramScanTask;
    RamCleanTask ramCleanTask;
    AppListLoader appScanTask;
    MemoryMonitor memoryCalculator;
    BroadcastReceiver batteryReceiver;
    // Whether the device offers the ultra power saving mode the battery score recommends.
    boolean powerSaveMode = PowerSavingMode.supportUltraPowerSavingMode;
    UsageScanTask storageScanTask;
    SmartCheckTask appUsageTask;
    private Handler handler = new ScanResultHandler(this);
    private StorageScanManager.ScanListener storageTaskListener
            = new StorageScanCallback(this);
    private AppScanTask.AppScanCallback ramScanListener
            = new RamScanCallback(this);
    private RamCleanTask.RamCleanCallback ramCleanListener
            = new RamCleanListener(this);
    private AppListLoader.Listener appScanListener
            = new AppListCallback(this);
    private UsageScanTask.UsageScanListener storageScanListener
            = new OverMonthCountListener(this);
    public SmartCheckTask.SmartCheckCallback securityListener
            = new SecurityScanCallback(this);
    // Completion mask for scan type 0
    private static int scanAllMask = 183;

    // Completion mask for scan type 1
    private static int scanSimpleMask = 181;

    // Completion mask for scan type 2
    private static int scanPartialMask = 176;

    public CleanManager(Context context, OptimizeListener runCallback,
                        QuickCleanCallback scoreCallback, CleanCallback finalCallback) {
        this.context = context;
        contentResolver = context.getContentResolver();
        ramCleanCallback = runCallback;
        this.scoreCallback = scoreCallback;
        cleanCallback = finalCallback;
        // Setup SharedPreference
        prefs = PreferenceManager.getDefaultSharedPreferences(this.context);

        // Track fake mode setting
        if (SmApplication.isPropertyEnabled("user.developer")) {
            SharedPreferences fakeModePrefs = this.context.getSharedPreferences("testermode",
                    Context.MODE_PRIVATE);
            fakeMode = fakeModePrefs.getBoolean("sm_is_fake_mode", false);
        }
    }

    /**
     * Starts the scan for the given type.
     */
    public void startScan(boolean onlyScanMode, int type) {
        // Progress is reset before any task starts, because the score methods below mark their
        // bits and check for completion on this thread.
        Log.i(TAG + "/LPF", "startSimpleOptimizationOnlyScan");

        isScanning = true;
        scanType = type;
        // Type 1 waits on 181, which is the type 0 mask 183 without bit 2 (ROM), since only type 0
        // scans storage. Type 2 waits on 176, which also drops bits 1 (RAM) and 4 (DRAMATIC).
        scanProgress = 0;
        onlyScan = onlyScanMode;
        scanAllMask = 183;
        scanSimpleMask = 181;
        scanPartialMask = 176;

        /* C_SCORE: add the bits of the optional scans to the completion masks
         * (64: SECURITY, 8: VIP, 256: APP_LOCK, 512: Storage usage)
         */
        if (CleanScoreManager.getInstance(context).hasIgnoreDays()) {
            // The masks must hold their final bits before the calculate methods below call
            // notifyScanFinished, or a scan could be reported finished early. They are static and
            // reset to their base values at the start of each scan.
            if (CleanScoreManager.getInstance(context).isScanVirusEnabled()) {
                scanAllMask |= 0x40;
                scanSimpleMask |= 0x40;
                scanPartialMask |= 0x40;
            }

            if (CleanScoreManager.getInstance(context).isScanHarassAppLockEnabled()) {
                // 0x108 is 256 (app lock) plus 8 (VIP).
                scanAllMask |= 0x108;
                scanSimpleMask |= 0x108;
                scanPartialMask |= 0x108;
            }

            Log.secD(TAG, "C_SCORE - star scan, SCAN_ALL: " + scanAllMask);
        } else {
            // 0x148 is 256 (app lock), 64 (security) and 8 (VIP): without ignore days all optional
            // scans run.
            scanAllMask |= 0x148;
            scanSimpleMask |= 0x148;
            scanPartialMask |= 0x148;
        }

        if (CleanScoreManager.getInstance(context).isScanAppUsageEnabled()) {
            // Only the type 0 mask waits for bit 512, so types 1 and 2 can finish before the usage
            // scan reports.
            scanAllMask |= 0x200;
            startStorageScanTask();
        }

        // Only scan type 0 scans the storage.
        if (scanType == 0) {
            // Does nothing in onlyScan mode.
            startStorageScan(onlyScan);

            SharedPreferences.Editor e = prefs.edit();
            e.putBoolean("is_junk_cleaned", false);
            e.apply();
        }

        // Scan type 2 skips the RAM scan and the dramatic score.
        if (scanType != 2) {
            startRamScan();
            calculateDramaticScore();
        }
        // Will update store value to prefs
        // and update to caller thru intermediate callback
        registerBatteryReceiver();
        // These run on this thread and mark 0x20 and 0x80 before returning.
        calculateAppsScore();
        calculateAutoRunScore();
        // Start C_SCORE, we will check the umbrella apps for virus and app_lock scanning
        if (CleanScoreManager.getInstance(context).hasIgnoreDays()) {
            if (CleanScoreManager.getInstance(context).isScanVirusEnabled()) {
                // Security results arrive later through securityListener. In onlyScan mode the
                // task is not started, so no result arrives.
                startSecurityScan(onlyScan);
            }

            if (CleanScoreManager.getInstance(context).isScanHarassAppLockEnabled()) {
                calculateVipScore();
                calculateAppLockScore();
            }
        } else {
            // start security, vip and app_lock
            startSecurityScan(onlyScan);
            calculateVipScore();
            calculateAppLockScore();
        }
        // 20s timeout for the scan
        handler.sendEmptyMessageDelayed(0, 20000L);
    }

    /**
     * Start to clean up
     */
    public void startClean(boolean onlyClean) {
        // If scan is not running mark as not scanning
        isScanning = false;
        // startRamClean, startStorageClean and resetDramaticScore mark bits 1, 2 and 4. The clean
        // is reported once cleanProgress reaches 7.
        onlyScan = onlyClean;
        // Reset clean progress
        cleanProgress = 0;
        // Cleans the apps kept in ramAppList by the last RAM scan.
        startRamClean();
        startStorageClean(onlyScan);

        resetDramaticScore();
        // The 20 second message 0 is removed by notifyCleanFinished or cancelCleanTasks.
        handler.sendEmptyMessageDelayed(0, 20000L);

        // The survey feature code depends on onlyScan.
        SmartManagerUtils.sendFeatureSurveyLog(context, onlyScan ? "0727" : "0951");
    }

    /**
     * Cleans RAM and storage, reporting through the OptimizeListener.
     */
    public void startSmartScan(boolean onlyScanMode) {
        // If scan is not running mark as not scanning
        isScanning = false;
        // Here cleans report to OptimizeListener. With onlyScan set, StorageScanCallback.onCleanDone
        // reports there and leaves cleanProgress alone, as AppKillTask does for RAM.
        onlyScan = onlyScanMode;

        startAppScan();
        startStorageClean(onlyScanMode);
    }

    /**
     * Called whenever one scan task reports back.
     */
    final synchronized void notifyScanFinished() {
        // Completion needs an exact match, so a set bit that the type's mask lacks keeps the scan
        // from being reported.
        Log.secD(TAG, "C_SCORE - SCAN_ALL: " + scanAllMask + " mScanProgress: " + scanProgress);
        // If all the threads have reported back
        if (((scanPartialMask == scanProgress) && (scanType == 2)) ||
                ((scanSimpleMask == scanProgress) && (scanType == 1)) ||
                ((scanAllMask == scanProgress) && (scanType == 0))) {
            // Without a score callback the progress is not reset and the timeout message stays
            // queued.
            if (scoreCallback != null) {
                if (handler != null) {
                    handler.removeMessages(0);
                }
                scoreCallback.onSimpleScanComplete(scanType);
                scanProgress = 0;
            }
        }
    }

    /**
     * App Scan is used to detect system memory usage and info of each running processes.
     */
    public void startAppScan() {
        // Results go to AppListCallback, which kills the loaded apps.
        appScanTask = new AppListLoader(context);
        appScanTask.setListener(appScanListener);
        appScanTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Scans the running apps for RAM usage.
     */
    public void startRamScan() {
        Log.i(TAG + "/LPF", "startScanSimpleRamOptimization");
        // Results arrive through RamScanCallback, which records bit 1 on a new thread.
        ramScanTask = new AppScanTask(context);
        ramScanTask.setListener(ramScanListener);
        ramScanTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
    }

    public void startRamClean() {
        Log.i(TAG + "/LPF", "startCleanSimpleRamOptimization");
        ramCleanTask = new RamCleanTask(context, ramCleanListener);
        ramCleanTask.execute(ramAppList);
    }

    public void startStorageScan(boolean onlyScan) {
        if (!onlyScan) {
            storageTask = new StorageScanManager(context);
            storageTask.setSilentMode(true);
            // 4096: scan mode
            storageTask.startScan(storageTaskListener, 4096);
        }
    }

    /**
     * silentMode reaches setSilentMode inverted: true here means the clean is not silent. Results
     * go to StorageScanCallback.onCleanDone.
     */
    public void startStorageClean(boolean silentMode) {
        storageTask = new StorageScanManager(context);
        storageTask.setSilentMode(!silentMode);
        // 4097: cleaning mode
        storageTask.startScan(storageTaskListener, 4097);
    }

    /**
     * Started only when the app usage scan is enabled; reports through OverMonthCountListener.
     */
    private void startStorageScanTask() {
        storageScanTask = new UsageScanTask(context);
        storageScanTask.setListener(storageScanListener);
        storageScanTask.execute();
    }

    /**
     * Scores the VIP state; no score while the smart spam filter is on.
     */
    public void calculateVipScore() {
        // Default 3 points, forced to 0 when both the global spam call setting and the system
        // smart spam key are 1.
        int vipScore = SmDbManager.getIntValue(contentResolver,
                "c_vip_state_point",
                3);

        boolean isMalfunctioned = Settings.Global.getInt(contentResolver,
                "spam_call_enable", 0) == 1
                && Settings.System.getInt(contentResolver,
                "key_spam_smart", 0) == 1;

        if (isMalfunctioned) {
            vipScore = 0;
        }

        SharedPreferences.Editor e = prefs.edit();
        e.putInt("vip_scan_score", vipScore);
        e.apply();

        // The score is stored for every scan type but passed to the callback only for type 0.
        scanProgress |= 8;
        if (scanType == 0 && scoreCallback != null) {
            scoreCallback.onHarassmentScanComplete(vipScore);
        }
        notifyScanFinished();
    }

    /**
     * Register battery Receiver to get plugged status
     */
    public void registerBatteryReceiver() {
        // ACTION_BATTERY_CHANGED is sticky, so the receiver gets the current state right after
        // registering. It stays registered until the next scan or cancelScanTasks.
        unregisterBatteryReceiver();
        batteryReceiver = new BatteryStateReceiver(this);

        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        context.registerReceiver(batteryReceiver, filter);
    }

    /**
     * Scores abnormal battery use, crashes and power-consuming apps.
     */
    public void calculateAppsScore() {
        // Points (default 5 each) come from each row of the battery and crash queries. Each
        // installed power-consuming app not on the excluded list adds points too.
        int score = 0;
        Cursor cursor = null;
        Cursor cursor2 = null;

        // A failure before the sums leaves score at 0. The cursors are closed either way.
        try {
            cursor = context.getContentResolver().query(SmContract.RogueApps.batteryUri,
                    null, null, null, null);
            cursor2 = context.getContentResolver().query(SmContract.RogueApps.crashUri,
                    null, null, null, null);

            List<String> listPower = SmartManagerUtils.getPowerConsumingPackageNames(context);
            ArrayList<String> listExcept = SmDbManager.getExcludedPackages(
                    context.getContentResolver(),
                    21);
            ArrayList<String> listMalware = new ArrayList<>();
            for (String packageName : listPower) {
                try {
                    // Packages no longer installed throw NameNotFoundException and are left out.
                    context.getPackageManager()
                            .getPackageInfo(packageName, PackageManager.GET_META_DATA);
                    // If app stays in white list, need to ignore it in rogue apps score
                    if (!listExcept.contains(packageName)) {
                        listMalware.add(packageName);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    Log.secW(TAG, packageName, e);
                }
            }

            int batteryScore = SmDbManager.getIntValue(contentResolver,
                    "c_abnormal_per_point", 5);

            int crashPerScore = SmDbManager.getIntValue(contentResolver,
                    "c_crash_per_point", 5);

            int installPerScore = SmDbManager.getIntValue(contentResolver,
                    "c_malware_per_point", 5);

            if (null != cursor) {
                score += batteryScore * cursor.getCount();
            }

            if (null != cursor2) {
                score += crashPerScore * cursor2.getCount();
            }

            if (null != listMalware) {
                score += installPerScore * listMalware.size();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor2) {
                cursor2.close();
            }
            if (null != cursor) {
                cursor.close();
            }
        }

        int maxScore = SmDbManager.getIntValue(contentResolver,
                "c_rogue_apps_max_point", 30);

        // apps_real_score keeps the uncapped sum, and apps_scan_score is capped at
        // c_rogue_apps_max_point (default 30). For example, 3 battery rows, 2 crashes and 2 apps
        // at 5 points each give 35 real and 30 shown.
        SharedPreferences.Editor e = prefs.edit();
        e.putInt("apps_real_score", score);
        if (score > maxScore) {
            score = maxScore;
        }
        e.putInt("apps_scan_score", score);
        e.apply();

        scanProgress |= 0x20;
        if (scanType == 0 && scoreCallback != null) {
            scoreCallback.onRogueScanComplete(score);
        }
        notifyScanFinished();
    }

    public void startSecurityScan(boolean onlyScan) {
        if (!onlyScan) {
            appUsageTask = new SmartCheckTask(context);
            appUsageTask.setCallback(securityListener);
            appUsageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * The score grows with each period passed since the last dramatic clean.
     */
    public void calculateDramaticScore() {

        int period = SmDbManager.getIntValue(contentResolver,
                "c_dramatic_days_per_period", 7);

        int scorePerPeriod = SmDbManager.getIntValue(contentResolver,
                "c_dramatic_score_per_period", 5);

        int maxPeriods = SmDbManager.getIntValue(contentResolver,
                "c_dramatic_max_periods", 4);

        long lastTime = prefs.getLong("dramatic_time", 0);
        // lastTime is 0 before the first clean, so the score starts at the cap. A clock set back
        // gives a negative gap, treated as 0.
        long dur = System.currentTimeMillis() - lastTime;
        if (dur < 0) {
            dur = 0;
        }

        // Counts whole periods elapsed, caps them, then multiplies by the points per period. With
        // the defaults, 20 days is 2 periods of 7 days, so 10 points; 28 days or more gives the 20
        // point cap.
        int currentScore = (int) (dur / (86400000L * period));
        if (currentScore > maxPeriods) {
            currentScore = maxPeriods;
        }
        currentScore *= scorePerPeriod;

        SharedPreferences.Editor e = prefs.edit();
        e.putInt("DRAM_SCAN_SCORE", currentScore);
        e.apply();

        scanProgress |= 4;
        if (scanType == 0 && scoreCallback != null) {
            scoreCallback.onDramaticScanComplete(currentScore);
        }
        notifyScanFinished();
    }

    public void resetDramaticScore() {
        // The score is read before zeroing so the callback gets what this clean removed.
        // dramatic_time restarts the period count from now.
        int score = prefs.getInt("DRAM_SCAN_SCORE", 0);
        SharedPreferences.Editor e = prefs.edit();
        e.putLong("dramatic_time", System.currentTimeMillis());
        e.putInt("DRAM_SCAN_SCORE", 0);
        e.apply();

        cleanProgress |= 4;
        if (cleanCallback != null) {
            cleanCallback.onDramaticCleanComplete2(score);
        }
        notifyCleanFinished();
    }

    public void calculateAutoRunScore() {
        int score = CleanScoreManager.getInstance(context).getAutoRunScore();
        SharedPreferences.Editor e = prefs.edit();
        e.putInt("auto_run_score", score);
        e.apply();

        scanProgress |= 0x80;
        if (scanType == 0 && scoreCallback != null) {
            scoreCallback.onAutoRunScanComplete(score);
        }
        notifyScanFinished();
    }

    /**
     * Scores the app lock state.
     */
    public void calculateAppLockScore() {
        // c_app_lock_point (default 3) counts only while app lock is off.
        int score = 0;
        boolean isAppLockEnabled = Settings.Secure.getInt(contentResolver,
                "app_lock_enabled", 0) == 1;

        // App Lock is OFF , find out current score
        if (!isAppLockEnabled) {
            score = SmDbManager.getIntValue(contentResolver,
                    "c_app_lock_point", 3);
        }

        SharedPreferences.Editor e = prefs.edit();
        e.putInt("app_lock_score", score);
        e.apply();

        scanProgress |= 0x100;
        if (scanType == 0 && scoreCallback != null) {
            scoreCallback.onAppLockScanComplete(score);
        }
        notifyScanFinished();
    }

    /**
     * When user presses cancel scanning, all scanning threads will receive cancel signal.
     * NOTE: Not all tasks can be cancelled.
     */
    public void cancelScanTasks() {
        // Removing message 0 drops the 20 second timeout.
        if (handler != null) {
            handler.removeMessages(0);
        }

        Log.secV(TAG, "Cancel scanning task on user action");

        if (storageTask != null && storageTask.getState() != StorageScanManager.ScanState.IDLE) {
            Log.secV(TAG, "Cancel storage cleaning task");
            storageTask.cancelScan();
            storageTask.unbindCmService();
            storageTask = null;
        }

        if (ramScanTask != null && ramScanTask.getStatus() != AsyncTask.Status.FINISHED) {
            Log.secV(TAG, "Cancel RAM cleaning task");
            ramScanTask.cancelScan();
            ramScanTask = null;
        }

        if (appUsageTask != null && appUsageTask.getStatus() != AsyncTask.Status.FINISHED) {
            Log.secV(TAG, "Cancel AppUsage task");
            appUsageTask.cancelCheck();
            appUsageTask = null;
        }

        if (storageScanTask != null && storageScanTask.getStatus() != AsyncTask.Status.FINISHED) {
            Log.secV(TAG, "Cancel AppUsage task");
            storageScanTask.cancel(true);
            storageScanTask = null;
        }

        unregisterBatteryReceiver();
    }

    void unregisterBatteryReceiver() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; it is logged and ignored.
        try {
            if (batteryReceiver != null) {
                context.unregisterReceiver(batteryReceiver);
                batteryReceiver = null;
            }
        } catch (IllegalArgumentException e) {
            Log.secE(TAG, "Battery Receiver not registered", e);
        }
    }

    /**
     * When user presses cancel cleaning, all cleaning threads will receive cancel signal.
     * NOTE: Not all tasks can be cancelled.
     */
    public void cancelCleanTasks() {
        if (handler != null) {
            handler.removeMessages(0);
        }
        if (ramCleanTask != null && ramCleanTask.getStatus() != AsyncTask.Status.FINISHED) {
            Log.secV(TAG, "Cancel RAM cleaning task");
            ramCleanTask.cancelClean();
            ramCleanTask = null;
        }

        if (storageTask != null && storageTask.getState() != StorageScanManager.ScanState.IDLE) {
            Log.secV(TAG, "Cancel storage cleaning task");
            storageTask.cancelScan();
            storageTask.unbindCmService();
            storageTask = null;
        }
    }

    /**
     * If all tasks are finished, report to the requested caller.
     */
    final synchronized void notifyCleanFinished() {
        Log.secD(TAG, "C_SCORE - CLEAN_ALL: 7 mCleanProgress: " + cleanProgress);
        // 7 is RAM (1), ROM (2) and DRAMATIC (4). As with the scan, progress is reset only when a
        // callback exists.
        if ((7 == cleanProgress) && cleanCallback != null) {
            if (handler != null) {
                handler.removeMessages(0);
            }
            cleanCallback.onSimpleCleanComplete2();
            cleanProgress = 0;
        }
    }

    /**
     * Manager report interface
     */

    public interface QuickCleanCallback {
        /**
         * onRamScanComplete and onRomScanComplete are called for any scan type. The VIP, apps, dramatic,
         * auto-run, app lock and security scores come only for type 0.
         */
        void onSimpleScanComplete(int type);

        void onSecurityScanComplete(int score, ArrayList<String> listMalware, boolean isEulaAccepted);

        void onRogueScanComplete(int score);

        void onRamScanComplete(int score, int numProc);

        void onRomScanComplete(int score, long size);

        void onAppLockScanComplete(int score);

        void onDramaticScanComplete(int score);

        void onAutoRunScanComplete(int score);

        void onHarassmentScanComplete(int score);

        void onBatteryScanComplete(int score);

        void onAppUsageScanComplete(int appCount);
    }

    /**
     * Used by startSmartScan: AppKillTask reports RAM cleans here, and onlyScan storage cleans
     * report here too.
     */
    public interface OptimizeListener {
        void onRamOptimizeComplete2(long bytesCleaned, int numProc);

        void onStorageOptimizeComplete(long bytesCleaned);

        void onSimpleOptimizationComplete();
    }

    /**
     * Used by startClean. Each currentScore is the stored scan score that the clean cleared.
     */
    public interface CleanCallback {

        void onRamCleanComplete2(int currentScore, long bytesCleaned, int numProc);
        void onRomCleanComplete2(int currentScore, long bytesCleaned);
        void onDramaticCleanComplete2(int currentScore);
        void onSimpleCleanComplete2();
    }
}

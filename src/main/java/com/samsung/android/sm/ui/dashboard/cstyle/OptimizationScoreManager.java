/*
 * Builds the item maps for an optimization dashboard and keeps its score records in the default
 * SharedPreferences. Item builders turn pending per-category scores, system state (Wi-Fi,
 * Bluetooth, a low-battery flag, storage) and provider queries into HashMaps keyed "id", "type",
 * "title", "summary", "icon", "btnText" and "score", and each map takes a fresh id from a static
 * counter. Actions such as enabling power saving or clearing a category move that category's
 * pending score into "total_score" and set the pending score to zero. Each change is reported by
 * posting numbered messages to the handler passed in. Callers pair registerReceivers with
 * unregisterReceivers, and call release at the end so clean tasks and the storage client stop.
 */
package com.samsung.android.sm.ui.dashboard.cstyle;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.format.Formatter;
import android.util.secutil.Log;
import android.view.View;

import com.samsung.android.sm.R;
import com.samsung.android.sm.base.CleanScoreManager;
import com.samsung.android.sm.base.SmApplication;
import com.samsung.android.sm.base.SmContract;
import com.samsung.android.sm.base.SmDbManager;
import com.samsung.android.sm.common.CommonUtils;
import com.samsung.android.sm.opt.scan.CleanManager;
import com.samsung.android.sm.opt.storage.StorageSizeClient;
import com.samsung.android.sm.ui.dialog.UninstallConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implementing the dialog listener lets showDialog hand this instance to an uninstall dialog. The
 * dialog's button clicks then come back to onUninstallClick and onNeutralClick2.
 */
public class OptimizationScoreManager implements UninstallConfirmDialog.UninstallActionListener {
    final static String TAG = OptimizationScoreManager.class.getSimpleName();

    private ConnectivityManager mConnectivityManager;
    private WifiManager mWifiManager;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Storage size client whose replies go to a ScoreStorageListener that wraps this instance.
     * Sizes are requested at construction, in registerReceivers and after each finished media
     * scan.
     */
    private StorageSizeClient mStorageMonitor;

    long freeStorage;

    /**
     * Target for every message this class posts. It may be null, and most senders then do nothing.
     */
    Handler activityHandler;
    private ContentResolver mResolver;
    private SharedPreferences mPrefs;
    private Context mContext;

    /**
     * Byte count formatted into the title of the ROM check item (type 203). resetCounters sets it
     * back to 0.
     */
    public long romCleanSize = 0;
    /**
     * Count used for both the plural form and the number in the app check item's title (type 202).
     * resetCounters sets it back with romCleanSize.
     */
    public int appCount = 0;
    public int scoreOffset = 0;

    private boolean mRecommendationVisible = false;
    private String mStorageSummary = "";
    /**
     * Static, so ids keep rising across all instances. Each created item takes the current value
     * and then advances it by one.
     */
    public static long sItemIdCounter = 0;

    /**
     * Per-app scores for battery-abnormal, crash and malware items, plus the limit that
     * apps_real_score is compared with to choose arg1 of message 1302. All four are read once from
     * the config provider in the constructor.
     */
    private int mAbnormalPerPoint, mCrashPerPoint, mMalwarePerPoint, mRogueAppsMaxPoint;

    /**
     * Divisor for the used-storage percentage in updateStorageUsage.
     */
    private long mTotalStorage;

    /**
     * Created lazily by startAppCleaning or startQuickClean2 and shared by both. release cancels
     * its tasks and clears the field, so the next start builds a new manager.
     */
    private CleanManager mQuickCleanManager;

    /**
     * When true, recommendations 101, 102 and 104 appear whatever the battery or storage state. A
     * malware "uninstall" then only records the package as excluded instead of deleting it.
     */
    private boolean mFakeMode = false;

    /**
     * Gathers everything the item builders read later: system services, the storage total, the
     * config scores and the fake-mode flag. The handler may be null.
     */
    public OptimizationScoreManager(Context context, Handler handler) {
        mContext = context;
        mResolver = mContext.getContentResolver();
        mPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);

        mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // Storage
        mTotalStorage = CommonUtils.getStorageCapacity(mContext);
        freeStorage = CommonUtils.getAvailableDataBytes();
        mStorageMonitor = new StorageSizeClient(mContext, new ScoreStorageListener(this));
        // The sizes are requested right away. freeStorage is refreshed when onSize arrives, so
        // the direct read above is only the first value.
        mStorageMonitor.requestSizes();

        // Load config database
        mAbnormalPerPoint = SmDbManager.getIntValue(mResolver, "c_abnormal_per_point", 5);
        mCrashPerPoint = SmDbManager.getIntValue(mResolver, "c_crash_per_point", 5);
        mMalwarePerPoint = SmDbManager.getIntValue(mResolver, "c_malware_per_point", 5);
        // The rogue-apps limit is read with 30 as the default argument. With 30, an
        // apps_real_score of 31 or more makes message 1302 carry arg1 = 1, and 30 or less gives
        // arg1 = 2.
        mRogueAppsMaxPoint = SmDbManager.getIntValue(mResolver, "c_rogue_apps_max_point", 30);

        activityHandler = handler;

        // The tester preference is read only when the developer property is enabled. Otherwise
        // fake mode stays false.
        if (SmApplication.isPropertyEnabled("user.developer")) {
            mFakeMode = mContext.getSharedPreferences("testermode", 0).getBoolean("sm_is_fake_mode", false);
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////////
    // Controller
    ////////////////////////////////////////////////////////////////////////////////////////////
    private boolean updateStorageUsage() {
        // remainRatio is the percentage used: 100 minus the free percentage. The method returns
        // true when that is 91 or more. Example: 4 GB free of 64 GB is 6.25% free and 93.75% used,
        // so it returns true. 8 GB free is 87.5% used, so it returns false.
        boolean isExceed = true;
        float actualRemainStorage = (freeStorage * 100.0f) / mTotalStorage;
        float remainRatio = 100 - actualRemainStorage;

        if (remainRatio < 91) {
            isExceed = false;
        }

        // The cast truncates rather than rounds, so 90.625 is shown as 90. The summary is rebuilt
        // on every call, so it always reflects the last freeStorage value.
        mStorageSummary = String.format("(%d%s)", (int) remainRatio,
                mContext.getResources().getString(R.string.used_storage));
        // The title string is put in front, so the summary reads as that title followed by the
        // percentage in parentheses.
        mStorageSummary = mContext.getResources().getString(
                R.string.c_dashboard_optimization_storage_used_title)
                + mStorageSummary;

        return isExceed;
    }

    private int getFirstClassScore() {
        // Lower bound of the high score band in getScoreColor. It is read from the config provider
        // on each call, with 80 as the default argument.
        return SmDbManager.getIntValue(mResolver, "c_first_class_score", 80);
    }

    private int getSecondClassScore() {
        // Lower bound of the middle score band in getScoreColor. It is read on each call, with 60
        // as the default argument.
        return SmDbManager.getIntValue(mResolver, "c_second_class_score", 60);
    }

    private int getAutoRunAppCount() {
        // Counts opt-target rows whose autoRun column is anything other than 1, so 0 and any other
        // value both count. A null cursor gives 0. The result is the number shown in check item
        // 207.
        int count = 0, autorun;
        Uri appListUri = SmContract.AppFreezer.CONTENT_URI;
        Cursor cursor = mResolver.query(appListUri, new String[] {
            "autoRun"
        }, "isAppOptTarget=1", null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    autorun = cursor.getInt(0);
                    if (autorun != 1) {
                        count++;
                    }
                }
            } finally {
                // Closing in finally releases the cursor even if reading a row throws.
                cursor.close();
            }
        }

        return count;
    }

    /**
     * Re-evaluates the Wi-Fi recommendation (type 101). It posts 1303 with the rebuilt item, or
     * 1304 with the type in arg1 when getRecommendItem2 returns null, so the handler learns the
     * item's current state either way.
     */
    final void sendWifiItemMessage() {
        Message msg;
        Map<String, Object> item = null;
        if (activityHandler != null) {
            item = getRecommendItem2(101);
            if (item == null) {
                msg = activityHandler.obtainMessage(1304);
                msg.arg1 = 101;
            } else {
                msg = activityHandler.obtainMessage(1303);
                msg.obj = item;
            }
            activityHandler.sendMessage(msg);
        }
    }

    /**
     * Same flow as sendWifiItemMessage, for the Bluetooth recommendation (type 102).
     */
    final void sendBluetoothItemMessage() {
        Message msg;
        Map<String, Object> item = null;
        if (activityHandler != null) {
            item = getRecommendItem2(102);
            if (item == null) {
                msg = activityHandler.obtainMessage(1304);
                msg.arg1 = 102;
            } else {
                msg = activityHandler.obtainMessage(1303);
                msg.obj = item;
            }
            activityHandler.sendMessage(msg);
        }
    }

    /**
     * Adds value to the stored total_score, and a negative value lowers it. Afterwards it posts
     * 1300 when a handler is set.
     */
    private void addTotalScore(int value) {
        SharedPreferences.Editor edit = mPrefs.edit();

        // SharedPreferences updates its in-memory values at apply time, so back-to-back calls each
        // read the previous sum and add up.
        int totalScore = mPrefs.getInt("total_score", 0);
        totalScore += value;
        edit.putInt("total_score", totalScore);
        edit.apply();

        if (activityHandler != null) {
            Message msg = activityHandler.obtainMessage(1300);
            activityHandler.sendMessage(msg);
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    // About items
    /////////////////////////////////////////////////////////////////////////////////////////////////
    private Map<String, Object> createBaseItem(int type, String title) {
        // Every item map starts with an id from the shared counter plus its type and title. The
        // other builders add keys on top of this map.
        Map<String, Object> map = new HashMap<String, Object>();

        // Post-increment: the first item ever built gets id 0, and the counter becomes 1.
        map.put("id", sItemIdCounter++);
        map.put("type", type);
        map.put("title", title);

        return map;
    }

    /**
     * Base item plus a score key, used by the check items.
     */
    private Map<String, Object> createScoredItem(int type, String title, int score) {
        Map<String, Object> map = createBaseItem(type, title);
        map.put("score", score);
        return map;
    }

    private Map<String, Object> createDetailItem(int type, String title, String summary,
            Drawable icon, String btnText) {
        // Adds the summary, icon and button text used by actionable items. No score key is set
        // here.
        Map<String, Object> map = createBaseItem(type, title);

        map.put("summary", summary);
        map.put("icon", icon);
        map.put("btnText", btnText);

        return map;
    }

    private Map<String, Object> createScoredDetailItem(int type, String title, String summary,
            Drawable icon, int score,
            String btnText) {
        // The detail map is built first and the score added last, so a scored detail item has all
        // seven keys.
        Map<String, Object> map = createDetailItem(type, title, summary, icon, btnText);
        map.put("score", score);
        return map;
    }

    /**
     * Headers use the category code as their item type. Codes 0, 100, 200 and 201 get a title. Any
     * other code gets an empty title but still uses up an id.
     */
    public Map<String, Object> getCategoryItem(int category) {
        String title = "";
        switch (category) {
            case 0:
                title = mContext.getResources().getString(R.string.c_dashboard_optimization_category_manual_title);
                break;
            case 100:
                title = mContext.getResources().getString(R.string.c_recommended);
                break;
            case 200:
                title = mContext.getResources().getString(R.string.c_checking);
                break;
            case 201:
                title = mContext.getResources().getString(R.string.c_optimized);
                break;
        }

        return createBaseItem(category, title);
    }

    /**
     * Each supported type (7 to 11) reads its pending score from preferences. A score of 0 returns
     * null, and so does any unknown type. A non-zero score becomes a scored detail item that
     * carries that score.
     */
    public Map<String, Object> getAutoOptimizeItem(int type) {
        int score = 0;
        String title = "", summary = "", btnText = "";
        Drawable icon = null;
        Map<String, Object> map = null;
        Resources resource = mContext.getResources();

        switch (type) {
            case 7:
                score = mPrefs.getInt("auto_run_score", 0);
                if (score != 0) {
                    title = resource.getString(R.string.c_too_many_auto_run_is_on);
                    // The plural form and the number shown both come from the excess count in
                    // CleanScoreManager, not from the stored score.
                    int excessCount = CleanScoreManager.getInstance(mContext).getAutoRunExcessCount();
                    summary = resource.getQuantityString(R.plurals.c_turn_off_auto_run, excessCount, excessCount);
                    icon = resource.getDrawable(R.drawable.c_detail_icon_ram);
                    btnText = resource.getString(R.string.c_detail_opz_autorun);
                } else {
                    return map;
                }
                break;
            case 8:
                score = mPrefs.getInt("malware_root_eula_score", 0);
                if (score != 0) {
                    title = resource.getString(R.string.c_dashboard_optimization_virus_scan_optimi);
                    icon = resource.getDrawable(R.drawable.c_detail_icon_security);
                    btnText = resource.getString(R.string.c_detail_opz_agree);
                } else {
                    return map;
                }
                break;
            case 9:
                score = mPrefs.getInt("vip_scan_score", 0);
                if (score != 0) {
                    title = resource.getString(R.string.c_dashboard_optimization_vip_mode_needed_optimi);
                    icon = resource.getDrawable(R.drawable.c_detail_icon_blocked_logs);
                    btnText = resource.getString(R.string.c_detail_opz_turn_on);
                } else {
                    return map;
                }
                break;
            case 10:
                score = mPrefs.getInt("psm_scan_score", 0);
                if (score != 0) {
                    // Besides auto run, this is the only case that sets a summary. Types 8, 9 and
                    // 11 leave it empty.
                    summary = resource.getString(R.string.c_battery_remain_below_20_percent);
                    title = resource.getString(R.string.c_dashboard_optimization_psm_mode_off);
                    icon = resource.getDrawable(R.drawable.c_detail_icon_battery);
                    btnText = resource.getString(R.string.c_detail_opz_turn_on);
                } else {
                    return map;
                }
                break;
            case 11:
                score = mPrefs.getInt("app_lock_score", 0);
                if (score != 0) {
                    title = resource.getString(R.string.c_dashboard_optimization_app_lock_off);
                    icon = resource.getDrawable(R.drawable.c_detail_icon_noti_applock);
                    btnText = resource.getString(R.string.c_detail_opz_turn_on);
                } else {
                    return map;
                }
                break;
            default:
                return map;
        }
        map = createScoredDetailItem(type, summary, title, icon, score, btnText);

        return map;
    }

    /**
     * Unlike getAutoOptimizeItem, these recommendations have no score key. Types 101 and 102 need
     * the low-battery flag (or fake mode) plus an idle radio. Type 104 needs storage at 91% used
     * or more (or fake mode). Type 103 needs at least one app counted as unused for over a month.
     * Every other case returns null.
     */
    public Map<String, Object> getRecommendItem2(int type) {
        String title = "", summary = "", btnText = "";
        Drawable icon = null;
        Map<String, Object> map = null;
        // The flag decides whether 101 and 102 can appear. battery is only formatted into their
        // summary text and is never compared with a live battery level.
        boolean isLowRemainBattery = mPrefs.getBoolean("low_battery_status_for_btwlan", false);
        int battery = SmDbManager.getIntValue(mResolver, "c_low_battery_level_btwlan", 15);
        Resources resource = mContext.getResources();

        switch (type) {
            case 102:
                // Low battery -> Bluetooth is enabled but not in use
                if (isLowRemainBattery || mFakeMode) {
                    // Bluetooth must be on, with no A2DP, headset or health profile connected and
                    // no bonded devices at all. Any one of these failing returns null.
                    if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
                        int a2dpConnected = mBluetoothAdapter
                                .getProfileConnectionState(BluetoothProfile.A2DP);
                        int headsetConnected = mBluetoothAdapter
                                .getProfileConnectionState(BluetoothProfile.HEADSET);
                        int healthConnected = mBluetoothAdapter
                                .getProfileConnectionState(BluetoothProfile.HEALTH);
                        Set<BluetoothDevice> bondedDevices = mBluetoothAdapter.getBondedDevices();
                        if ((a2dpConnected != BluetoothProfile.STATE_CONNECTED)
                                && (headsetConnected != BluetoothProfile.STATE_CONNECTED)
                                && (healthConnected != BluetoothProfile.STATE_CONNECTED)
                                && (bondedDevices.size() == 0)) {
                            NetworkInfo btNetwork = mConnectivityManager
                                    .getNetworkInfo(ConnectivityManager.TYPE_BLUETOOTH);

                            // A null Bluetooth network info also returns null. So the item needs
                            // that network type to be reported and not connected.
                            if (btNetwork != null && !btNetwork.isConnected()) {
                                summary = resource.getString(R.string.c_battery_remain_below_percent,
                                        battery);
                                title = resource.getString(R.string.c_dashboard_optimization_bt_summary);
                                btnText = resource.getString(R.string.c_detail_opz_turn_off);
                                icon = resource.getDrawable(R.drawable.c_detail_icon_battery);
                            } else {
                                return map;
                            }
                        } else {
                            return map;
                        }
                    } else {
                        return map;
                    }
                } else {
                    return map;
                }
                break;
            case 101:
                // Low battery -> Wifi is enabled but not connected
                if (isLowRemainBattery || mFakeMode) {
                    if (mWifiManager != null && mWifiManager.isWifiEnabled()) {
                        NetworkInfo wifiNetwork = mConnectivityManager
                                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                        // Wi-Fi qualifies when its network is reported but not connected, or while
                        // the radio is still enabling. A connected network returns null.
                        if ((wifiNetwork != null && !wifiNetwork.isConnected()) ||
                                mWifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING) {
                            summary = resource.getString(R.string.c_battery_remain_below_percent,
                                    battery);
                            title = resource.getString(R.string.c_dashboard_optimization_wlan_summary);
                            btnText = resource.getString(R.string.c_detail_opz_turn_off);
                            icon = resource.getDrawable(R.drawable.c_detail_icon_battery);
                        } else {
                            return map;
                        }
                    } else {
                        return map;
                    }
                } else {
                    return map;
                }
                break;
            case 104:
                // updateStorageUsage runs before the fake-mode check, so mStorageSummary is
                // rebuilt even in fake mode. With the operands swapped, fake mode would skip the
                // call through short-circuiting, and the summary would be stale or empty.
                if (updateStorageUsage() || mFakeMode) {
                    summary = mStorageSummary;
                    title = resource.getString(R.string.c_dashboard_optimization_storage_remain_summary);
                    btnText = resource.getString(R.string.c_detail_opz_release);
                    icon = resource.getDrawable(R.drawable.c_detail_icon_storage);
                } else {
                    return map;
                }
                break;
            case 103:
                // app has not launched for more than 1 month
                int unusedAppNum = mPrefs.getInt("over_one_month_num", 0);
                Log.secD(TAG, "C_SCORE, getRecommendItem() - unusedAppNum = " + unusedAppNum);
                if (unusedAppNum > 0) {
                    title = resource
                            .getString(R.string.c_dashboard_optimization_unused_app_optimi);
                    btnText = resource.getString(R.string.c_detail_opz_uninstall);
                    icon = resource.getDrawable(R.drawable.c_detail_icon_storage);
                } else {
                    return map;
                }
                break;
            default:
                return map;
        }

        // The returned map has id, type, title, summary, icon and btnText, but no score.
        map = createDetailItem(type, summary, title, icon, btnText);

        return map;
    }

    /**
     * Placeholder item with only id and type. It uses up an id like every other builder.
     */
    public Map<String, Object> createEmptyItem(int type) {
        Map<String, Object> map = new HashMap<String, Object>();

        map.put("id", sItemIdCounter++);
        map.put("type", type);

        return map;
    }

    /**
     * Nothing is built unless CleanScoreManager reports the point enabled for this type. Then 203
     * and 202 always give an item: score 0 with hasScore, score 2 without. Types 204 to 211 give a
     * score-2 item only when their condition holds, and null otherwise.
     */
    public Map<String, Object> getCheckItem(int type, boolean hasScore) {
        Map<String, Object> map = null;
        Resources resource = mContext.getResources();

        if (CleanScoreManager.getInstance(mContext).isPointEnabled(type)) {
            String title = "";

            switch (type) {
                case 203:
                    // romCleanSize is shown as a readable size through Formatter.formatFileSize.
                    // It is 0 until set and after resetCounters.
                    title = String.format(resource
                            .getString(R.string.c_detailboard_cleaning_rom), Formatter
                            .formatFileSize(mContext, romCleanSize));
                    if (hasScore) {
                        map = createScoredItem(type, title, 0);
                    } else {
                        map = createScoredItem(type, title, 2);
                    }
                    break;
                case 202:
                    // appCount picks the plural form and also fills in the number.
                    title = resource.getQuantityString(R.plurals.c_dashboard_optimization_app_count_summary, appCount, appCount);
                    if (hasScore) {
                        map = createScoredItem(type, title, 0);
                    } else {
                        map = createScoredItem(type, title, 2);
                    }
                    break;
                case 204:
                    // Listed only when the battery-abnormal list is empty.
                    if (getBatteryAbnormalApps().size() <= 0) {
                        title = resource.getString(R.string.c_no_app_normal_battery_usage_found);
                        map = createScoredItem(type, title, 2);
                    }
                    break;
                case 205:
                    if (getCrashApps().size() <= 0) {
                        title = resource.getString(R.string.c_no_app_crash_found);
                        map = createScoredItem(type, title, 2);
                    }
                    break;
                case 206:
                    // Needs an empty list of unlisted packages and a non-zero malware EULA score.
                    // Both conditions must hold.
                    if (getMalwareApps().size() <= 0 &&
                            mPrefs.getInt("malware_root_eula_score", 0) != 0) {
                        title = resource.getString(R.string.c_malware_app_found);
                        map = createScoredItem(type, title, 2);
                    }
                    break;
                case 207:
                    // Shown only when no auto-run score is pending. The number in the title is the
                    // count of opt-target apps whose autoRun is not 1.
                    if (mPrefs.getInt("auto_run_score", 0) <= 0) {
                        int count = getAutoRunAppCount();
                        title = resource.getQuantityString(R.plurals.c_app_disable_auto_run, count, count);
                        map = createScoredItem(type, title, 2);
                    }
                    break;
                case 208:
                    // Shown when virus scan is enabled or there are no ignore days, and in both
                    // cases no malware EULA score may be pending.
                    if ((CleanScoreManager.getInstance(mContext).isScanVirusEnabled() ||
                            !CleanScoreManager.getInstance(mContext).hasIgnoreDays())
                            && mPrefs.getInt("malware_root_eula_score", 0) <= 0) {
                        title = resource.getString(R.string.c_agree_virus_scan);
                        map = createScoredItem(type, title, 2);
                    }
                    break;
                case 209:
                    if ((CleanScoreManager.getInstance(mContext).isScanHarassAppLockEnabled() ||
                            !CleanScoreManager.getInstance(mContext).hasIgnoreDays())
                            && mPrefs.getInt("vip_scan_score", 0) <= 0) {
                        title = resource.getString(R.string.c_call_msgs_spam_filter_on);
                        map = createScoredItem(type, title, 2);
                    }
                    break;
                case 210:
                    int score = mPrefs.getInt("psm_scan_score", 0);
                    // Appears only when no psm score is pending and the low_battery_status flag is
                    // true.
                    boolean isPsmOff = mPrefs.getBoolean("low_battery_status", false);
                    if (score <= 0 && isPsmOff) {
                        title = resource.getString(R.string.c_dashboard_optimization_psm_mode_on);
                        map = createScoredItem(type, title, 2);
                    }
                    break;
                case 211:
                    // Uses the same enabled or ignore-days test as 209, but checks the app lock
                    // score instead of the vip score.
                    if ((CleanScoreManager.getInstance(mContext).isScanHarassAppLockEnabled() ||
                            !CleanScoreManager.getInstance(mContext).hasIgnoreDays())
                            && mPrefs.getInt("app_lock_score", 0) <= 0) {
                        title = resource.getString(R.string.c_dashboard_optimization_app_lock_on);
                        map = createScoredItem(type, title, 2);
                    }
                    break;
                default:
                    return map;
            }
        }

        return map;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    // Getter & Setter ListAdapter
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public List<Map<String, Object>> getBatteryAbnormalApps() {
        // Returns null when point 204 is disabled. Otherwise it returns a list, possibly empty, of
        // type-4 items ordered by the battery column from high to low. Each item is scored
        // mAbnormalPerPoint and carries battery and package keys.
        List<Map<String, Object>> data = null;
        if (CleanScoreManager.getInstance(mContext).isPointEnabled(204)) {
            data = new ArrayList<Map<String, Object>>();

            Cursor cursor = null;
            try {
                String[] columns = {
                        "package_name", "battery"
                };
                String sortOrder = "battery" + " DESC";
                cursor = mResolver.query(SmContract.RogueApps.batteryUri, columns, null, null,
                        sortOrder);
                if (cursor != null && cursor.getCount() > 0) {
                    String packageName, btnText;
                    ApplicationInfo applicationInfo;
                    Drawable icon = null;
                    double batteryUsage = 0;
                    String title = "", summary = "";
                    Resources resources = mContext.getResources();

                    btnText = resources.getString(R.string.c_detail_opz_optimize);
                    while (cursor.moveToNext()) {
                        packageName = cursor.getString(cursor
                                .getColumnIndex("package_name"));
                        batteryUsage = cursor.getDouble(cursor
                                .getColumnIndex("battery"));
                        try {
                            applicationInfo = mContext.getPackageManager().getApplicationInfo(
                                    packageName, PackageManager.GET_META_DATA);
                            title = mContext.getPackageManager().getApplicationLabel(
                                    applicationInfo).toString();
                            icon = mContext.getPackageManager().getApplicationIcon(
                                    applicationInfo);
                            summary = resources.getString(R.string.c_resolve_abnormal_battery_usage);
                            Map<String, Object> item = createScoredDetailItem(
                                    4, title, summary, icon,
                                    mAbnormalPerPoint, btnText);
                            item.put("battery", batteryUsage);
                            item.put("package", packageName);
                            data.add(item);
                        } catch (PackageManager.NameNotFoundException e) {
                            Log.secW(TAG, "build battery entries no pkg name : " + packageName);
                            continue;
                        } catch (Resources.NotFoundException re) {
                            Log.secW(TAG, "Resources NotFoundException", re);
                        }
                    }
                }
            } catch (Exception e) {
                // Any other failure ends the loop. Items already added stay in the returned list,
                // and finally still closes the cursor.
                e.printStackTrace();
                Log.secD(TAG, "Exception");
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return data;
    }

    public List<Map<String, Object>> getCrashApps() {
        // Same shape as getBatteryAbnormalApps, for point 205. It builds type-5 items sorted by
        // crash_count from high to low, each scored mCrashPerPoint, with package and crash keys.
        // It returns null when the point is disabled.
        List<Map<String, Object>> data = null;

        if (CleanScoreManager.getInstance(mContext).isPointEnabled(205)) {
            data = new ArrayList<Map<String, Object>>();

            Cursor cursor = null;
            try {
                String[] columns = {
                        "package_name", "crash_count"
                };
                String sortOrder = "crash_count" + " DESC";
                cursor = mResolver.query(SmContract.RogueApps.crashUri, columns, null, null,
                        sortOrder);
                if (cursor != null && cursor.getCount() > 0) {
                    String packageName, btnText;
                    ApplicationInfo applicationInfo;
                    Drawable icon = null;
                    int crashCount = 0;
                    String title = "", summary = "";
                    Resources resources = mContext.getResources();

                    btnText = resources.getString(R.string.c_detail_opz_optimize);
                    while (cursor.moveToNext()) {
                        packageName = cursor.getString(cursor
                                .getColumnIndex("package_name"));
                        crashCount = cursor.getInt(cursor
                                .getColumnIndex("crash_count"));
                        try {
                            applicationInfo = mContext.getPackageManager().getApplicationInfo(
                                    packageName, PackageManager.GET_META_DATA);
                            title = mContext.getPackageManager().getApplicationLabel(
                                    applicationInfo).toString();
                            icon = mContext.getPackageManager().getApplicationIcon(
                                    applicationInfo);
                            summary = resources.getString(R.string.c_resolve_app_crash);
                            Map<String, Object> item = createScoredDetailItem(
                                    5, title, summary, icon, mCrashPerPoint,
                                    btnText);
                            item.put("package", packageName);
                            item.put("crash", crashCount);
                            data.add(item);
                        } catch (PackageManager.NameNotFoundException e) {
                            Log.secW(TAG, "build crash entries no pkg name : " + packageName);
                            continue;
                        } catch (Resources.NotFoundException re) {
                            Log.secW(TAG, "Resources NotFoundException", re);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.secD(TAG, "Exception");
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return data;
    }

    /**
     * For point 206, lists unlisted installed packages as type-6 uninstall items scored
     * mMalwarePerPoint. There is no outer catch here, unlike the two cursor-based lists. So any
     * exception other than the two caught per package leaves this method.
     */
    public List<Map<String, Object>> getMalwareApps() {
        List<Map<String, Object>> data = null;
        if (CleanScoreManager.getInstance(mContext).isPointEnabled(206)) {
            data = new ArrayList<Map<String, Object>>();

            List<String> malwareApps = CommonUtils.getUnlistedInstalledPackages(mContext);
            if (malwareApps.size() > 0) {
                String packageName, btnText;
                ApplicationInfo applicationInfo;
                Drawable icon = null;
                String title = "", summary = "";
                Resources resources = mContext.getResources();

                btnText = resources.getString(R.string.c_detail_opz_uninstall);
                for (String singleApp : malwareApps) {
                    packageName = singleApp;
                    try {
                        applicationInfo = mContext.getPackageManager().getApplicationInfo(
                                packageName, PackageManager.GET_META_DATA);
                        title = mContext.getPackageManager().getApplicationLabel(
                                applicationInfo).toString();
                        icon = mContext.getPackageManager().getApplicationIcon(
                                applicationInfo);
                        summary = resources.getString(R.string.c_uninstall_malware_app);
                        Map<String, Object> item = createScoredDetailItem(6,
                                title, summary, icon, mMalwarePerPoint, btnText);
                        item.put("package", packageName);

                        data.add(item);
                    } catch (PackageManager.NameNotFoundException e) {
                        Log.secW(TAG, "build malware entries no pkg name : " + packageName);
                        continue;
                    } catch (Resources.NotFoundException re) {
                        Log.secW(TAG, "Resources NotFoundException", re);
                    }
                }
            }
        }

        return data;
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////
    // Controller
    /////////////////////////////////////////////////////////////////////////////////////////////////
    public void enablePowerSaving() {
        // Turns on the global low_power setting. Then it adds any pending psm score to the total
        // once and sets it to zero, so a second call adds nothing.
        Settings.Global.putInt(mResolver, "low_power", 1);
        int score = mPrefs.getInt("psm_scan_score", 0);
        if (score > 0) {
            addTotalScore(score);
            SharedPreferences.Editor edit = mPrefs.edit();
            edit.putInt("psm_scan_score", 0);
            edit.apply();
        }
    }

    public void enableSpamFilter() {
        // Writes the three spam settings, then moves the pending vip score into the total the same
        // way enablePowerSaving does.
        Settings.System.putInt(mResolver, "key_spam_smart", 1);
        Settings.Global.putInt(mResolver, "spam_call_enable", 1);
        Settings.Global.putInt(mResolver, "spam_filter_enable", 1);

        int score = mPrefs.getInt("vip_scan_score", 0);
        if (score > 0) {
            addTotalScore(score);
            SharedPreferences.Editor edit = mPrefs.edit();
            edit.putInt("vip_scan_score", 0);
            edit.apply();
        }
    }

    /**
     * Types 4, 5 and 6 map to their per-app points. Any other type leaves score at 0 and changes
     * nothing. On a first alarm only apps_real_score drops. Otherwise the total rises and both
     * apps_real_score and apps_scan_score drop. Example: type 5 worth 5, with apps_real_score 15
     * and apps_scan_score 10, gives total +5, 10 and 5.
     */
    public void applyAppCleanScore(int type, boolean firstAlarm) {
        int score = 0;
        switch (type) {
            case 4:
                score = mAbnormalPerPoint;
                break;
            case 5:
                score = mCrashPerPoint;
                break;
            case 6:
                score = mMalwarePerPoint;
                break;
        }
        if (score > 0) {
            if (firstAlarm) {
                SharedPreferences.Editor editApps = mPrefs.edit();
                int appsRealScore = mPrefs.getInt("apps_real_score",
                        0);
                appsRealScore -= score;
                editApps.putInt("apps_real_score",
                        appsRealScore);
                editApps.apply();
            } else {
                // addTotalScore applies its own edit and posts 1300 before the two app scores
                // below are written.
                addTotalScore(score);

                SharedPreferences.Editor editApps = mPrefs.edit();
                int appsRealScore = mPrefs.getInt("apps_real_score",
                        0);
                appsRealScore -= score;
                editApps.putInt("apps_real_score",
                        appsRealScore);
                int scanScore = mPrefs.getInt("apps_scan_score", 0);
                scanScore -= score;
                editApps.putInt("apps_scan_score", scanScore);

                editApps.apply();
            }
        }
    }

    public void clearVipScore() {
        // Adds a pending vip score to the total and sets it to zero. A zero or negative value is
        // left untouched.
        int vipScanScore = mPrefs.getInt("vip_scan_score", 0);
        if (vipScanScore > 0) {
            addTotalScore(vipScanScore);
            SharedPreferences.Editor edit = mPrefs.edit();
            edit.putInt("vip_scan_score", 0);
            edit.apply();
        }
    }

    public void clearMalwareScore() {
        // Same as clearVipScore, for the malware EULA score.
        int malwareStatus = mPrefs.getInt("malware_root_eula_score", 0);
        if (malwareStatus > 0) {
            addTotalScore(malwareStatus);
            SharedPreferences.Editor edit = mPrefs.edit();
            edit.putInt("malware_root_eula_score", 0);
            edit.apply();
        }
    }

    public void refreshAutoRunScore() {
        // The total moves by the saved value minus the current one. Example: saved 10 and current
        // 4 adds 6 and stores 4, while a current 12 would subtract 2. Equal values change nothing.
        int autoRunCount = CleanScoreManager.getInstance(mContext).getAutoRunScore();
        int savedAutoRunCount = mPrefs.getInt("auto_run_score", 0);
        if (autoRunCount != savedAutoRunCount) {
            addTotalScore(savedAutoRunCount - autoRunCount);
            SharedPreferences.Editor edit = mPrefs.edit();
            edit.putInt("auto_run_score", autoRunCount);
            edit.apply();
        }

        Message msg;
        // The item is rebuilt from the score just stored, so a zero score leads to 1304 with arg1
        // = 7.
        Map<String, Object> item = getAutoOptimizeItem(7);
        if (item == null) {
            // activityHandler is dereferenced here without the null check used elsewhere. Callers
            // must only reach this method while a handler is set.
            msg = activityHandler.obtainMessage(1304);
            msg.arg1 = 7;
        } else {
            msg = activityHandler.obtainMessage(1303);
            msg.obj = item;
        }
        activityHandler.sendMessageDelayed(msg, 3 * 100);
    }

    public void disableWifi() {
        boolean isWifiOn = true;

        // isWifiOn is always true here, so this always asks for Wi-Fi to be turned off.
        if (mWifiManager != null) {
            mWifiManager.setWifiEnabled(!isWifiOn);
        }
    }

    public void disableBluetooth() {
        // Asks for Bluetooth to be turned off. It does nothing when the device has no adapter.
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.disable();
        }
    }

    public void showDialog(UninstallConfirmDialog dialog) {
        // The listener is set before 1301 is posted with the dialog, so its clicks reach
        // onUninstallClick or onNeutralClick2. With no handler, the dialog is neither given the
        // listener nor posted.
        if (activityHandler != null) {
            dialog.setListener(this);
            final Message msg = activityHandler.obtainMessage(1301);
            msg.obj = dialog;
            activityHandler.sendMessage(msg);
        }
    }

    @Override
    public void onUninstallClick(int type, String packageName, String itemID) {
        Message msg;
        Log.secV(TAG, "onPositiveClick(), app type: " + type);
        // For battery (4) and crash (5) items, autoRun is cleared for the package in the app
        // freezer table and the auto-run score is resynced. For malware (6) the package is
        // deleted. In fake mode it is only excluded under code 21, and a what = 1 message carrying
        // itemID is sent.
        switch (type) {
            case 4:
            case 5:
                ContentValues cv = new ContentValues();
                cv.put("autoRun", 0);
                mResolver.update(SmContract.AppFreezer.CONTENT_URI, cv, "package_name=?", new String[] {
                        packageName
                });
                refreshAutoRunScore();
                break;
            case 6:
                if (mFakeMode) {
                    SmDbManager.insertExcludedPackage(mResolver,
                            21, packageName);
                    // A bare Message works here because Handler.sendMessage sets the handler as
                    // its target.
                    Message fakeMsg = new Message();
                    fakeMsg.obj = itemID;
                    fakeMsg.what = 1;
                    activityHandler.sendMessage(fakeMsg);
                } else {
                    CommonUtils.deletePackage(mContext, activityHandler, itemID,
                            packageName);
                }
                break;
        }
        // After every type, 1302 reports whether apps_real_score is above the rogue-apps limit
        // (arg1 = 1) or not (arg1 = 2).
        if (activityHandler != null) {
            msg = activityHandler.obtainMessage(1302);
            int score = mPrefs.getInt("apps_real_score", 0);
            if (score > mRogueAppsMaxPoint) {
                msg.arg1 = 1;
            } else {
                msg.arg1 = 2;
            }
            activityHandler.sendMessage(msg);
        }
    }

    @Override
    public void onNeutralClick2(int type, String packageName, String itemID) {
        Message msg;
        Log.secV(TAG, "onNeutralClick(), app type: " + type);
        // Excludes the package under code 1, 20 or 21 for types 4, 5 and 6. Other types exclude
        // nothing, but 1302 is still posted the same way as in onUninstallClick.
        switch (type) {
            case 4:
                SmDbManager.insertExcludedPackage(mResolver, 1,
                        packageName);
                break;
            case 5:
                SmDbManager.insertExcludedPackage(mResolver, 20,
                        packageName);
                break;
            case 6:
                SmDbManager.insertExcludedPackage(mResolver, 21,
                        packageName);
                break;
        }
        if (activityHandler != null) {
            msg = activityHandler.obtainMessage(1302);
            int score = mPrefs.getInt("apps_real_score", 0);
            if (score > mRogueAppsMaxPoint) {
                msg.arg1 = 1;
            } else {
                msg.arg1 = 2;
            }
            activityHandler.sendMessage(msg);
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////
    // Register receivers
    /////////////////////////////////////////////////////////////////////////////////////////////////
    public void registerReceivers() {
        // Storage
        mStorageMonitor.requestSizes();

        // Media scanned receiver
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        // MEDIA_SCANNER_FINISHED carries a file URI. A filter with no data scheme matches only
        // intents without data, so without this scheme the receiver would never fire.
        filter.addDataScheme("file");
        mContext.registerReceiver(mediaScanReceiver, filter);
        // Reads free space directly, so recommendations built before the size reply arrives see a
        // fresh value.
        freeStorage = CommonUtils.getAvailableDataBytes();

        // Register Connectivity receiver
        IntentFilter filterConnectivity = new IntentFilter();
        filterConnectivity.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        filterConnectivity.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filterConnectivity.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filterConnectivity.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filterConnectivity.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        // Bluetooth power, connection and bond changes, and both Wi-Fi actions, drive
        // connectivityReceiver. It rebuilds the 101 and 102 recommendations.
        mContext.registerReceiver(connectivityReceiver, filterConnectivity);

    }

    public void unregisterReceivers() {
        // Both receivers are set by field initialisers and are never null. The catch covers calls
        // made while they are not registered, which unregisterReceiver reports by throwing.
        try {
            if (mediaScanReceiver != null) {
                mContext.unregisterReceiver(mediaScanReceiver);
            }
            if (connectivityReceiver != null) {
                mContext.unregisterReceiver(connectivityReceiver);
            }
        } catch (Exception e) {
            Log.secE(TAG, "Exception, Receiver not registered");
            e.printStackTrace();
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////
    // Others
    /////////////////////////////////////////////////////////////////////////////////////////////////
    public void release() {
        // Cancels both scan and clean tasks before dropping the manager, so no work keeps running
        // after release.
        if (mQuickCleanManager != null) {
            mQuickCleanManager.cancelScanTasks();
            mQuickCleanManager.cancelCleanTasks();
            mQuickCleanManager = null;
        }

        //Storage
        if (mStorageMonitor != null) {
            // registerReceivers and the media receiver both use this client, so they belong before
            // release.
            mStorageMonitor.release();
        }
    }

    public void setRecommendationVisible(boolean visible) {
        mRecommendationVisible = visible;
    }

    public boolean getRecommendationVisible() {
        return mRecommendationVisible;
    }

    public int getRemainingScore() {
        // 100 minus nine pending category scores, where a missing key counts as 0. Example: ram
        // 10, rom 5, auto run 6 and the rest 0 give 79. Nothing clamps the result, so large
        // pending scores can make it negative.
        return ((100) - mPrefs.getInt("ram_scan_score", 0) -
                mPrefs.getInt("rom_scan_score", 0) -
                mPrefs.getInt("vip_scan_score", 0) -
                mPrefs.getInt("psm_scan_score", 0) -
                mPrefs.getInt("apps_scan_score", 0) -
                mPrefs.getInt("malware_root_eula_score", 0) -
                mPrefs.getInt("DRAM_SCAN_SCORE", 0) -
                mPrefs.getInt("auto_run_score", 0) -
                mPrefs.getInt("app_lock_score", 0));
    }

    public void saveTotalScore(int value) {
        Log.secD(TAG, "SCORE IN PREFERENCE IS " + value);
        SharedPreferences.Editor edit = mPrefs.edit();
        // Overwrites total_score without posting 1300, unlike addTotalScore.
        edit.putInt("total_score", value);
        edit.apply();
    }

    public int getScoreColor(int totalScore) {
        int color;

        // Scores below the second-class score are low, scores below the first-class score are
        // middle, and the rest are high. With the defaults 60 and 80: 59 is low, 60 through 79 are
        // middle, and 80 is high.
        if (totalScore < getSecondClassScore()) {
            // LOW
            color = mContext.getResources().getColor(R.color.c_dashboard_score_low_color);
        } else if (totalScore < getFirstClassScore()) {
            // MIDDLE
            color = mContext.getResources().getColor(R.color.c_dashboard_score_middle_color);
        } else {
            // HIGH
            color = mContext.getResources().getColor(R.color.c_dashboard_score_high_color);
        }

        return color;
    }

    public void resetCounters() {
        // Clears the values shown in the 203 and 202 check items.
        romCleanSize = 0;
        appCount = 0;
    }

    public void startAppCleaning(int type) {
        // The manager is built with listeners that wrap this instance. A reused manager has its
        // earlier scans cancelled before the new scan starts.
        if (mQuickCleanManager == null) {
            mQuickCleanManager = new CleanManager(mContext, null,
                    new ScanResultListener(this), new ScoreCleanCallback(this));
        } else {
            mQuickCleanManager.cancelScanTasks();
        }

        mQuickCleanManager.startScan(false, type);
    }

    public void startQuickClean2() {
        Log.secD(TAG, "C_SCORE, startQuickClean()");

        // 1001 is posted before cleaning is started.
        if (activityHandler != null) {
            Message msg = activityHandler
                    .obtainMessage(1001);
            activityHandler.sendMessage(msg);
        }

        if (mQuickCleanManager == null) {
            mQuickCleanManager = new CleanManager(mContext, null,
                    new ScanResultListener(this), new ScoreCleanCallback(this));
        } else {
            // Only clean tasks are cancelled here. A scan started by startAppCleaning is left
            // running.
            mQuickCleanManager.cancelCleanTasks();
        }

        mQuickCleanManager.startClean(false);
    }

    public void sendCleanProgress(int percentage) {
        if (activityHandler != null) {
            // Passes the clean progress to the handler as arg1 of 1411.
            Message msg = activityHandler.obtainMessage(1411);
            msg.arg1 = percentage;
            activityHandler.sendMessage(msg);
        }
    }

    public void handleDoneClick2(View view) {
        Log.secD(TAG, "handleDoneClick(), (activityHandler != null): "
                + (activityHandler != null));
        if (activityHandler != null) {
            // Posts 1412 with the clicked view as obj.
            Message msg = activityHandler.obtainMessage(1412);
            msg.obj = view;
            activityHandler.sendMessage(msg);
        }
    }

    public int getTotalScore2() {
        Log.secD(TAG, "getTotalScore()");
        // Reads the stored total. It is 0 until a score has been saved or added.
        return mPrefs.getInt("total_score", 0);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    // Updating the status after user scans the media
    /////////////////////////////////////////////////////////////////////////////////////////////
    private BroadcastReceiver mediaScanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A finished media scan can change free space, so new sizes are requested.
            mStorageMonitor.requestSizes();
        }
    };

    //////////////////////////////////////////////////////////////////////////////////////////////
    // Broadcast receivers
    /////////////////////////////////////////////////////////////////////////////////////////////
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.secD(TAG, "onReceive()");
            String action = intent.getAction();
            // Each of the four power states rebuilds the Bluetooth item, since each can change
            // isEnabled. ERROR and any other value are ignored.
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.ERROR);
                Log.secD(TAG, "C_SCORE, state = " + state);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                    case BluetoothAdapter.STATE_TURNING_OFF:
                    case BluetoothAdapter.STATE_ON:
                    case BluetoothAdapter.STATE_TURNING_ON:
                        sendBluetoothItemMessage();
                        break;
                }
            } else if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE,
                        BluetoothAdapter.STATE_DISCONNECTED);
                Log.secD(TAG, "C_SCORE, state = " + state);
                // Only a new connection matters here. Other connection states are ignored.
                if (state == BluetoothAdapter.STATE_CONNECTED) {
                    sendBluetoothItemMessage();
                }
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                final int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE,
                        BluetoothDevice.ERROR);
                final int prevState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE,
                        BluetoothDevice.ERROR);
                // Any change into or out of bonding or bonded rebuilds the item, since the
                // recommendation needs zero bonded devices.
                if ((state == BluetoothDevice.BOND_BONDING || state == BluetoothDevice.BOND_BONDED)
                        || (prevState == BluetoothDevice.BOND_BONDING || prevState == BluetoothDevice.BOND_BONDED)) {
                    sendBluetoothItemMessage();
                }
            } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)
                    || WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                // Both Wi-Fi actions rebuild the Wi-Fi item, which checks the enabled state and
                // the connection.
                sendWifiItemMessage();
            }
        }
    };

}

/*
 * Runs a dashboard page with battery, RAM, storage, mobile data and security tiles, and each tile
 * opens its matching screen when tapped. Values come from several sources: a battery receiver
 * writes the static level, a storage size client and a media-scan receiver update free storage, a
 * bound total-data service supplies used data, and RAM is read on demand by a runnable posted to
 * the UI thread. The receivers, storage client and delayed refresh start in initialize, which
 * onCreateView runs only after findViews has looked up the views they write to. The paused flag
 * pairs each onPause unregister with a re-register in onResume.
 */
package com.samsung.android.sm.ui.dashboard.cstyle;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.ClipDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.format.Formatter;
import android.util.secutil.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.traffic.TotalDataService;
import com.samsung.android.sm.R;
import com.samsung.android.sm.common.CommonUtils;
import com.samsung.android.sm.common.datausage.DataUsageManager;
import com.samsung.android.sm.opt.storage.StorageSizeClient;

/**
 * Dashboard pager fragment showing battery, RAM, storage, data usage and security status.
 */
public class MainPagerFragment extends Fragment implements View.OnClickListener,
    SmartManagerDashBoardActivity.ScanListener {
  private static final String TAG = "SmartManagerMainPagerFragment";

  Context context;
  SmartManagerDashBoardActivity activity;
  private TextView batteryPercent;
  private TextView storagePercent;
  private TextView dataUsagePercent;
  private TextView securityState;
  private ImageView batteryIcon;
  private ImageView batteryLevelIcon;

  private StorageSizeClient storageStats;

  private View rootView;
  TextView ramPercent;
  private long totalStorage;
  long availableStorage;
  /**
   * Written by BatteryReceiver as a 0-100 percentage. It stays 0 until the first valid broadcast,
   * and because it is static it keeps its last value across fragment instances.
   */
  static int batteryLevel;
  /**
   * Set by onPause and cleared by onResume. onResume re-registers the receivers only while this is
   * true, so the first resume after initialize, which already registered them, does not register
   * them twice.
   */
  private boolean paused;

  private Handler handler = null;

  private BroadcastReceiver batteryReceiver;
  private BroadcastReceiver storageReceiver;

  TotalDataService totalDataService;
  /**
   * Bound in onCreate and unbound in onDestroy. Its connect callback fills totalDataService.
   */
  private ServiceConnection serviceConnection = new TotalDataServiceConnection(this);

  private StorageSizeClient.SizeListener storageListener = new StorageStatsListener(this);
  private DataUsageManager dataUsageHelper;
  /**
   * Holds Long.MAX_VALUE when no limit is set, so any non-negative usage stays below it.
   */
  private long limitDataSize;
  private long usedDataSize;
  private long availableDataSize;
  private long warningDataSize;
  private String usedPeriod;

  private void registerBatteryReceiver() {
    // The battery-changed broadcast is sticky, so registering delivers the current state to the
    // receiver without waiting for the next change.
    batteryReceiver = new BatteryReceiver(this);
    IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
    context.registerReceiver(batteryReceiver, filter);
  }

  @Override public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The host must be a SmartManagerDashBoardActivity, otherwise this cast throws
    // ClassCastException. Later methods use this reference to check isDestroyed and isFinishing
    // before touching views.
    this.activity = (SmartManagerDashBoardActivity) activity;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    context = getActivity();
    handler = new Handler();
    paused = false;
    dataUsageHelper = DataUsageManager.getInstance(context);
    // Binds by explicit component to the total-data service in the Settings package.
    // BIND_AUTO_CREATE starts the service if needed, and the binder arrives later through
    // serviceConnection.
    Intent intent = new Intent("android.intent.action.ITotalDataService");
    intent.setComponent(new ComponentName("com.android.settings",
        "com.android.settings.trafficmanager.ITotalDataService"));
    context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // Order matters here: views are looked up first, then initialize starts the callbacks that
    // write into them, then click listeners are set, then data usage is read for the first time.
    rootView = View.inflate(context, R.layout.c_smartmanager_main_pager_layout, null);
    findViews(inflater);
    initialize();
    setClickListeners();
    loadDataUsage();
    return rootView;
  }

  private void initialize() {
    // Storage is read two ways. The size client reports later through storageListener, while the
    // direct reads below give immediate figures for the first display.
    storageStats = new StorageSizeClient(context, storageListener);
    storageStats.requestSizes();
    totalStorage = CommonUtils.getStorageCapacity(context);
    availableStorage = CommonUtils.getAvailableDataBytes();
    registerBatteryReceiver();
    registerStorageReceiver();
    // The first full refresh of the battery, RAM and storage tiles runs 300 ms later on this
    // handler. RefreshRunnable skips it if the activity is by then finishing or destroyed.
    handler.postDelayed(new RefreshRunnable(this), 300);
  }

  private void findViews(LayoutInflater inflater) {
    batteryPercent = (TextView) rootView.findViewById(R.id.c_battery_percent);
    ramPercent = (TextView) rootView.findViewById(R.id.c_ram_percent);
    storagePercent = (TextView) rootView.findViewById(R.id.c_storage_percent);
    dataUsagePercent = (TextView) rootView.findViewById(R.id.c_data_usage_percent);
    securityState = (TextView) rootView.findViewById(R.id.c_device_security_state);
    batteryIcon = (ImageView) rootView.findViewById(R.id.c_icon_battery);
    batteryLevelIcon = (ImageView) rootView.findViewById(R.id.c_icon_battery_level);
  }

  private void setClickListeners() {
    View batteryLayout = rootView.findViewById(R.id.c_layout_battery);
    View storageLayout = rootView.findViewById(R.id.c_layout_storage);
    View ramLayout = rootView.findViewById(R.id.c_layout_ram);
    View dataUsageLayout = rootView.findViewById(R.id.c_layout_data_usage);
    View securityLayout = rootView.findViewById(R.id.c_layout_security);
    View blockLayout = rootView.findViewById(R.id.c_layout_block);
    View permissionLayout = rootView.findViewById(R.id.c_layout_permission);
    View applockLayout = rootView.findViewById(R.id.c_layout_applock);

    securityLayout.setOnClickListener(this);
    blockLayout.setOnClickListener(this);
    permissionLayout.setOnClickListener(this);
    applockLayout.setOnClickListener(this);
    batteryLayout.setOnClickListener(this);
    storageLayout.setOnClickListener(this);
    ramLayout.setOnClickListener(this);
    dataUsageLayout.setOnClickListener(this);
  }

  @Override public void onPause() {
    // Tells onResume to register both receivers again. The receiver objects themselves are kept
    // for reuse.
    paused = true;
    try {
      if (batteryReceiver != null) {
        context.unregisterReceiver(batteryReceiver);
      }
      if (storageReceiver != null) {
        context.unregisterReceiver(storageReceiver);
      }
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
      Log.secE(TAG, "Battery Receiver not registered");
    }
    super.onPause();
  }

  @Override public void onDestroy() {
    if (storageStats != null) {
      storageStats.release();
    }
    try {
      // Unbinding throws if the connection is not bound. The exception is caught and logged so
      // onDestroy still completes.
      context.unbindService(serviceConnection);
    } catch (Exception e) {
      Log.e(TAG, "unbindService Exception");
    }
    super.onDestroy();
  }

  @Override public void onDetach() {
    try {
      if (batteryReceiver != null) {
        context.unregisterReceiver(batteryReceiver);
      }
      if (storageReceiver != null) {
        context.unregisterReceiver(storageReceiver);
      }
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
      Log.secE(TAG, "Battery Receiver not registered");
    }
    super.onDetach();
  }

  @Override public void onResume() {
    super.onResume();
    // Runs only after a pause. It re-registers the receiver objects created in initialize with the
    // same filters, and re-reads RAM and storage, which may have changed while the page was
    // hidden.
    if (paused) {
      IntentFilter batteryChangeFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
      context.registerReceiver(batteryReceiver, batteryChangeFilter);
      refreshRamUsage();
      storageStats.requestSizes();
      IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_FINISHED);
      filter.addDataScheme("file");
      context.registerReceiver(storageReceiver, filter);
      refreshStorageAvailable();
      paused = false;
    }
    // Data usage and security state are recomputed on every resume, including the first.
    loadDataUsage();
    updateDataUsageInfo();
    updateSecurityState();
  }

  @Override public void onClick(View v) {
    try {
      Intent intent = new Intent();
      // Marks the launch as coming from the dashboard. The extra is put on the initial intent
      // before the tile-specific action or component is chosen.
      intent.putExtra("from_smart_manager_dashboard", true);
      int viewId = v.getId();
      if (viewId == R.id.c_layout_battery) {
        intent.setAction("com.samsung.android.sm.ACTION_BATTERY");
        // Passes the dashboard's last known percentage, for example 73, to the battery screen.
        intent.putExtra("battery_level_from_sm_dashboard", batteryLevel);
      } else if (viewId == R.id.c_layout_storage) {
        intent.setAction("com.samsung.android.sm.ACTION_STORAGE");
        // The storage screen receives both byte counts, so it can show the same figures as this
        // tile.
        intent.putExtra("storage_total_size", totalStorage);
        intent.putExtra("storage_available_size", availableStorage);
      } else if (viewId == R.id.c_layout_ram) {
        intent.setAction("com.samsung.android.sm.ACTION_RAM");
      } else if (viewId == R.id.c_layout_data_usage) {
        intent
            .setClassName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity");
      } else if (viewId == R.id.c_layout_security) {
        intent.setAction("com.samsung.android.sm.ACTION_SECURITY");
        intent.setFlags(536870912);
      } else if (viewId == R.id.c_layout_block) {
        // CommonUtils builds the firewall intent from this one, and its result replaces the intent
        // that is started.
        intent = CommonUtils.setFirewallIntent(intent);
      } else if (viewId == R.id.c_layout_permission) {
        intent.setAction("android.intent.action.MANAGE_PERMISSIONS");
      } else if (viewId == R.id.c_layout_applock) {
        intent.setAction("com.samsung.android.sm.ACTION_BLOCK_NOTIFICATION");
      }
      startActivity(intent);
    } catch (ActivityNotFoundException e) {
      e.printStackTrace();
    }
  }

  private void registerStorageReceiver() {
    storageReceiver = new StorageScanReceiver(this);
    IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_FINISHED);
    // Media-scanner broadcasts carry a file URI, so the filter must name the file scheme for them
    // to match.
    filter.addDataScheme("file");
    context.registerReceiver(storageReceiver, filter);
  }

  final void refreshStorageAvailable() {
    // Called by StorageScanReceiver after a media scan and by onResume. Only the free bytes are
    // re-read, and totalStorage keeps the value read in initialize.
    availableStorage = CommonUtils.getAvailableDataBytes();
    updateStorageInfo();
  }

  /**
   * Package-visible so RamPercentUpdater can write this fragment's views.
   */
  void setViewText(TextView view, String str) {
    view.setText(str);
  }

  void setViewTextColor(TextView view, int color) {
    view.setTextColor(color);
  }

  final void refreshRamUsage() {
    // The runnable is skipped once the activity is destroyed or the fragment is detached, because
    // it reads resources through context and writes ramPercent. runOnUiThread runs it at once when
    // the caller is already on the UI thread.
    if (!activity.isDestroyed() && this.isAdded()) {
      activity.runOnUiThread(new RamPercentUpdater(this));
    }
  }

  int getScoreColor(float percent) {
    // Any percent below 101 gets the high color, and anything higher gets the low color.
    return percent < 101
        ? context.getResources().getColor(R.color.c_dashboard_score_high_color)
        : context.getResources().getColor(R.color.c_dashboard_score_low_color);
  }

  final void updateBatteryInfo() {
    // The number is followed by the used_storage string, the same suffix the RAM and storage tiles
    // use.
    setViewText(batteryPercent,
        String.format("%d%s", batteryLevel, context.getResources().getString(R.string.used_storage)));
    setViewTextColor(batteryPercent, getBatteryColor(batteryLevel));
    // Above 95 % or at -1 and below, the plain icon is shown at full opacity and the level overlay
    // is hidden. Otherwise the overlay is clipped to the level over a half-transparent icon.
    if (batteryLevel > 95 || batteryLevel <= -1) {
      batteryIcon.setAlpha(255);
      batteryLevelIcon.setVisibility(View.GONE);
    } else {
      ((ClipDrawable) batteryLevelIcon.getDrawable()).setLevel(batteryLevel * 85);
      // Setting alpha to 50 % for the battery icon.
      batteryIcon.setAlpha(127);
      batteryLevelIcon.setVisibility(View.VISIBLE);
    }
  }

  /*
   * getBatteryColor
   *
   * return : Color
   *
   * battery level is mapped as follows. 1. over 15 => high, 2. over 4 => middle, 3. other => low score color
   */
  private int getBatteryColor(int level) {
    // A level of 0, or any negative level, gets the low color.
    return level > 15 ? context.getResources().getColor(R.color.c_dashboard_score_high_color) :
        level > 4 ? context.getResources().getColor(R.color.c_dashboard_score_middle_color) :
            context.getResources().getColor(R.color.c_dashboard_score_low_color);
  }

  final void updateStorageInfo() {
    // percent is the free share, and the tile shows the used share. Example: 16 GB free of 64 GB
    // gives 25 free, shown as 75 used in the high color because 75 is below 91. The int cast
    // truncates, so 74.6 shows as 74.
    float percent = availableStorage * 100.0F / totalStorage;
    setViewText(storagePercent,
        String.format("%d%s", (int) (100 - percent), context.getResources().getString(R.string.used_storage)));
    setViewTextColor(storagePercent, getStorageColor(100 - percent));
  }

  private int getStorageColor(float percent) {
    // A used share below 91 % gets the high color. 91 % and above gets the low color.
    return percent < 91 ? context.getResources().getColor(R.color.c_dashboard_score_high_color) :
        context.getResources().getColor(R.color.c_dashboard_score_low_color);
  }

  private void updateDataUsageInfo() {
    // Skipped once the activity is destroyed or the fragment is detached. With no SIM the tile
    // shows a no-SIM label. Otherwise it shows the used bytes last stored by loadDataUsage or by
    // the service.
    if (!activity.isDestroyed() && this.isAdded()) {
      if (dataUsageHelper.isSimAbsent()) {
        setViewText(dataUsagePercent, context.getResources().getString(R.string.no_sim));
        setViewTextColor(dataUsagePercent,
            context.getResources().getColor(R.color.c_dashboard_score_high_color));
      } else {
        setViewText(dataUsagePercent, formatDataSize(usedDataSize));
        setViewTextColor(dataUsagePercent, getDataUsageColor(usedDataSize));
      }
    }
  }

  private int getDataUsageColor(long spentData) {
    // Without a limit every amount is high. With a limit, zero or anything below warning is high,
    // from warning up to the limit is middle, and at or over the limit is low. Example: warning 2
    // GB, limit 3 GB, used 2.5 GB gives middle.
    if (dataUsageHelper.isLimitSet()) {
      if (spentData == 0)
        return context.getResources().getColor(R.color.c_dashboard_score_high_color);
      else if (spentData < warningDataSize) {
        return context.getResources().getColor(R.color.c_dashboard_score_high_color);
      } else if (spentData >= warningDataSize && spentData < limitDataSize) {
        return context.getResources().getColor(R.color.c_dashboard_score_middle_color);
      } else {
        return context.getResources().getColor(R.color.c_dashboard_score_low_color);
      }
    } else {
      return context.getResources().getColor(R.color.c_dashboard_score_high_color);
    }
  }

  private void loadDataUsage() {
    Log.secD(TAG, "loadDataUsageDetailed");
    // The helper's refresh runs before any of its getters are read below.
    dataUsageHelper.refreshDataUsage();
    usedDataSize = dataUsageHelper.getTotalUsedBytes();
    warningDataSize = dataUsageHelper.getWarningBytes();
    if (dataUsageHelper.isLimitSet()) {
      limitDataSize = dataUsageHelper.getLimitBytes();
    } else {
      // With no limit set, availableDataSize becomes Long.MAX_VALUE minus usage instead of a real
      // remainder.
      limitDataSize = Long.MAX_VALUE;
    }
    usedPeriod = dataUsageHelper.getDateRangeText();
    availableDataSize = limitDataSize - usedDataSize;
    Log.secD(TAG, " mUsedDataSize: " + usedDataSize);
    Log.secD(TAG, " mWarningSize: " + warningDataSize);
    Log.secD(TAG, " mLimitedDataSize: " + limitDataSize);
    Log.secD(TAG, " mAvailableDataSize: " + availableDataSize);
    Log.secD(TAG, " mUsedPeriod: " + usedPeriod);
    Log.secD(TAG, " mUsedPeriod: " + dataUsageHelper.getSlotId());
  }

  final void updateUsedDataFromService() {
    // Called once the service binder arrives. It replaces the used bytes from loadDataUsage with
    // the service total, reuses the limit from the last loadDataUsage, and redraws the tile.
    if (!activity.isDestroyed() && this.isAdded()) {
      try {
        usedDataSize = totalDataService.getTotalData();
        Log.d(TAG, "mUsedDataSize" + usedDataSize);
        availableDataSize = limitDataSize - usedDataSize;
        updateDataUsageInfo();
      } catch (RemoteException e) {
        Log.d(TAG, "RemoteException");
      } catch (NullPointerException e) {
        Log.d(TAG, "NullPointerException");
        Log.d(TAG, "totalData" + totalDataService);
      }
    }
  }

  private void updateSecurityState() {
    String result;
    int color;
    // Four specific status codes from CommonUtils select their own label and color. Any other code
    // shows the good status in the high color.
    int resId = CommonUtils.getSecurityStatus(context.getApplicationContext());
    if (resId == 8193) {
      result = context.getResources().getString(R.string.security_status_title_at_risk);
      color = context.getResources().getColor(R.color.c_dashboard_score_middle_color);
    } else if (resId == 8192) {
      result = context.getResources().getString(R.string.security_status_title_malware_detected);
      color = context.getResources().getColor(R.color.c_dashboard_score_low_color);
    } else if (resId == 8195
        || resId == 8196) {
      result = context.getResources().getString(R.string.security_deactivated_string);
      color = context.getResources().getColor(R.color.c_dashboard_score_high_color);
    } else {
      result = context.getResources().getString(R.string.security_status_title_good);
      color = context.getResources().getColor(R.color.c_dashboard_score_high_color);
    }
    setViewText(securityState, result);
    setViewTextColor(securityState, color);
  }

  @Override public void onScanProgress(int scanType) {
    // Scan type 0 requests the storage sizes again, and the result comes back through
    // storageListener. Type 1 re-reads RAM. Other types are ignored.
    switch (scanType) {
      case 0:
        if (storageStats != null) {
          storageStats.requestSizes();
        }
        break;
      case 1:
        refreshRamUsage();
        break;
    }
  }

  private String formatDataSize(long dataSize) {
    // Returns null when there is no context or the size is negative. Otherwise it returns the
    // platform's human-readable file size string.
    return context != null && dataSize >= 0 ? Formatter.formatFileSize(context, dataSize) : null;
  }
}

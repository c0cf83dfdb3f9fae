/*
 * Drives the main dashboard screen: it inflates one of three layouts, fills the battery, storage,
 * RAM and security tiles, shows an alert strip for counted battery-draining, crashed and malware
 * apps, and runs a one-tap optimization. Data comes in from broadcast receivers (battery changes,
 * finished media scans, a TIMA notification), content observers (badge counts, the spcm switch and
 * threat URIs), a storage size client and a background thread, and background results are posted
 * to the UI thread before views are touched. Views must be looked up in initViews before
 * initDataLoading registers the battery receiver, because the sticky battery broadcast redraws the
 * tile at once. The battery and media receivers are dropped in onPause and registered again in
 * onResume, keyed by the shared isStopped flag.
 */
package com.samsung.android.sm.ui.dashboard;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Fragment;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.TypefaceSpan;
import android.util.secutil.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.animation.interpolator.SineInOut33;
import android.view.animation.interpolator.SineInOut90;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.sm.R;
import com.samsung.android.sm.base.AppManagerUtils;
import com.samsung.android.sm.base.SmApplication;
import com.samsung.android.sm.base.SmContract;
import com.samsung.android.sm.base.SmDbManager;
import com.samsung.android.sm.base.SmPreferences;
import com.samsung.android.sm.common.devicesecurity.DeviceSecurityStatus;
import com.samsung.android.sm.common.devicesecurity.DeviceSecurityUris;
import com.samsung.android.sm.common.devicesecurity.DisplayFormatUtils;
import com.samsung.android.sm.common.devicesecurity.ThreatStateUtil;
import com.samsung.android.sm.common.CommonUtils;
import com.samsung.android.sm.opt.SmartOptimizer;
import com.samsung.android.sm.opt.power.AppPowerEntry;
import com.samsung.android.sm.opt.power.OptTargetCountTask;
import com.samsung.android.sm.opt.storage.StorageSizeClient;
import com.samsung.android.sm.ui.battery.PowerSaveDialog;
import com.samsung.android.sm.ui.dialog.DoNotShowAgainDialog;
import com.samsung.android.sm.ui.dialog.MalwareUninstallDialog;
import com.samsung.android.sm.ui.security.DeviceSecurityPreferences;
import com.samsung.android.sm.ui.security.ShieldHelper;
import com.samsung.android.sm.ui.visualeffect.graph.DonutGraphEffect;
import com.samsung.android.sm.ui.visualeffect.graph.donut.GraphSegment;
import com.samsung.android.sm.ui.visualeffect.shield.ShieldEffect;
import com.samsung.android.sm.ui.widget.BatteryView;
import com.sec.android.touchwiz.app.BadgeNotification;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Serves as the click listener for every tile, for the clean button and for the two tip texts. It
 * is also the callback of the data-use DoNotShowAgainDialog, so onPositiveClicked and
 * onNegativeClicked store the user's WLAN choice.
 */
public class DashboardMainFragment extends DashboardFragment implements View.OnClickListener, DoNotShowAgainDialog.DoNotShowCallback {
    /**
     * Read by showAppDialog; while it is null no power-save dialog is shown.
     */
    ArrayList<AppPowerEntry> runningAppList;
    Button processingButton;
    Button cleanNowButton;
    RelativeLayout ramLayout;
    RelativeLayout batteryLayout;
    RelativeLayout storageLayout;
    RelativeLayout securityLayout;
    RelativeLayout autoOptimizationLayout;
    private DeviceSecurityStatus knoxManager;
    private DeviceSecurityPreferences securityManager;
    /**
     * Once true, updateTipView keeps the alert strip hidden whatever the counts are. It is written
     * to the saved state and read back in onCreateView, so a recreated screen does not show a
     * dismissed alert again.
     */
    private boolean dismissAlert = false;
    /**
     * Set by onPause and by onStop; onResume registers receivers again and refreshes the data only
     * while it is true, then clears it.
     */
    private boolean isStopped;
    /**
     * Holds the TIMA_STATE extra of the last notification, or 0 if the extra was absent;
     * isSecurityHidden compares it against a fixed set of codes.
     */
    int safeModeState;
    private SmartOptimizer optimizer;
    /**
     * Time of the last accepted optimize click, in wall-clock milliseconds, used by
     * startOptimization to drop repeated taps.
     */
    private long lastOptimizeClickTime = 0L;
    ImageView cleanAllIcon;
    ImageView cleanAllBackground;
    ImageView ramBackground;
    ImageView storageBackground;
    ImageView shieldBackground;
    ImageView batteryBackground;
    private TextView batteryPercent;
    TextView ramPercent;
    TextView storagePercent;
    TextView batteryIconName;
    TextView ramIconName;
    TextView storageIconName;
    private ImageView batteryStatusIcon;

    DonutGraphEffect storageDonut;
    DonutGraphEffect ramDonut;
    BatteryView batteryView;

    private ContentObserver badgeObserver;
    private ContentObserver spcmObserver;
    /**
     * Cached so that the badge observer calls updateTipView only when the stored count actually
     * changes, not on every provider notification.
     */
    int dashboardBadgeCount = 0;
    int appLockStoppedCount = 0;
    TextView batteryStatus;
    TextView batteryStatusDetail;
    RelativeLayout tipViewLayout;
    private TextView tipLaterText;
    private TextView tipDetailText;
    private TextView tipWarningText;
    View mainControlLayout;
    FrameLayout dashboardAlertSection;
    private OptTargetCountTask targetCountTask = null;
    /**
     * Cached by updateTipView. malwareCount is only refreshed when the security feature is
     * present, so with security.remove it keeps its initial 0.
     */
    private int batteryCount = 0, crashCount = 0, malwareCount = 0;
    private Handler handler = null;
    /**
     * While false, every call of updateBatteryView replays the 300 ms fade-in of the battery
     * percent or icon.
     */
    boolean batteryTextAnimated;
    TextView storageUsageText;
    TextView ramUsageText;
    boolean isOptimizing;
    Activity activity;
    Context context;
    boolean isCharging;
    boolean isBatteryFull;
    boolean isScanning;
    boolean isRamScanning;
    boolean isKeyboardLayout;
    boolean appLockingEnabled = false;
    boolean batteryViewReady;
    boolean animationExecuted;
    boolean storageCleaning;
    boolean storageStatsPending = true;
    boolean storageAnimated;
    int securityStatusCode;
    TextView securityIconName;
    TextView securityStatus;
    TextView securitySecondary;
    FrameLayout progressBar;
    ShieldEffect shieldEffect;
    private ContentObserver settingsObserver;
    private View rootView;
    StorageSizeClient storageChecker;
    private int storageBgColor, storageFgColor, storagePercentColor;
    int ramBgColor, ramFgColor, ramPercentColor;
    TextView storageStatus;
    TextView ramStatus;
    private BroadcastReceiver batteryReceiver;
    private BroadcastReceiver mediaScanReceiver;

    /**
     * Runs on each TIMA notification: it stores the reported state and redraws the last-scan line,
     * which isSecurityHidden may now suppress.
     */
    private BroadcastReceiver knoxReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context kcontext, Intent intent) {
            safeModeState = intent.getIntExtra("TIMA_STATE", 0);
            updateSecurityDate();
        }
    };


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.secI("VerificationLog", "onCreate");
        isStopped = false;
        // The cast on the next line needs the hosting Activity, which is what getContext returns
        // for an attached fragment.
        context = getContext();
        handler = new Handler();
        CommonUtils.unlockOrientation((Activity) context);
        // App locking is only read from the spcm setting when the power-saving property exists;
        // otherwise it stays off for the life of the fragment, unless an observer later calls
        // refreshAppLocking.
        if (SmApplication.isPropertyEnabled("battery.app.powersaving")) {
            appLockingEnabled = CommonUtils.isSpcmEnabled(context);
        } else {
            appLockingEnabled = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restores the dismissed state so that updateTipView, called from initViews below, keeps a
        // dismissed alert hidden after recreation.
        if (savedInstanceState != null) {
            dismissAlert = savedInstanceState.getBoolean("dismiss_alert");
        }

        // The keyboard-cover check only runs above Lollipop. NoSuchFieldError is thrown when a
        // referenced field is missing from the platform at run time; the layout then falls back to
        // the normal, non-keyboard one.
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                isKeyboardLayout = CommonUtils.isMobileKeyboardCovered(context);
            }
        } catch (NoSuchFieldError e) {
            e.printStackTrace();
            isKeyboardLayout = false;
        }
        if (CommonUtils.isPhoneLayout(context)) {
            CommonUtils.keepScreenOn(activity);
        }

        // The layout is chosen by precedence: the no-security layout wins over the keyboard-cover
        // layout, which wins over the standard one. The same order is repeated in initViews for
        // the sizes.
        if (SmApplication.isPropertyEnabled("security.remove")) {
            rootView = View.inflate(context, R.layout.smartmanager_dashboard_layout_no_security, null);
        } else if (isKeyboardLayout) {
            rootView = View.inflate(context, R.layout.smartmanager_dashboard_mkeyboard_layout, null);
        } else {
            rootView = View.inflate(context, R.layout.smartmanager_main_dashboard_layout, null);
        }

        // Seeds the cached badge count so that the first badge notification only triggers a tip
        // refresh if the count really differs.
        dashboardBadgeCount = CommonUtils.getDashboardBadgeCount(context);

        securityManager = new DeviceSecurityPreferences(context);
        // The order matters: initViews must fill every view field before initDataLoading registers
        // the battery receiver, whose sticky broadcast calls updateBatteryView at once, and before
        // setClickListeners uses autoOptimizationLayout.
        showDataUseDialog(savedInstanceState);
        initViews(inflater);

        initDataLoading();

        //apply click listeners
        setClickListeners();

        // Runs on every view creation; scheduleSdkUpdateAlarm itself skips the work when the alarm
        // already exists or WLAN use was not accepted.
        scheduleSdkUpdateAlarm();
        registerSpcmObserver();
        if (!SmApplication.isPropertyEnabled("security.remove")) {
            knoxManager = new DeviceSecurityStatus();
            // The receiver is only registered when TIMA is enabled, and the permission argument
            // limits it to senders holding that permission. onDestroy unregisters it under the
            // same condition.
            if (knoxManager.isTimaEnabled()) {
                IntentFilter knoxFilter = new IntentFilter();
                knoxFilter.addAction("samsung.intent.action.knox.TIMA_NOTIFICATION");
                context.registerReceiver(knoxReceiver, knoxFilter, "com.sec.enterprise.knox.permission.MDM_ENTERPRISE_TIMA_NOTIFICATION", null);
            }
        }
        return rootView;
    }

    /**
     * Observer for the threat URI tree registered by registerSpcmObserver; each change re-reads
     * the app-locking setting through refreshAppLocking.
     */
    class SpcmObserver extends ContentObserver {
        SpcmObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            refreshAppLocking();
            Log.secD("SmartManagerDashBoardFragment", "ThreatHandling onSpcmDBChanged: ");
        }
    }

    /**
     * Re-reads the spcm switch and, when locking is on, makes the battery detail line visible,
     * filling it first if it has no text yet. This method never hides the line; onResume does
     * that. Nothing happens on the keyboard-cover layout unless security is removed.
     */
    final void refreshAppLocking() {
        appLockingEnabled = CommonUtils.isSpcmEnabled(context);
        if (SmApplication.isPropertyEnabled("security.remove") || !isKeyboardLayout) {
            if (appLockingEnabled && batteryStatusDetail != null) {
                if (batteryStatusDetail.getText() == "") {
                    updateAppLockingText();
                }
                batteryStatusDetail.setVisibility(View.VISIBLE);
            }
        }
        Log.secD("SmartManagerDashBoardFragment", "onSpcmDBChanged-mIsEnabledAppLocking : " + appLockingEnabled);
    }

    /**
     * Any earlier observer is removed first, so calling this again, for example on a second
     * onCreateView, leaves a single registration. The observer lives until onDestroy.
     */
    private void registerSpcmObserver() {
        unregisterSpcmObserver();
        // settingsObserver is read and written only under the fragment's monitor, in this method
        // and in unregisterSpcmObserver.
        synchronized (this) {
            settingsObserver = new SpcmObserver(new Handler());
        }
        context.getContentResolver().registerContentObserver(
                DeviceSecurityUris.threatUri, true, settingsObserver);
    }

    private void unregisterSpcmObserver() {
        synchronized (this) {
            if (settingsObserver != null) {
                context.getContentResolver()
                        .unregisterContentObserver(settingsObserver);
                settingsObserver = null;
            }
        }
    }

    /**
     * Called from each onResume. The badge observer exists only with dashboard.rogue.alert; the
     * spcm observer is always registered. Both are created once and reused.
     */
    private void registerObservers() {
        // Provider Observer for dashboard badges
        if (SmApplication.isPropertyEnabled("dashboard.rogue.alert")) {
            if (badgeObserver == null) {
                badgeObserver = new ContentObserver(handler) {
                    @Override
                    public void onChange(boolean selfChange, Uri uri) {
                        Log.secD("SmartManagerDashBoardFragment", "onChange called from badgeObserver ");
                        if (dashboardBadgeCount != CommonUtils.getDashboardBadgeCount(context)) {
                            dashboardBadgeCount = CommonUtils.getDashboardBadgeCount(context);
                            updateTipView();
                        }
                    }
                };
            }
            // Unregistering first keeps a single registration when onResume runs without an onStop
            // in between; removing an observer that is not registered is harmless.
            context.getContentResolver().unregisterContentObserver(badgeObserver);
            context.getContentResolver().registerContentObserver(BadgeNotification.Apps.CONTENT_URI, true, badgeObserver);
        }
        if (spcmObserver == null) {
            spcmObserver = new ContentObserver(handler) {
                @Override
                public void onChange(boolean selfChange, Uri uri) {
                    Log.secD("SmartManagerDashBoardFragment", "SPCM onChange called");
                    refreshAppLocking();
                }
            };
        }
        // Watches just the spcm_switch row under the settings provider URI, including descendants,
        // so flipping that switch refreshes the battery detail line.
        Uri notiUri = Uri.withAppendedPath(SmContract.SettingsColumns.CONTENT_URI, "spcm_switch");
        context.getContentResolver().unregisterContentObserver(spcmObserver);
        context.getContentResolver().registerContentObserver(notiUri, true, spcmObserver);
    }

    /**
     * Called from onStop. The observers are nulled so registerObservers builds fresh ones on the
     * next resume.
     */
    private void unregisterObservers() {
        if (SmApplication.isPropertyEnabled("dashboard.rogue.alert")) {
            if (badgeObserver != null) {
                context.getContentResolver().unregisterContentObserver(badgeObserver);
                badgeObserver = null;
            }
        }
        if (spcmObserver != null) {
            context.getContentResolver().unregisterContentObserver(spcmObserver);
            spcmObserver = null;
        }
    }

    /**
     * Shows the WLAN data-use dialog only on a fresh start (no saved state), on builds with
     * chn.data_use_dlg, and while isAppFirstLaunch returns false. A positive click with the box
     * ticked calls setAppFirstLaunch, which changes that check for later launches.
     */
    private boolean showDataUseDialog(Bundle savedInstanceState) {
        boolean isShown = false;
        if (savedInstanceState == null &&
                SmApplication.isPropertyEnabled("chn.data_use_dlg") &&
                !SmPreferences.getInstance(context).isAppFirstLaunch()) {
            DoNotShowAgainDialog dialog = new DoNotShowAgainDialog();
            Bundle args = new Bundle();
            args.putInt("titleResId", R.string.use_network_connections);
            args.putInt("positiveResId", R.string.ok);
            args.putInt("negativeResId", R.string.cancel);
            args.putInt("bodyResId", R.string.wlan_warning);

            dialog.setArguments(args);
            dialog.setCallback(this);
            dialog.show(activity.getFragmentManager(), "wlan");
            isShown = true;
        }

        // After recreation the framework restores the dialog by its "wlan" tag, but the callback
        // is held by reference, so it is pointed at this new fragment here; otherwise clicks would
        // reach the old instance.
        Fragment f = activity.getFragmentManager().findFragmentByTag("wlan");
        if (f != null && f instanceof DoNotShowAgainDialog) {
            ((DoNotShowAgainDialog) f).setCallback(this);
        }
        return isShown;
    }

    /**
     * Schedules the periodic broadcast that updates the storage SDB database. It runs when the
     * data-use dialog does not apply or its WLAN use was accepted; onPositiveClicked calls it
     * again right after acceptance.
     */
    private void scheduleSdkUpdateAlarm() {
        if (!SmApplication.isPropertyEnabled("chn.data_use_dlg") ||
                SmPreferences.getInstance(context).isUseWlanAccepted()) {
            Log.secI("SmartManagerDashBoardFragment", "WLAN checkSdkUpdate..");
            Intent receiverIntent = new Intent("com.samsung.android.sm.UPDATE_STORAGE_SDB_DB");
            // FLAG_NO_CREATE returns null when no PendingIntent with this action and request code
            // 0 exists yet, so a non-null result means the alarm is already scheduled and is left
            // alone.
            boolean isAlarmUp = (PendingIntent.getBroadcast(context, 0, receiverIntent,
                    PendingIntent.FLAG_NO_CREATE) != null);
            if (!isAlarmUp) {
                Log.secV("SmartManagerDashBoardFragment", "SDK update alarm doesn't exist. Add one");
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, receiverIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                AlarmManager mAlarmManager = (AlarmManager) context.
                        getSystemService(Context.ALARM_SERVICE);
                // The first trigger is now and it then repeats about every 14 days (INTERVAL_DAY
                // times 14), waking the device; inexact timing lets the system batch it.
                mAlarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                        calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 14, pendingIntent);
            } else {
                Log.secV("SmartManagerDashBoardFragment", "SDK update alarm is present");
            }
        } else {
            Log.secI("SmartManagerDashBoardFragment", "WLAN not accepted..");
        }
    }

    /**
     * Initialize all the views and make sure stuff is in place
     */
    private void initViews(LayoutInflater inflater) {
        // The donut radius, donut center and shield size depend on the same three-way layout
        // choice as onCreateView, so the graphs match the inflated layout.
        Resources r = getResources();
        final int fgWidth, donutRadius, bgWidth;

        if (SmApplication.isPropertyEnabled("security.remove")) {
            donutRadius = (int) r.getDimension(R.dimen.main_donut_radius_usa);
            fgWidth = (int) r.getDimension(R.dimen.dashboard_feature_icon_layout_width_usa);
            bgWidth = (int) context.getResources().getDimension(R.dimen.dashboard_feature_shield_width);
        } else if (isKeyboardLayout) {
            donutRadius = (int) r.getDimension(R.dimen.main_donut_radius_mkeyboard);
            fgWidth = (int) r.getDimension(R.dimen.dashboard_feature_icon_layout_width_mkeyboard);
            bgWidth = (int) context.getResources().getDimension(R.dimen.dashboard_feature_shield_width_mkeyboard);
        } else {
            donutRadius = (int) r.getDimension(R.dimen.main_donut_radius);
            fgWidth = (int) r.getDimension(R.dimen.dashboard_feature_icon_layout_width);
            bgWidth = (int) context.getResources().getDimension(R.dimen.dashboard_feature_shield_width);
        }
        int bgHeight;
        if (SmApplication.isPropertyEnabled("security.remove")) {
            bgHeight = (int) context.getResources().getDimension(R.dimen.dashboard_feature_shield_height);
        } else if (isKeyboardLayout) {
            bgHeight = (int) context.getResources().getDimension(R.dimen.dashboard_feature_shield_height_mkeyboard);
        } else {
            bgHeight = (int) context.getResources().getDimension(R.dimen.dashboard_feature_shield_height);
        }
        // Initialize Battery View
        batteryLayout = (RelativeLayout) rootView.findViewById(R.id.layout_battery);
        ramLayout = (RelativeLayout) rootView.findViewById(R.id.layout_ram);
        storageLayout = (RelativeLayout) rootView.findViewById(R.id.layout_storage);
        securityLayout = (RelativeLayout) rootView.findViewById(R.id.layout_security);
        batteryIconName = (TextView) rootView.findViewById(R.id.tv_battery_icon_name);
        batteryStatus = (TextView) rootView.findViewById(R.id.tv_battery_status);
        batteryStatusDetail = (TextView) rootView.findViewById(R.id.tv_battery_status_detail);
        batteryPercent = (TextView) rootView.findViewById(R.id.tv_battery_percent);
        batteryView = (BatteryView) rootView.findViewById(R.id.battery_view);
        batteryBackground = (ImageView) rootView.findViewById(R.id.battery_background);
        batteryStatusIcon = (ImageView) rootView.findViewById(R.id.iv_battery_status_icon);
        // The battery view starts without its own animation; the percent and icon fade in through
        // animateBatteryText instead.
        batteryView.setAnimate(false);

        //Initialize Storage View
        Configuration configuration = context.getResources().getConfiguration();
        // Donut segments are drawn in mirrored direction for right-to-left locales.
        boolean isRTL;
        if (configuration.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            isRTL = true;
        } else {
            isRTL = false;
        }
        storageIconName = (TextView) rootView.findViewById(R.id.tv_storage_icon_name);
        storageStatus = (TextView) rootView.findViewById(R.id.tv_storage_status);
        storageUsageText = (TextView) rootView.findViewById(R.id.tv_storage_estimated_usage);
        storagePercent = (TextView) rootView.findViewById(R.id.tv_storage_percent);
        storageDonut = (DonutGraphEffect) rootView.findViewById(R.id.storage_donut);
        storageBackground = (ImageView) rootView.findViewById(R.id.storage_background);
        // Both donuts are set up at the origin with the layout's radius and centered at (fgWidth,
        // fgWidth), which puts the center at the icon layout width along both axes.
        storageDonut.setupDonut(0, 0, donutRadius);
        storageDonut.setCenter(fgWidth, fgWidth);
        storageDonut.setDirectionRTL(isRTL);

        //Initialize RAM View
        ramIconName = (TextView) rootView.findViewById(R.id.tv_ram_icon_name);
        ramStatus = (TextView) rootView.findViewById(R.id.tv_ram_status);
        ramUsageText = (TextView) rootView.findViewById(R.id.tv_ram_estimated_usage);
        ramPercent = (TextView) rootView.findViewById(R.id.tv_ram_percent);
        ramDonut = (DonutGraphEffect) rootView.findViewById(R.id.ram_donut);
        ramBackground = (ImageView) rootView.findViewById(R.id.ram_background);
        ramDonut.setupDonut(0, 0, donutRadius);
        ramDonut.setCenter(fgWidth, fgWidth);
        ramDonut.setDirectionRTL(isRTL);

        //Initialize Security view
        securityIconName = (TextView) rootView.findViewById(R.id.tv_security_icon_name);
        securityIconName.setContentDescription(context.getResources().getString(R.string.title_security_tts));
        shieldEffect = (ShieldEffect) rootView.findViewById(R.id.security_shield_effect);
        // The shield drawable is sized to the background width and height chosen above for the
        // current layout.
        shieldEffect.initShield(R.drawable.sm_img_security, bgWidth, bgHeight, 2);
        shieldEffect.initColor(0xFFC401, 0xFED757, 0xEE5503, 0xEF844A, 0x51BCD3, 0x5CCAE2);
        securityStatus = (TextView) rootView.findViewById(R.id.tv_security_status);
        securitySecondary = (TextView) rootView.findViewById(R.id.tv_security_secondary);
        shieldBackground = (ImageView) rootView.findViewById(R.id.shield_background);

        tipViewLayout = (RelativeLayout) rootView.findViewById(R.id.tip_view_layout);
        tipLaterText = (TextView) rootView.findViewById(R.id.tip_later_text);
        tipLaterText.setOnClickListener(this);
        tipDetailText = (TextView) rootView.findViewById(R.id.tip_detail_text);
        tipDetailText.setOnClickListener(this);
        tipWarningText = (TextView) rootView.findViewById(R.id.tip_warning_text);
        mainControlLayout = rootView.findViewById(R.id.main_control_layout);
        dashboardAlertSection = (FrameLayout) rootView.findViewById(R.id.dashboard_alert_section);

        RelativeLayout layout = (RelativeLayout) rootView.findViewById(R.id.layout_dashboard_parent);
        // When the system asks for button backgrounds, the two tip texts get a grey background so
        // they read as buttons.
        if (CommonUtils.isShowButtonBackground(context)) {
            tipLaterText.setBackgroundColor(getResources().getColor(R.color.greyed_out));
            tipDetailText.setBackgroundColor(getResources().getColor(R.color.greyed_out));
        }
        int layoutHomeTabCleanButton;
        // The clean-button sub-layout follows its own precedence: the dual-dashboard layout wins
        // over the keyboard-cover one. cleanAllIcon and cleanAllBackground exist only in
        // dual-dashboard mode, and animateOptimizingWithSecurity touches them only in that mode.
        if (SmApplication.isPropertyEnabled("chn.dualdashboard")) {
            layoutHomeTabCleanButton = R.layout.dashboard_feature_clean_all_sub_layout_with_viewpager;
        } else if (isKeyboardLayout) {
            layoutHomeTabCleanButton = R.layout.dashboard_feature_clean_all_sub_mkeyboard_layout;
        } else {
            layoutHomeTabCleanButton = R.layout.dashboard_feature_clean_all_sub_layout;
        }
        // Passing the parent attaches the inflated button layout to the dashboard, so the next
        // lookup through rootView finds btn_automatic_optimization.
        inflater.inflate(layoutHomeTabCleanButton, layout);
        autoOptimizationLayout = (RelativeLayout) rootView.findViewById(R.id.btn_automatic_optimization);
        cleanNowButton = (Button) autoOptimizationLayout.findViewById(R.id.tv_clean_now);
        if (SmApplication.isPropertyEnabled("chn.dualdashboard")) {
            cleanAllIcon = (ImageView) autoOptimizationLayout.findViewById(R.id.iv_clean_all);
            cleanAllBackground = (ImageView) autoOptimizationLayout.findViewById(R.id.iv_clean_all_background);
        }
        progressBar = (FrameLayout) rootView.findViewById(R.id.dashboard_progress_bar);
        // Runs last because it needs the tip and alert views found above; it also starts the first
        // RAM refresh.
        updateTipView();
    }


    /**
     * Picks the message by count: 0 and 1 use their own strings, any other count is formatted in,
     * so 3 stopped apps gives the plural text with 3.
     */
    final void updateAppLockingText() {
        if (appLockStoppedCount == 1) {
            batteryStatusDetail.setText(String.format(context.getString(R.string.applocking_stopped_app)));
        } else if (appLockStoppedCount == 0) {
            batteryStatusDetail.setText(String.format(context.getString(R.string.applocking_stopped_no_apps)));
        } else {
            batteryStatusDetail.setText(String.format(context.getString(R.string.applocking_stopped_apps), appLockStoppedCount));
        }
    }

    /**
     * Re-reads the three counts and then either hides the alert strip or fills and shows it. The
     * RAM tile is refreshed on a new thread, which posts the real work back to the UI thread
     * through refreshRamInfo.
     */
    private void updateTipView() {
        batteryCount = getBatteryCount();
        crashCount = getCrashCount();
        if (!SmApplication.isPropertyEnabled("security.remove")) {
            malwareCount = getMalwareCount();
        }

        Log.secD("SmartManagerDashBoardFragment", "updateTipView::" +
                "battery counts : " + batteryCount + " / " +
                "crash counts : " + crashCount + " / " +
                "Malware counts : " + malwareCount);
        // Java binds && tighter than ||, so the strip is hidden when all three counts are zero or
        // below, or when the user already dismissed it. Counts of 0, 2, 0 show it unless
        // dismissAlert is set.
        if (batteryCount <= 0 &&
                crashCount <= 0 &&
                malwareCount <= 0 || dismissAlert) {

                hideTipView();

        } else {

            setTipText(batteryCount, crashCount, malwareCount);
            showAlertSection();
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                refreshRamInfo();
            }
        }).start();
    }

    /**
     * Only acts when the section is not yet visible, so repeated calls do not stack the margin
     * change.
     */
    private void showAlertSection() {
        if (dashboardAlertSection.getVisibility() != View.VISIBLE) {
            dashboardAlertSection.setVisibility(View.VISIBLE);
            // On tablets in landscape the control area is pulled up by a negative top margin.
            if (SmApplication.isPropertyEnabled("screen.res.tablet") &&
                    !CommonUtils.isPortrait(context)) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mainControlLayout.getLayoutParams();
                lp.topMargin = -(int) context.getResources().getDimension(R.dimen.dashboard_main_control_layout_top_margin);
                mainControlLayout.setLayoutParams(lp);
            }
        }
    }

    /**
     * Animates the alert away only when it is visible: the control layout slides up by the
     * section's height while the tip card shrinks and fades, and the section becomes GONE when the
     * slide ends.
     */
    private void hideTipView() {
        if (dashboardAlertSection.getVisibility() == View.VISIBLE) {
            // Setting the flag here makes the dismissal stick: later updateTipView calls and a
            // recreated fragment keep the strip hidden.
            dismissAlert = true;
            final float cardViewZoomOutTo;
            final float cardViewZoomOutFrom;
            final float cardViewAlphaFrom;
            final float cardViewAlphaTo;
            float shift;

            cardViewZoomOutFrom = CommonUtils.getFloatFromResource(context, R.dimen.card_zoom_out_from);
            cardViewZoomOutTo = CommonUtils.getFloatFromResource(context, R.dimen.card_zoom_out_to);

            cardViewAlphaFrom = CommonUtils.getFloatFromResource(context, R.dimen.card_alpha_from);
            cardViewAlphaTo = CommonUtils.getFloatFromResource(context, R.dimen.card_alpha_to);

            // The slide distance is the section height minus the control layout's top margin and
            // the card elevation, or minus the keyboard layout's top free space. Example: a 300 px
            // section with 40 and 4 px dimensions moves the controls up by 256 px.
            if (!isKeyboardLayout) {
                shift = dashboardAlertSection.getHeight() -
                        context.getResources().getDimension(R.dimen.dashboard_main_control_layout_top_margin) -
                        context.getResources().getDimension(R.dimen.dashboard_feature_bg_elevation);
            } else {
                shift = dashboardAlertSection.getHeight() -
                        context.getResources().getDimension(R.dimen.dashboard_top_free_space_size_keyboard_layout);
            }

            ScaleAnimation zoomOutAnim = new ScaleAnimation(cardViewZoomOutFrom, cardViewZoomOutTo,
                    cardViewZoomOutFrom, cardViewZoomOutTo, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            zoomOutAnim.setDuration(400);
            zoomOutAnim.setInterpolator(new SineInOut90());

            AlphaAnimation alphaAnim = new AlphaAnimation(cardViewAlphaFrom, cardViewAlphaTo);
            alphaAnim.setDuration(333);
            alphaAnim.setInterpolator(new SineInOut33());

            // Only the Y delta is non-zero; fill-after keeps the controls at their moved position
            // after the animation ends.
            TranslateAnimation translateAnim = new TranslateAnimation(Animation.ABSOLUTE,
                    0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE,
                    0, Animation.ABSOLUTE, -shift);
            translateAnim.setDuration(400);
            translateAnim.setInterpolator(new SineInOut90());
            translateAnim.setFillAfter(true);
            // The section is made GONE only when the slide ends, so the layout collapses after the
            // controls reach their new place.
            translateAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    dashboardAlertSection.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            // Fill-after keeps the card at its zoomed-out, faded state until the section is
            // removed.
            AnimationSet set1 = new AnimationSet(true);
            set1.setFillAfter(true);
            set1.addAnimation(zoomOutAnim);
            set1.addAnimation(alphaAnim);
            mainControlLayout.startAnimation(translateAnim);
            tipViewLayout.startAnimation(set1);

        }
    }

    /**
     * A single non-zero kind gets its own message: battery or crash counts use plural strings with
     * the count, malware uses a fixed string. Any mix, such as 2 battery and 1 crash, uses the
     * generic various-types text.
     */
    private void setTipText(int batteryCount, int crashCount, int malwareCount) {
        String tipText;
        if (batteryCount > 0 && crashCount <= 0 && malwareCount <= 0) {
            tipText = getResources().getQuantityString(R.plurals.battery_draining_apps_detected, batteryCount, batteryCount);
        } else if (batteryCount <= 0 && crashCount > 0 && malwareCount <= 0) {
            tipText = getResources().getQuantityString(R.plurals.crashed_apps_detected, crashCount, crashCount);
        } else if (batteryCount <= 0 && crashCount <= 0 && malwareCount > 0) {
            tipText = context.getResources().getString(R.string.malware_apps_detected);
        } else {
            tipText = context.getResources().getString(R.string.tipview_various_type_detected);
        }
        tipWarningText.setText(tipText);
    }

    /**
     * Starts loading the storage and battery data
     */
    private void initDataLoading() {
        // Both scan flags start false here; onResume resets isScanning again before each new size
        // request.
        isScanning = false;
        isRamScanning = false;

        //storage and battery
        storageChecker = new StorageSizeClient(context, new StorageStatsListener(this));
        // Sizes arrive asynchronously through StorageStatsListener; the capacity and free bytes
        // below are read synchronously so the tile can be drawn before that answer comes.
        storageChecker.requestSizes();
        storageTotal = CommonUtils.getStorageCapacity(context);
        storageAvailable = CommonUtils.getAvailableDataBytes();
        // The battery receiver is registered after initViews on purpose: ACTION_BATTERY_CHANGED is
        // sticky, so onReceive runs right away with the current level and needs the battery views.
        registerBatteryReceiver();
        registerMediaScanReceiver();
        // The tiles are sized and drawn 300 ms after loading starts, using the values read just
        // above.
        handler.postDelayed(new ShowViewsRunnable(this), 300);

    }

    /**
     * Shared listener handed to SmartOptimizer when startOptimization first creates it.
     */
    SmartOptimizer.OptimizeListener optimizerListener = new OptimizationCallback(this);

    /**
     * Re-finds the four tiles from rootView and stores processingButton, which the optimizing
     * animations make visible.
     */
    private void setClickListeners() {
        final RelativeLayout batteryView = (RelativeLayout) rootView.findViewById(R.id.layout_battery);
        final RelativeLayout storageView = (RelativeLayout) rootView.findViewById(R.id.layout_storage);
        final RelativeLayout ramView = (RelativeLayout) rootView.findViewById(R.id.layout_ram);
        final RelativeLayout securityView = (RelativeLayout) rootView.findViewById(R.id.layout_security);
        processingButton = (Button) rootView.findViewById(R.id.tv_processing);

        batteryView.setOnClickListener(this);
        storageView.setOnClickListener(this);
        ramView.setOnClickListener(this);
        securityView.setOnClickListener(this);
        autoOptimizationLayout.setOnClickListener(this);
    }


    /**
     * Shows either the status icon (charging, full or level 0 to 4) or the coloured percent text,
     * and fades in whichever is shown. -1 is excluded from the low range, so it falls back to the
     * percent text.
     */
    private void animateBatteryText(Animation anim) {

        if (isCharging || isBatteryFull || (batteryLevel > -1 && batteryLevel <= 4)) {
            batteryPercent.setVisibility(View.INVISIBLE);
            batteryStatusIcon.setVisibility(View.VISIBLE);
            batteryStatusIcon.startAnimation(anim);
        } else {
            batteryStatusIcon.setVisibility(View.INVISIBLE);
            batteryPercent.setVisibility(View.VISIBLE);
            batteryPercent.setTextColor(getBatteryColor(context, batteryLevel));
            batteryPercent.startAnimation(anim);
        }
    }

    /**
     * Fades out whichever of icon or percent is currently shown, using the same conditions as
     * animateBatteryText.
     */
    private void animateBatteryIcon(Animation anim) {
        if (isCharging || isBatteryFull || (batteryLevel > -1 && batteryLevel <= 4)) {
            batteryStatusIcon.setVisibility(View.INVISIBLE);
            batteryStatusIcon.startAnimation(anim);
        } else {
            batteryPercent.setVisibility(View.INVISIBLE);
            batteryPercent.startAnimation(anim);
        }
    }

    /**
     * Makes both percent texts visible and fades them in with one shared 300 ms animation.
     */
    final void animateTipCounts() {
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.alpha_fade_in);
        anim.setDuration(300);
        storagePercent.setVisibility(View.VISIBLE);
        ramPercent.setVisibility(View.VISIBLE);
        storagePercent.startAnimation(anim);
        ramPercent.startAnimation(anim);
    }

    /**
     * The receivers were normally unregistered already by onPause; unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered, which is caught and logged
     * here.
     */
    @Override
    public void onStop() {
        isStopped = true;
        try {
            if (batteryReceiver != null)
                context.unregisterReceiver(batteryReceiver);
            if (mediaScanReceiver != null)
                context.unregisterReceiver(mediaScanReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Log.secE("SmartManagerDashBoardFragment", "Battery Receiver not registered");
        }
        unregisterObservers();
        super.onStop();
    }

    /**
     * Unregisters the battery and media receivers and marks the fragment stopped, so the next
     * onResume registers them again and refreshes every tile.
     */
    @Override
    public void onPause() {
        try {
            if (batteryReceiver != null)
                context.unregisterReceiver(batteryReceiver);
            if (mediaScanReceiver != null)
                context.unregisterReceiver(mediaScanReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Log.secE("SmartManagerDashBoardFragment", "Battery Receiver not registered");
        }
        isStopped = true;
        super.onPause();
    }

    /**
     * Runs on every resume: re-reads app locking, registers the observers, saves the shield
     * position, posts a security status update and restarts the optimize-target count. The heavier
     * refresh below only runs after a pause or stop.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.secI("VerificationLog", "onResume");
        if (SmApplication.isPropertyEnabled("battery.app.powersaving")) {
            appLockingEnabled = CommonUtils.isSpcmEnabled(context);
        } else {
            appLockingEnabled = false;
        }
        registerObservers();
        ShieldHelper.savePosition(shieldEffect, 1);
        if (!SmApplication.isPropertyEnabled("security.remove")) {
            // Posted rather than run inline so the update happens after the current resume work on
            // the main thread.
            handler.post(new SecurityStatusUpdater(this, false));
        }
        // isStopped is set by onPause and onStop. The receivers are registered again and the data
        // refreshed after any pause, including a plain pause without a stop.
        if (isStopped) {
            updateTipView();
            IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // Reuses the receiver objects built in initDataLoading; they are never recreated, only
            // registered again.
            context.registerReceiver(batteryReceiver, filter);
            runRamUpdate(false);

            IntentFilter mediaFilter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_FINISHED);
            mediaFilter.addDataScheme("file");
            context.registerReceiver(mediaScanReceiver, mediaFilter);
            updateStorageAvailable();
            isScanning = false;
            storageChecker.requestSizes();

            // On the keyboard-cover layout the detail line is not touched unless security is
            // removed.
            if (SmApplication.isPropertyEnabled("security.remove") || !isKeyboardLayout) {
                if (appLockingEnabled && batteryStatusDetail != null) {
                    batteryStatusDetail.setVisibility(View.VISIBLE);
                } else if (batteryStatusDetail != null) {
                    batteryStatusDetail.setVisibility(View.INVISIBLE);
                }
            }

            // With the security feature present the storage tile is rebuilt from the current byte
            // values, and the last-scan line is shown only when isSecurityHidden allows it.
            if (!SmApplication.isPropertyEnabled("security.remove")) {
                runStorageUpdate(false);
                if (!isSecurityHidden()) {
                    securitySecondary.setVisibility(View.VISIBLE);
                } else {
                    securitySecondary.setVisibility(View.INVISIBLE);
                }
            }
            isStopped = false;
        }


        // A new task is created each time because a task instance can only be executed once;
        // ResultSummaryListener receives its result.
        if (SmApplication.isPropertyEnabled("security.remove") || !isKeyboardLayout) {
            targetCountTask = new OptTargetCountTask(context);
            targetCountTask.setListener(targetCountListener);
            targetCountTask.execute();
        }

    }

    /**
     * Each tile builds an intent with its own action and extras and starts it. The optimize button
     * and the two tip texts handle themselves and return early. An action with no matching
     * activity is caught and logged.
     */
    @Override
    public void onClick(View v) {
        try {
            Intent intent = new Intent();
            intent.putExtra("from_smart_manager_dashboard", true);
            final int viewId = v.getId();
            if (viewId == R.id.layout_battery) {
                // batteryLevel is the last value seen by the battery receiver, and the storage
                // extras are the byte counts last read for the tile.
                intent.putExtra("battery_level_from_sm_dashboard", batteryLevel);
                intent.setAction("com.samsung.android.sm.ACTION_BATTERY");
            } else if (viewId == R.id.layout_storage) {
                intent.setAction("com.samsung.android.sm.ACTION_STORAGE");
                intent.putExtra("storage_total_size", storageTotal);
                intent.putExtra("storage_available_size", storageAvailable);
            } else if (viewId == R.id.layout_ram) {
                intent.setAction("com.samsung.android.sm.ACTION_RAM");
            } else if (viewId == R.id.layout_security) {
                intent.setAction("com.samsung.android.sm.ACTION_SECURITY");
                // SINGLE_TOP reuses the security activity if it is already on top instead of
                // stacking a second copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            } else if (viewId == R.id.btn_automatic_optimization) {
                Log.i("SmartManagerDashBoardFragment", "Jordan clicked");
                hideTipView();
                startOptimization();
                return;
            } else if (viewId == R.id.tip_later_text) {
                hideTipView();
                return;
            } else if (viewId == R.id.tip_detail_text) {
                Intent rogueIntent = new Intent("com.samsung.android.sm.ACTION_ROGUE_DLG");
                context.startActivity(rogueIntent);
                return;
            }

            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Ignores clicks within 300 ms of the last accepted one; for example, taps at 1000 ms and 1200
     * ms start only one run. It locks orientation, disables all tiles, starts the matching
     * animation and then the optimizer.
     */
    private void startOptimization() {
        if (System.currentTimeMillis() - lastOptimizeClickTime < 300) {
            return;
        }
        // lock orientation during optimization
        CommonUtils.lockCurrentOrientation((Activity) context);
        lastOptimizeClickTime = System.currentTimeMillis();
        // The tiles and the clean button are disabled here; the end of the reveal that
        // OptimizationCallback posts enables them again.
        batteryLayout.setEnabled(false);
        ramLayout.setEnabled(false);
        storageLayout.setEnabled(false);
        securityLayout.setEnabled(false);
        autoOptimizationLayout.setEnabled(false);
        if (SmApplication.isPropertyEnabled("security.remove"))
            animateOptimizingNoSecurity();
        else
            animateOptimizingWithSecurity();
        // The optimizer is created once and reused; onDestroy cancels it and clears the field.
        if (optimizer == null) {
            optimizer = new SmartOptimizer(context, optimizerListener);
        }
        optimizer.startOptimize(false);
    }

    /**
     * Loads the shared fade-in resource and overrides its duration, so callers get a fresh
     * instance each time.
     */
    final Animation createFadeInAnimation(int duration) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.alpha_fade_in);
        animation.setDuration(duration);
        return animation;
    }

    final Animation createFadeOutAnimation(int duration) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.alpha_fade_out);
        animation.setDuration(duration);
        return animation;
    }

    final void startSecurityAnimation(Animation animation) {
        // The status and shield are refreshed after optimizing, since the scan may change them.
        if (!SmApplication.isPropertyEnabled("security.remove")) {
            handler.post(new SecurityStatusUpdater(this, true));
        }
    }

    private Animation createFadeOutHalfAnimation(int duration) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_out_half);
        animation.setDuration(duration);
        return animation;
    }

    /**
     * Sets isOptimizing, which stops setBatteryIcon and updateBatteryView from changing icon
     * visibility while the tiles are hidden. It fades in the progress bar and processing button,
     * fades out and hides every value, status and graph on all four tiles, and shows their plain
     * backgrounds.
     */
    private void animateOptimizingWithSecurity() {
        isOptimizing = true;
        Animation fadeIn = createFadeInAnimation(300);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.startAnimation(fadeIn);
        Animation fadeOut = createFadeOutAnimation(200);
        if (SmApplication.isPropertyEnabled("chn.dualdashboard")) {
            cleanAllIcon.startAnimation(fadeOut);
            cleanAllIcon.setVisibility(View.INVISIBLE);
            cleanAllBackground.setVisibility(View.VISIBLE);
        } else {
            cleanNowButton.startAnimation(fadeOut);
            Animation fadeInAnim = createFadeInAnimation(100);
            processingButton.startAnimation(fadeInAnim);
        }
        cleanNowButton.setVisibility(View.INVISIBLE);
        processingButton.setVisibility(View.VISIBLE);
        batteryBackground.setVisibility(View.VISIBLE);
        storageBackground.setVisibility(View.VISIBLE);
        ramBackground.setVisibility(View.VISIBLE);
        shieldBackground.setVisibility(View.VISIBLE);
        // A second fade-out instance is used for the tile contents, separate from the one started
        // on the clean button.
        fadeOut = createFadeOutAnimation(200);
        batteryStatus.startAnimation(fadeOut);
        ramStatus.startAnimation(fadeOut);
        storageStatus.startAnimation(fadeOut);
        securityStatus.startAnimation(fadeOut);
        // The secondary security line is only animated and hidden when it is shown at all,
        // matching the visibility rule in onResume.
        if (!isSecurityHidden()) {
            securitySecondary.startAnimation(fadeOut);
        }
        if (!isKeyboardLayout) {
            if (appLockingEnabled)
                batteryStatusDetail.startAnimation(fadeOut);
            storageUsageText.startAnimation(fadeOut);
            ramUsageText.startAnimation(fadeOut);
        }
        animateBatteryIcon(fadeOut);
        storagePercent.startAnimation(fadeOut);
        ramPercent.startAnimation(fadeOut);
        batteryView.startAnimation(fadeOut);
        storageDonut.startAnimation(fadeOut);
        ramDonut.startAnimation(fadeOut);
        shieldEffect.startAnimation(fadeOut);
        batteryStatus.setVisibility(View.INVISIBLE);
        ramStatus.setVisibility(View.INVISIBLE);
        storageStatus.setVisibility(View.INVISIBLE);
        securityStatus.setVisibility(View.INVISIBLE);
        if (!isSecurityHidden()) {
            securitySecondary.setVisibility(View.INVISIBLE);
        }
        if ((SmApplication.isPropertyEnabled("security.remove") || !isKeyboardLayout)) {
            if (appLockingEnabled)
                batteryStatusDetail.setVisibility(View.INVISIBLE);
            storageUsageText.setVisibility(View.INVISIBLE);
            ramUsageText.setVisibility(View.INVISIBLE);
        }
        storagePercent.setVisibility(View.INVISIBLE);
        ramPercent.setVisibility(View.INVISIBLE);
        batteryView.setVisibility(View.INVISIBLE);
        storageDonut.setVisibility(View.INVISIBLE);
        ramDonut.setVisibility(View.INVISIBLE);
        shieldEffect.setVisibility(View.INVISIBLE);
    }

    /**
     * The three-tile variant of the optimizing animation: no shield, the clean button always swaps
     * with the processing button, and the tile contents fade to half over 1000 ms instead of fully
     * over 200 ms.
     */
    private void animateOptimizingNoSecurity() {
        isOptimizing = true;
        Animation fadeIn = createFadeInAnimation(300);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.startAnimation(fadeIn);
        Animation fadeOut = createFadeOutAnimation(200);
        cleanNowButton.startAnimation(fadeOut);
        Animation fadeInAnim = createFadeInAnimation(100);
        processingButton.startAnimation(fadeInAnim);
        cleanNowButton.setVisibility(View.INVISIBLE);
        processingButton.setVisibility(View.VISIBLE);
        batteryBackground.setVisibility(View.VISIBLE);
        storageBackground.setVisibility(View.VISIBLE);
        ramBackground.setVisibility(View.VISIBLE);
        fadeOut = createFadeOutHalfAnimation(1000);
        batteryStatus.startAnimation(fadeOut);
        ramStatus.startAnimation(fadeOut);
        storageStatus.startAnimation(fadeOut);
        animateBatteryIcon(fadeOut);
        storagePercent.startAnimation(fadeOut);
        ramPercent.startAnimation(fadeOut);
        batteryView.startAnimation(fadeOut);
        storageDonut.startAnimation(fadeOut);
        ramDonut.startAnimation(fadeOut);
        batteryStatus.setVisibility(View.INVISIBLE);
        ramStatus.setVisibility(View.INVISIBLE);
        storageStatus.setVisibility(View.INVISIBLE);
        storagePercent.setVisibility(View.INVISIBLE);
        ramPercent.setVisibility(View.INVISIBLE);
        batteryView.setVisibility(View.INVISIBLE);
        storageDonut.setVisibility(View.INVISIBLE);
        ramDonut.setVisibility(View.INVISIBLE);
    }

    /**
     * Records that the user accepted WLAN use, with the matching threat-state permission, and then
     * schedules the update alarm, whose acceptance check now passes. The first-launch flag is set
     * only when "do not show again" is ticked.
     */
    @Override
    public void onPositiveClicked(boolean shouldDoNotShow) {
        if (shouldDoNotShow) {
            SmPreferences.getInstance(context).setAppFirstLaunch();
        }
        if (!SmPreferences.getInstance(context).isUseWlanAccepted()) {
            SmPreferences.getInstance(context).setUseWlanAccepted(true);
            ThreatStateUtil.setWifiPermission(context, true);
        }
        scheduleSdkUpdateAlarm();
    }

    /**
     * Only withdraws a previous acceptance. An alarm already scheduled by scheduleSdkUpdateAlarm
     * stays in place.
     */
    @Override
    public void onNegativeClicked(boolean shouldDoNotShow) {
        if (SmPreferences.getInstance(context).isUseWlanAccepted()) {
            SmPreferences.getInstance(context).setUseWlanAccepted(false);
            ThreatStateUtil.setWifiPermission(context, false);
        }
    }


    /**
     * Re-reads free and total storage and redraws the tile without animation, always on the UI
     * thread, so it can be called from any thread.
     */
    final void refreshStorageInfo() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                storageAvailable = CommonUtils.getAvailableDataBytes();
                storageTotal = CommonUtils.getStorageCapacity(context);
                updateStorageView(false);
            }
        });
    }

    /**
     * Called from the background thread started in updateTipView. It checks that the activity
     * still exists, then sets the RAM colours from the free-memory percent and redraws the donut
     * on the UI thread.
     */
    final void refreshRamInfo() {
        if (!activity.isDestroyed()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setRamColors(CommonUtils.getFreeMemoryPercent(context));
                    runRamUpdate(false);
                }
            });
        }
    }

    /**
     * Receives the OptTargetCountTask result that onResume starts.
     */
    private OptTargetCountTask.Listener targetCountListener = new ResultSummaryListener(this);

    /**
     * Shows the power-save dialog if at least one entry of runningAppList is still installed; the
     * loop stops at the first match. An empty or null list shows nothing.
     */
    final void showAppDialog() {
        boolean isOptimized = false;
        if (runningAppList != null)
            for (AppPowerEntry app : runningAppList) {
                if (AppManagerUtils.isInstalled(context, app.getPackageName())) {
                    isOptimized = true;
                    break;
                }
            }
        Log.secD("SmartManagerDashBoardFragment", "ShouldShowDialog app  = " + isOptimized);
        if (isOptimized) {
            new PowerSaveDialog().show(activity.getFragmentManager(), null);
        }
    }

    /**
     * Lists the packages from getUnlistedInstalledPackages in an uninstall dialog. show throws
     * IllegalStateException when the fragment state was already saved, so that case is caught and
     * the dialog is skipped.
     */
    final void showMalwareDialog() {
        ArrayList<String> list = CommonUtils.getUnlistedInstalledPackages(context);
        MalwareUninstallDialog dialog = new MalwareUninstallDialog();
        Bundle bundle = new Bundle();
        try {
            bundle.putStringArrayList("packageNameId", list);
            dialog.setArguments(bundle);
            dialog.setDismissListener(malwareDismissListener);
            dialog.show(activity.getFragmentManager(), "malware_uninstall_dialog");
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Closing the malware dialog recounts the apps, so the alert strip reflects any uninstall.
     */
    private MalwareUninstallDialog.MalwareDismissListener malwareDismissListener = new MalwareUninstallDialog.MalwareDismissListener() {
        @Override
        public void onDismiss() {
            updateTipView();
        }
    };

    /**
     * Force-stops every package from the battery list followed by the crash list, and reports the
     * combined list size in a toast. The toast is posted with runOnUiThread, so the method can run
     * on a worker thread.
     */
    final void forceStopOptimizedApps() {
        ArrayList<String> packageList = new ArrayList<>();
        packageList.addAll(SmDbManager.getBatteryPackages(context));
        packageList.addAll(SmDbManager.getCrashPackages(context));
        AppManagerUtils.forceStopPackages(context, packageList);
        if (packageList.size() > 0) {
            final String toastMessage = String.format(context.getString(R.string.device_optimized_apps_forced_stop), packageList.size());
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private int getBatteryCount() {
        return SmDbManager.getBatteryPackageCount(context);
    }

    private int getCrashCount() {
        return SmDbManager.getCrashPackageCount(context);
    }

    /**
     * Used by updateTipView only when the security feature is present.
     */
    final int getMalwareCount() {
        return CommonUtils.getMalwareAppCount(context);
    }

    /** Receives the battery status **/
    private void registerBatteryReceiver() {
        // The receiver is created once here and reused by onResume. It stores the level in the
        // static field and sets the charging and full flags, then redraws the battery tile.
        batteryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Update the battery state and redraw the battery view
                batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                // A missing status extra gives -1, which is neither charging nor full, so the tile
                // is drawn as discharging.
                int batteryStatus_IntExtra = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                isCharging = (batteryStatus_IntExtra == BatteryManager.BATTERY_STATUS_CHARGING);
                isBatteryFull = (batteryStatus_IntExtra == BatteryManager.BATTERY_STATUS_FULL);
                updateBatteryView();
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        context.registerReceiver(batteryReceiver, filter);
    }

    /**
     * Sets the status icon for three cases: unknown (used when full), charging, and 3, which
     * updateBatteryView passes for levels 0 to 4. Other values keep the current drawable. Outside
     * optimization the icon replaces the percent text.
     */
    private void setBatteryIcon(int batteryState) {
        switch (batteryState) {
            case BatteryManager.BATTERY_STATUS_UNKNOWN:
                batteryStatusIcon.setColorFilter(context.getResources().getColor(R.color.battery_charging_icon_color));
                batteryStatusIcon.setImageDrawable(context.getDrawable(R.drawable.sm_img_battery_unknown));
                break;
            case BatteryManager.BATTERY_STATUS_CHARGING:
                batteryStatusIcon.setColorFilter(context.getResources().getColor(R.color.battery_charging_icon_color));
                batteryStatusIcon.setImageDrawable(context.getDrawable(R.drawable.sm_img_battery_charging));
                break;
            case 3:
                // critically low battery
                batteryStatusIcon.setColorFilter(context.getResources().getColor(R.color.critical_img_color));
                batteryStatusIcon.setImageDrawable(context.getDrawable(R.drawable.sm_img_battery_low_battery));
                break;
        }
        if (!isOptimizing) {
            batteryPercent.setVisibility(View.INVISIBLE);
            batteryStatusIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Draws the battery tile from batteryLevel and the two flags. Charging and full use the fine
     * colours and an icon. Otherwise levels above 15 use the fine colours and the coloured
     * percent, 15 and below use the high-usage colours, and 0 to 4 also switch to the low-battery
     * icon and the charge-device text.
     */
    final void updateBatteryView() {

        int batterylevel = batteryLevel;

        setText(batteryPercent, String.format(context.getResources()
                .getString(R.string.used_percentage), batterylevel));
        int bgColor, fgColor, textColor;
        if (isCharging || isBatteryFull) {
            String state;
            fgColor = getResources().getColor(R.color.battery_fine_color);
            bgColor = getResources().getColor(R.color.status_fine_graph_bg_color);
            textColor = getResources().getColor(R.color.battery_status_text_color);
            if (isCharging) {
                state = getResources().getString(R.string.charging);
                setBatteryIcon(BatteryManager.BATTERY_STATUS_CHARGING);
                batteryStatus.setText(state);
                batteryStatus.setContentDescription(state);
            } else {
                // When full but not charging the status text is blank and the unknown icon is
                // shown.
                state = "";
                setBatteryIcon(BatteryManager.BATTERY_STATUS_UNKNOWN);
                batteryStatus.setText(state);
            }
        } else {
            String status = context.getString(R.string.battery_view_remaining_battery_string);
            // Example: a level of 40 gives fine colours and the percent text, 10 gives high-usage
            // colours with the percent text, and 3 gives high-usage colours, the low-battery icon
            // and the charge-device message.
            if (batterylevel > 15) {
                fgColor = getResources().getColor(R.color.battery_fine_color);
                bgColor = getResources().getColor(R.color.status_fine_graph_bg_color);
                textColor = getResources().getColor(R.color.battery_status_text_color);
                if (!isOptimizing) {
                    batteryStatusIcon.setVisibility(View.INVISIBLE);
                    batteryPercent.setVisibility(View.VISIBLE);
                    batteryPercent.setTextColor(getBatteryColor(context, batterylevel));
                }
            } else {
                fgColor = getResources().getColor(R.color.status_high_usage_graph_color);
                bgColor = getResources().getColor(R.color.status_high_usage_graph_bg_color);
                textColor = getResources().getColor(R.color.status_high_usage_status_text_color);
                if (batterylevel > -1 && batterylevel <= 4) {
                    setBatteryIcon(3);
                    status = context.getString(R.string.charge_device);
                } else {
                    if (!isOptimizing) {
                        batteryStatusIcon.setVisibility(View.INVISIBLE);
                        batteryPercent.setVisibility(View.VISIBLE);
                        batteryPercent.setTextColor(getBatteryColor(context, batterylevel));
                    }
                }
            }
            batteryStatus.setText(status);
            int hours;
            // The stored value is split by 60 into a quotient and a remainder for
            // getHourMinuteText; for example 135 gives 2 and 15. The result is only used as the
            // spoken description, while the visible text stays the status string.
            int seconds = CommonUtils.getBatteryTimeValue(context.getApplicationContext(), batterylevel,
                    "battery_available_time");
            hours = seconds / 60;
            seconds = seconds % 60;
            String batteryApproximateStateDescription = CommonUtils.getHourMinuteText(context, hours,
                    seconds) + " " + context.getString(R.string.battery_view_remaining_battery_string);
            batteryStatus.setContentDescription(batteryApproximateStateDescription);
        }
        batteryStatus.setTextColor(textColor);
        batteryView.setColors(bgColor, fgColor);
        batteryView.setBatteryPercent(batterylevel);
        if (!batteryTextAnimated) {
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.alpha_fade_in);
            anim.setDuration(300);
            animateBatteryText(anim);
        }
    }

    final void updateStorageView(boolean animate) {
        // Free bytes are turned into a free percent and the tile shows the used share. Example: 16
        // GB free of 64 GB gives 25 percent free, so 75 used, fine colours and "75" in the text.
        float percent = storageAvailable * 100.0f / storageTotal;
        setStorageColors(100.0f - percent);
        animateDonut(100.0f - percent, storageDonut, storageFgColor, storageBgColor,
                animate);
        setText(storagePercent, String.format(context.getResources()
                .getString(R.string.used_percentage), (int) (100 - percent)));
        storagePercent.setTextColor(storagePercentColor);
    }

    /**
     * Each finished media scan re-reads the free bytes and redraws the storage tile; the "file"
     * data scheme is needed for the scanner broadcast to match the filter.
     */
    private void registerMediaScanReceiver() {
        mediaScanReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Take action depending on the status change
                updateStorageAvailable();
            }
        };

        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        filter.addDataScheme("file");
        context.registerReceiver(mediaScanReceiver, filter);
    }

    /**
     * Only the free bytes are re-read; the total from initDataLoading or refreshStorageInfo is
     * kept.
     */
    final void updateStorageAvailable() {
        storageAvailable = CommonUtils.getAvailableDataBytes();
        updateStorageView(false);
    }

    /**
     * Applies a light font to the whole text and the layout's symbol size to one character: the
     * first character of the used_storage string where it appears in the value.
     */
    private void setText(TextView text, String value) {
        Spannable wordToSpan = new SpannableString(value);
        String symbol = context.getResources().getString(R.string.used_storage);
        int index = value.indexOf(symbol);
        int size = isKeyboardLayout ? (int) context.getResources().getDimension(R.dimen.dashboard_pie_chart_percent_symbol_text_size_mkeyboard) :
                (int) context.getResources().getDimension(R.dimen.dashboard_pie_chart_percent_symbol_text_size);
        wordToSpan.setSpan(new AbsoluteSizeSpan(size), index, index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TypefaceSpan span = new TypefaceSpan("sec-roboto-light");
        wordToSpan.setSpan(span, 0, wordToSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setText(wordToSpan);
    }

    /**
     * Builds the donut data from a used segment and, when the percent is above zero, a remainder
     * segment. Example: 62 gives segments 62 and 38; 0 gives a single zero segment. The refresh
     * flag is handed to animateToDetail with a 500 ms duration.
     */
    final void animateDonut(float percent,
                            DonutGraphEffect donut, int positiveColor, int negativeColor, boolean refresh) {
        ArrayList<GraphSegment> data = new ArrayList<GraphSegment>();
        GraphSegment segment = new GraphSegment(percent, CommonUtils.toHexColor(positiveColor));
        data.add(segment);
        if (percent > 0)
            data.add(new GraphSegment(100.0f - percent, CommonUtils.toHexColor(negativeColor)));
        if (donut != null) {
            donut.setData(data, "#fafafa");
            donut.animateToDetail(refresh, 500L);
        }
    }

    /**
     * Set text colors according to the amount of used storage
     *
     * @param contPercent percently used storage
     */
    private void setStorageColors(float contPercent) {
        // Used storage below 91 percent keeps the fine colours; 91 and above switches the status,
        // graph and percent to the high-usage colours. Example: 75 is fine, 95 is high usage.
        if (contPercent < 91f) {
            storageStatus.setTextColor(getResources().getColor(R.color.donut_status_fine_status_text_color_dashboard));
            storageFgColor = getResources().getColor(R.color.donut_status_fine_graph_color);
            storageBgColor = getResources().getColor(R.color.status_fine_graph_bg_color);
            storagePercentColor = getResources().getColor(R.color.status_fine_percentage_text_color);
        } else {
            storageStatus.setTextColor(getResources().getColor(R.color.status_high_usage_status_text_color));
            storageFgColor = getResources().getColor(R.color.status_high_usage_graph_color);
            storageBgColor = getResources().getColor(R.color.status_high_usage_graph_bg_color);
            storagePercentColor = getResources().getColor(R.color.status_high_usage_percentage_text_color);
        }
        storageStatus.setText(context.getString(R.string.widget_used_string));

        // The free-space line exists only outside the keyboard-cover layout, unless security is
        // removed.
        if (SmApplication.isPropertyEnabled("security.remove") || !isKeyboardLayout) {
            storageUsageText.setText(CommonUtils.formatSizeWithTemplate(context, storageAvailable, R.string.dashboard_free_percentage));
        }
    }

    /**
     * Set text colors according to the amount of available ram
     *
     * @param contPercent percently used ram
     */
    private void setRamColors(float contPercent) {
        // Stores the RAM colours in fields rather than applying them to the donut, so runRamUpdate
        // and refreshRamInfo use whatever was set last.
        if (contPercent < 101f) {
            ramStatus.setTextColor(context.getResources().getColor(R.color.donut_status_fine_status_text_color_dashboard));
            ramFgColor = context.getResources().getColor(R.color.donut_status_fine_graph_color);
            ramBgColor = context.getResources().getColor(R.color.status_fine_graph_bg_color);
            ramPercentColor = context.getResources().getColor(R.color.status_fine_percentage_text_color);
        } else {
            ramStatus.setTextColor(context.getResources().getColor(R.color.status_high_usage_status_text_color));
            ramFgColor = context.getResources().getColor(R.color.status_high_usage_graph_color);
            ramBgColor = context.getResources().getColor(R.color.status_high_usage_graph_bg_color);
            ramPercentColor = context.getResources().getColor(R.color.status_high_usage_percentage_text_color);
        }

        ramStatus.setText(context.getString(R.string.widget_used_string));
        if (SmApplication.isPropertyEnabled("security.remove") || !isKeyboardLayout) {
            ramUsageText.setText(CommonUtils.getFreeMemoryText(context.getApplicationContext()));
        }
    }

    /**
     * Resets the storage colours to the fine set, writes the used percent as plain text and then
     * calls updateStorageView, which recomputes the colours and restyles the text with setText.
     */
    void runStorageUpdate(final boolean animate) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                storageBgColor = getResources().getColor(R.color.status_fine_graph_bg_color);
                storageFgColor = getResources().getColor(R.color.donut_status_fine_graph_color);
                storagePercentColor = getResources().getColor(R.color.status_fine_percentage_text_color);
                storagePercent.setText(String.format(context.getResources().getString(R.string.used_percentage),
                        (int) (100 - (storageAvailable * 100.0f / storageTotal))));
                storagePercent.setTextColor(storagePercentColor);
                updateStorageView(animate);
            }
        });
    }

    /**
     * Returns early when the activity is destroyed or the fragment is detached. Otherwise the
     * free-memory percent is read on the UI thread and the used share is drawn, shown and faded
     * in.
     */
    final void runRamUpdate(final boolean animate) {
        if (activity.isDestroyed() || !isAdded())
            return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Example: 30 percent free memory gives 70 used, so the donut gets 70 and 30 and
                // the text shows "70".
                float usedPercent = 100.0f - CommonUtils.getFreeMemoryPercent(context);
                animateDonut(usedPercent, ramDonut, ramFgColor, ramBgColor, animate);
                ramPercent.setVisibility(View.VISIBLE);
                setText(ramPercent, String.format(context.getResources().getString(R.string.used_percentage),
                        (int) usedPercent));
                ramPercent.setTextColor(ramPercentColor);
                ramPercent.startAnimation(createFadeInAnimation(300));
            }
        });
    }

    /**
     * Cancels the optimizer, releases the storage client and the graph bitmaps, and removes the
     * TIMA receiver and the spcm observer registered in onCreateView. The view fields are nulled
     * so later callers see them as gone.
     */
    @Override
    public void onDestroy() {
        if (optimizer != null) {
            optimizer.cancelAll();
            optimizer = null;
        }
        if (storageChecker != null) {
            storageChecker.release();
        }
        if (batteryView != null) {
            batteryView.releaseBitmap();
            batteryView = null;
        }
        if (storageDonut != null) {
            storageDonut.release();
            storageDonut = null;
        }
        if (ramDonut != null) {
            ramDonut.release();
            ramDonut = null;
        }
        // Unregisters only under the same condition used for registering, since unregistering a
        // receiver that was never registered would throw.
        if (!SmApplication.isPropertyEnabled("security.remove") &&
                knoxManager != null && knoxManager.isTimaEnabled()) {
            context.unregisterReceiver(knoxReceiver);
        }
        unregisterSpcmObserver();
        super.onDestroy();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves whether the alert was dismissed; onCreateView reads it back.
        outState.putBoolean("dismiss_alert", dismissAlert);
        super.onSaveInstanceState(outState);
    }

    /**
     * Fills the last-scan line unless security is hidden. A stored time of 0 means never scanned;
     * a scan from today shows only the time of day, an older scan shows its date.
     */
    final void updateSecurityDate() {
        if (!isSecurityHidden()) {
            long time = securityManager.getLastScannedTime();
            String date;
            if (time == 0) {
                date = context.getString(R.string.security_never_scanned);
            } else {
                String currentDate = DisplayFormatUtils.getDateString(context, System.currentTimeMillis());
                String scanDate = DisplayFormatUtils.getDateString(context, time);

                if (scanDate.equals(currentDate)) {
                    date = DisplayFormatUtils.getTimeString(context, time);
                } else {
                    date = scanDate;
                }
            }
            // For Urdu and Hebrew the date is prefixed with U+202A, the left-to-right embedding
            // mark, so the date keeps its order inside right-to-left text.
            String s = String.format(context.getResources().getString(R.string.dashboard_security_last_scan_date), date != null && ("ur".equals(Locale.getDefault().getLanguage()) || "iw".equals(Locale.getDefault().getLanguage())) ? "\u202A" + date : date);
            securitySecondary.setText(s);
        }
    }

    /**
     * Security details are hidden on the keyboard-cover layout, when anti-malware is disabled, or
     * when the last TIMA state equals one of four listed codes.
     */
    final boolean isSecurityHidden() {
        return isKeyboardLayout || securityManager.isAntiMalwareDisabled() ||
                safeModeState == 8193 ||
                safeModeState == 8192 ||
                safeModeState == 8195 ||
                safeModeState == 8196;
    }

    /**
     * Percent text colour by level: above 35 the label colour, 5 to 15 the high-usage colour, all
     * other levels (16 to 35 and 4 or below) the fine battery colour. Example: 50, 10 and 20 give
     * label, high-usage and fine.
     */
    private int getBatteryColor(Context context, int level) {
        if (level > 35) {
            return context.getResources().getColor(R.color.widget_label_txt_color);
        } else if (level <= 15 && level > 4) {
            return context.getResources().getColor(R.color.donut_status_high_usage_graph_color);
        } else {
            return context.getResources().getColor(R.color.battery_fine_color);
        }
    }

    /**
     * Static, so the last battery level is shared by every instance of this fragment class;
     * written by the battery receiver and read by the tile and by onClick.
     */
    static int batteryLevel;
    /**
     * Free data bytes from CommonUtils; together with storageTotal it drives the storage percent
     * and is passed to the storage screen on click.
     */
    long storageAvailable;
    private long storageTotal;
}

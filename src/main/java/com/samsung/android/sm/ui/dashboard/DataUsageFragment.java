/*
 * Drives the secondary dashboard screen: a donut graph of mobile data used against the limit,
 * blocked call and message counts, and four tiles that open other screens. onCreate may bind a
 * traffic service and register a SIM hotswap receiver under one property. onCreateView picks a
 * layout, finds the views and starts loading. The blocked counts are posted at once, and the donut
 * reveal follows 300 ms later through DonutAnimationRunnable. Package-private fields are shared
 * with the helper classes in this package, which read views and write totalDataService and
 * animationExecuted. Data later refreshes on resume or when the traffic service connects.
 */
package com.samsung.android.sm.ui.dashboard;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.TypedValue;
import android.util.secutil.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.sm.R;
import com.samsung.android.sm.base.SmApplication;
import com.samsung.android.sm.common.CommonUtils;
import com.samsung.android.sm.common.datausage.DataUsageManager;
import com.samsung.android.sm.ui.visualeffect.graph.DonutGraphEffect;
import com.samsung.android.sm.ui.visualeffect.graph.donut.GraphSegment;
import com.samsung.android.traffic.TotalDataService;

import java.util.ArrayList;
import java.util.Locale;

public class DataUsageFragment extends DashboardFragment implements View.OnClickListener {
    /**
     * Also used as the log tag by FadeAnimationListener and TotalDataServiceConnection.
     */
    static final String TAG = DataUsageFragment.class.getSimpleName();
    /**
     * Assigned in onAttach. DonutAnimationRunnable checks it for finishing or destroyed state
     * before touching views, and onCreateView uses its action bar.
     */
    Activity hostActivity;
    /**
     * Taken from getActivity in onCreate. It is used for bindService, resources, formatting and
     * animations.
     */
    FragmentActivity activity;
    /**
     * Created in onCreate on the main thread, so the delayed donut reveal runs on that thread.
     */
    private Handler handler;
    private View rootView;

    // Feature related Background
    ImageView dataUsageBackground;
    ImageView notificationBackground;
    RelativeLayout blockedLogsBackground;
    RelativeLayout appPermBackground;

    // The TextView for the description of each feature
    TextView dataUsageIconName, blockedLogsIconName;
    TextView appPermIconName;
    TextView notificationIconName;

    // View for Data Usage
    TextView dataUsageLimitAmount, dataUsageUsedAmount; // TextView for limit data size and used data size
    private TextView dataUsageSimId;                    // TextView for data usage SIM ID
    private TextView dataUsagePeriod;                   // TextView for used data size period
    DonutGraphEffect donutGraph;                        // Show amount of used data size
    private View dataUsageWithSimContainer;
    private View dataUsageNoSimContainer;
    private View dividerLine;
    private View simInUseContainer;

    // View variable for blocked logs
    TextView callsStatus;
    TextView messagesStatus;

    private DataUsageManager dataUsageUtil;
    /**
     * Byte counts from the last load. limitDataSize is Long.MAX_VALUE when no limit is set, and
     * availableDataSize is always limit minus used.
     */
    private long availableDataSize, usedDataSize, warningDataSize, limitDataSize;
    private String usedPeriod;
    /**
     * Written by updateGraphColors or showNoSimView just before setDonutGraph reads them.
     */
    private int graphFgColor, graphBgColor;
    /**
     * Chosen in onCreateView. It selects the mobile keyboard layouts, donut radius, icon width and
     * text sizes.
     */
    private boolean useMkeyboardLayout;
    /**
     * Selects the layouts ending in _chn in onCreateView.
     */
    private boolean hasPrivateApplock = SmApplication.isPropertyEnabled("chn.private.applock");

    /**
     * Bound in onCreate and unbound in onDestroy only when the traffic manager property is enabled, so both
     * calls must use the same property check.
     */
    private ServiceConnection serviceConnection = new TotalDataServiceConnection(this);

    /**
     * Set by TotalDataServiceConnection when the bound service connects, and null until then.
     */
    TotalDataService totalDataService = null;

    /**
     * Set once by FadeAnimationListener when the donut fade first ends.
     */
    boolean animationExecuted;

    // Set when the view was just created, so the following resume does not load the data again
    private boolean skipNextResume = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept separately from activity because the DonutAnimationRunnable guard and the action
        // bar call need the Activity passed here.
        hostActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.secD(TAG, "onCreate");

        activity = getActivity();

        handler = new Handler();

        dataUsageUtil = DataUsageManager.getInstance(activity);
        // The intent names the settings component explicitly, so the bind goes only to that
        // service.
        Intent intent = new Intent("android.intent.action.ITotalDataService");
        intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.trafficmanager.ITotalDataService"));
        // The service binding and the hotswap receiver are set up only under this property; onDestroy
        // undoes both under the same check.
        if (SmApplication.isPropertyEnabled("chn.data.traffic_mngr")) {
            // BIND_AUTO_CREATE starts the service if needed. The connection then hands the binder
            // back through TotalDataServiceConnection, which calls onDataUsageUpdated.
            activity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.samsung.intent.action.QCOMHOTSWAP");
            // With a null scheduler the broadcast is delivered on the main thread, where
            // HotswapReceiver finishes the activity.
            activity.registerReceiver(hotswapReceiver, filter, null, null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // The mobile keyboard check runs only above API 21. A NoSuchFieldError from it falls
            // back to the standard layout.
            if (Build.VERSION.SDK_INT > 21) {
                useMkeyboardLayout = CommonUtils.isMobileKeyboardCovered(activity);
            }
        } catch (NoSuchFieldError e) {
            e.printStackTrace();
            useMkeyboardLayout = false;
        }

        // The screen is kept on only for phone layouts.
        if (CommonUtils.isPhoneLayout(activity)) {
            CommonUtils.keepScreenOn(hostActivity);
        }

        // Four layouts come from two flags: the _chn variant when hasPrivateApplock is set, each
        // with or without the mobile keyboard form.
        if (hasPrivateApplock) {
            if (useMkeyboardLayout) {
                rootView = View.inflate(activity, R.layout.smartmanager_secondary_dashboard_mkeyboard_layout_chn, null);
            } else {
                rootView = View.inflate(activity, R.layout.smartmanager_secondary_dashboard_layout_chn, null);
            }
        } else if (useMkeyboardLayout) {
            rootView = View.inflate(activity, R.layout.smartmanager_secondary_dashboard_mkeyboard_layout, null);
        } else {
            rootView = View.inflate(activity, R.layout.smartmanager_secondary_dashboard_layout, null);
        }

        // hostActivity is set in onAttach; it can still be null if the fragment was created
        // without that callback.
        if (hostActivity != null) {
            hostActivity.getActionBar().setDisplayShowHomeEnabled(false);
        }

        // initViews must run before startDataLoading, because the posted runnables write to the
        // views it assigns.
        initViews();
        startDataLoading();

        // The data was just loaded, so the onResume that follows view creation skips reloading.
        // The flag is cleared there, so later resumes reload.
        skipNextResume = true;
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!skipNextResume) {
            // On a later resume, usage is reloaded and redrawn without animation, and the blocked
            // counts are posted again.
            loadDataUsage();
            updateDataUsageView();
            loadBlockedLogCounts();
        }

        skipNextResume = false;
    }

    @Override
    public void onDestroy() {
        // Mirrors the property check in onCreate, so unbind and unregister run only when bind and
        // register did. An exception is logged and teardown continues.
        if (SmApplication.isPropertyEnabled("chn.data.traffic_mngr")) {
            try {
                activity.unbindService(serviceConnection);
                getActivity().unregisterReceiver(hotswapReceiver);
            } catch (Exception e) {
                Log.e(TAG, "unbindService Exception");
            }
        }

        super.onDestroy();
        Log.i(TAG, "onDestroy() called");
    }

    /**
     * Finds every view the fragment and its helpers use, sets this fragment as click listener on
     * the four tiles, and sizes the donut. The radius and icon width come from the mobile keyboard
     * dimensions when that layout is in use.
     */
    private void initViews() {
        int donutGraphRadius;
        int iconLayoutWidth;

        if (useMkeyboardLayout) {
            donutGraphRadius = (int) getResources().getDimension(R.dimen.main_donut_radius_mkeyboard);
            iconLayoutWidth = (int) getResources().getDimension(R.dimen.dashboard_feature_icon_layout_width_mkeyboard);
        } else {
            donutGraphRadius = (int) getResources().getDimension(R.dimen.main_donut_radius);
            iconLayoutWidth = (int) getResources().getDimension(R.dimen.dashboard_feature_icon_layout_width);
        }

        final RelativeLayout dataUsageLayout = (RelativeLayout) rootView.findViewById(R.id.layout_data_usage);
        final RelativeLayout blockLogsLayout = (RelativeLayout) rootView.findViewById(R.id.layout_block_logs);
        final RelativeLayout appPermLayout = (RelativeLayout) rootView.findViewById(R.id.layout_app_perm);
        final RelativeLayout notificationLayout = (RelativeLayout) rootView.findViewById(R.id.layout_notification);

        dataUsageLayout.setOnClickListener(this);
        blockLogsLayout.setOnClickListener(this);
        appPermLayout.setOnClickListener(this);
        notificationLayout.setOnClickListener(this);

        dataUsageIconName = (TextView) rootView.findViewById(R.id.tv_data_usage_icon_name);

        dataUsageLimitAmount = (TextView) rootView.findViewById(R.id.tv_data_usage_limit_amount);
        dividerLine = rootView.findViewById(R.id.divider_line);
        dataUsageUsedAmount = (TextView) rootView.findViewById(R.id.tv_data_usage_used_amount);
        if (useMkeyboardLayout) {
            dataUsageLimitAmount.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                    getResources().getInteger(R.integer.data_usage_used_text_size_mkeyboard_layout));
            dataUsageUsedAmount.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                    getResources().getInteger(R.integer.data_usage_limit_text_size__mkeyboard_layout));
        }

        dataUsageSimId = (TextView) rootView.findViewById(R.id.tv_data_usage_sim_id);
        dataUsagePeriod = (TextView) rootView.findViewById(R.id.tv_data_usage_period);

        dataUsageBackground = (ImageView) rootView.findViewById(R.id.data_usage_background);
        donutGraph = (DonutGraphEffect) rootView.findViewById(R.id.data_usage_donut);

        dataUsageWithSimContainer = rootView.findViewById(R.id.data_usage_with_sim_container);
        dataUsageNoSimContainer = rootView.findViewById(R.id.data_usage_no_sim_container);
        simInUseContainer = rootView.findViewById(R.id.sim_in_use_container);

        // The donut is set up at the origin with the chosen radius, then centred at
        // (iconLayoutWidth, iconLayoutWidth) and mirrored for right-to-left locales.
        final boolean isRtl = activity.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        donutGraph.setupDonut(0, 0, donutGraphRadius);

        donutGraph.setCenter(iconLayoutWidth, iconLayoutWidth);
        donutGraph.setDirectionRTL(isRtl);

        blockedLogsIconName = (TextView) rootView.findViewById(R.id.tv_blocked_logs_icon_name);

        callsStatus = (TextView) rootView.findViewById(R.id.tv_calls_status);
        messagesStatus = (TextView) rootView.findViewById(R.id.tv_messages_status);

        blockedLogsBackground = (RelativeLayout) rootView.findViewById(R.id.blocked_logs_background);

        appPermIconName = (TextView) rootView.findViewById(R.id.tv_app_perm_icon_name);
        appPermBackground = (RelativeLayout) rootView.findViewById(R.id.app_perm_background);
        notificationIconName = (TextView) rootView.findViewById(R.id.tv_notification_icon_name);
        notificationBackground = (ImageView) rootView.findViewById(R.id.notification_background);
    }

    /**
     * Loads usage synchronously and posts the blocked counts. The donut is not drawn here:
     * DonutAnimationRunnable calls updateDataUsageView after the 300 ms delay and starts the
     * fade-in animations.
     */
    private void startDataLoading() {
        loadDataUsage();
        loadBlockedLogCounts();
        handler.postDelayed(new DonutAnimationRunnable(this), 300);
    }

    private void loadBlockedLogCounts() {
        // A new Handler on the calling thread, so the counts are filled after the current
        // lifecycle callback returns.
        new Handler().post(new BlockedLogsStatusUpdater(this));
    }

    /**
     * Created with the fragment, so it exists before onCreate registers it.
     */
    private BroadcastReceiver hotswapReceiver = new HotswapReceiver(this);

    /**
     * Refreshes DataUsageManager and copies its figures into the byte fields that showSimView and
     * updateGraphColors read. With no limit set, limitDataSize is Long.MAX_VALUE: for 2 GB used,
     * availableDataSize is nearly Long.MAX_VALUE, so the donut shows close to 0 % used.
     */
    private void loadDataUsage() {
        Log.secD(TAG, "loadDataUsageDetailed");
        dataUsageUtil.refreshDataUsage();
        usedDataSize = dataUsageUtil.getTotalUsedBytes();
        warningDataSize = dataUsageUtil.getWarningBytes();
        if (dataUsageUtil.isLimitSet()) {
            limitDataSize = dataUsageUtil.getLimitBytes();
        } else {
            limitDataSize = Long.MAX_VALUE;
        }
        usedPeriod = dataUsageUtil.getDateRangeText();
        availableDataSize = limitDataSize - usedDataSize;

        Log.secD(TAG, " mUsedDataSize: " + usedDataSize);
        Log.secD(TAG, " mWarningSize: " + warningDataSize);
        Log.secD(TAG, " mLimitedDataSize: " + limitDataSize);
        Log.secD(TAG, " mAvailableDataSize: " + availableDataSize);
        Log.secD(TAG, " mUsedPeriod: " + usedPeriod);
        Log.secD(TAG, " mUsedPeriod: " + dataUsageUtil.getSlotId());
    }

    /**
     * With a limit, colors follow four bands: nothing used, below warning, from warning up to the
     * limit, and at or over the limit. For example, with a 1 GB warning, a 2 GB limit and 1.5 GB
     * used, the full colors apply and the SIM id takes the foreground color. Without a limit, the
     * idle foreground color is used for both graph colors, and the used amount and SIM id take the
     * available color.
     */
    private void updateGraphColors(long usedSize, boolean isLimitSet) {
        int availColor;

        if (isLimitSet) {
            availColor = getResources().getColor(R.color.data_usage_avaiable_graph_fg_color);
            if (usedSize == 0) {
                graphFgColor = getResources().getColor(R.color.data_usage_idle_graph_fg_color);
                graphBgColor = getResources().getColor(R.color.data_usage_idle_graph_bg_color);
            } else if (usedSize < warningDataSize) {
                graphFgColor = getResources().getColor(R.color.data_usage_avaiable_graph_fg_color);
                graphBgColor = getResources().getColor(R.color.data_usage_avaiable_graph_bg_color);
            } else if (usedSize >= warningDataSize && usedSize < limitDataSize) {
                graphFgColor = getResources().getColor(R.color.data_usage_full_graph_fg_color);
                graphBgColor = getResources().getColor(R.color.data_usage_full_graph_bg_color);
                availColor = graphFgColor;
            } else {
                graphFgColor = getResources().getColor(R.color.data_usage_exceed_graph_fg_color);
                graphBgColor = getResources().getColor(R.color.data_usage_exceed_graph_fg_color);
                availColor = graphFgColor;
            }
            int defaultColor = getResources().getColor(R.color.data_usage_total_amount_graph_fg_color);
            dataUsageLimitAmount.setTextColor(defaultColor);
            dataUsageUsedAmount.setTextColor(graphFgColor);
            dataUsageSimId.setTextColor(availColor);
        } else {
            availColor = getResources().getColor(R.color.data_usage_avaiable_graph_fg_color);
            graphFgColor = getResources().getColor(R.color.data_usage_idle_graph_fg_color);
            graphBgColor = graphFgColor;
            dataUsageUsedAmount.setTextColor(availColor);
            dataUsageSimId.setTextColor(availColor);
        }
    }

    /**
     * The first segment takes the first percentage with the first color. A second segment for the
     * remainder with the second color is added only when that percentage is above 0. For 25 the
     * segments are 25 and 75. For 0 only a single 0 segment is drawn. The animation is given 500
     * to animateToDetail.
     */
    private void setDonutGraph(float unusedPercent, DonutGraphEffect donutGraph, int unusedFgColor, int albInvisibleUnused,
            boolean animate) {
        ArrayList<GraphSegment> segments = new ArrayList<>();
        segments.add(new GraphSegment(unusedPercent, CommonUtils.toHexColor(unusedFgColor)));
        if (unusedPercent > 0) {
            segments.add(new GraphSegment(100.0f - unusedPercent, CommonUtils.toHexColor(albInvisibleUnused)));
        }

        String section = "#fafafa";
        donutGraph.setData(segments, section);
        donutGraph.animateToDetail(animate, 500);
    }

    /**
     * Shared redraw entry used by onResume, onDataUsageUpdated and DonutAnimationRunnable. It
     * never animates the donut.
     */
    final void updateDataUsageView() {
        if (dataUsageUtil != null) {
            if (dataUsageUtil.isSimAbsent()) {
                showNoSimView(false);
            } else {
                showSimView(false);
            }
        } else {
            Log.secE(TAG, "mDataUsageUtil is NULL");
        }
    }

    private void showNoSimView(boolean animate) {
        graphFgColor = getResources().getColor(R.color.data_usage_idle_graph_fg_color);
        graphBgColor = getResources().getColor(R.color.data_usage_idle_graph_bg_color);

        // 100 minus 0 gives 100, the full first segment drawn in the idle colors when no SIM is
        // present.
        float unusedPercent = 100.0f - 0.0f;
        setDonutGraph(unusedPercent, donutGraph, graphFgColor, graphBgColor, animate);

        dataUsageNoSimContainer.setVisibility(View.VISIBLE);
        simInUseContainer.setVisibility(View.GONE);
        dataUsageWithSimContainer.setVisibility(View.GONE);
    }

    private void showSimView(boolean animate) {
        // Example: a 2 GB limit with 0.5 GB used leaves 1.5 GB, so percentAvailable is 75 and the
        // donut receives 25.
        float percentAvailable = availableDataSize * 100.0f / limitDataSize;
        updateGraphColors(usedDataSize, dataUsageUtil.isLimitSet());
        setDonutGraph(100 - percentAvailable, donutGraph, graphFgColor, graphBgColor, animate);

        dataUsageUsedAmount.setText(formatDataSize(usedDataSize));

        if (dataUsageUtil.isLimitSet()) {
            dividerLine.setVisibility(View.VISIBLE);
            dataUsageLimitAmount.setVisibility(View.VISIBLE);
            dataUsageLimitAmount.setText(formatDataSize(limitDataSize));
        } else {
            dataUsageLimitAmount.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
        }

        // On multi-SIM devices the SIM nickname is shown when present. Otherwise slots 0 and 1 are
        // shown as numbers 1 and 2. Any other slot switches to the no-SIM view and returns before
        // the period and containers are set.
        if (dataUsageUtil.isMultiSimSupported()) {
            final String id = getResources().getString(R.string.data_usage_in_use_sim_nickname);
            int slotId = dataUsageUtil.getSlotId();
            String simName = dataUsageUtil.getSimName(slotId);
            String str = String.format(Locale.getDefault(), id, simName);
            if (!TextUtils.isEmpty(simName)) {
                dataUsageSimId.setText(str);
            } else {
                if (slotId == 0 || slotId == 1) {
                    str = String.format(Locale.getDefault(), getResources().getString(R.string.data_usage_in_use_sim_name), slotId + 1);
                    dataUsageSimId.setText(str);
                } else {
                    showNoSimView(false);
                    return;
                }
            }
        } else {
            // With a single SIM the SIM id line is hidden.
            dataUsageSimId.setVisibility(View.GONE);
        }

        dataUsagePeriod.setText(usedPeriod);

        simInUseContainer.setVisibility(View.VISIBLE);
        dataUsageWithSimContainer.setVisibility(View.VISIBLE);
        dataUsageNoSimContainer.setVisibility(View.GONE);
    }

    /**
     * Takes the used total from the bound traffic service instead of DataUsageManager. It keeps
     * the limit from the last loadDataUsage and recomputes only used, available and the period
     * before redrawing. A remote failure or a null service or manager is logged, and the view is
     * left as it was.
     */
    final void onDataUsageUpdated() {
        try {
            usedDataSize = totalDataService.getTotalData();

            Log.d(TAG, "mUsedDataSize" + usedDataSize);
            availableDataSize = limitDataSize - usedDataSize;
            usedPeriod = dataUsageUtil.getDateRangeText();

            updateDataUsageView();
        } catch (android.os.RemoteException re) {
            Log.d(TAG, "RemoteException");
        } catch (NullPointerException e) {
            Log.d(TAG, "NullPointerException");
            Log.d(TAG, "totalData" + totalDataService);
        }
    }

    /**
     * Returns null for negative sizes or before activity is set. When the traffic property is on,
     * sizes below 10485760 or at or above 104857600 bytes use Formatter.formatFileSize, and the
     * band between uses CommonUtils.formatStorageSize. When the property is off, every size uses
     * CommonUtils.formatStorageSize. For example, 50000000 bytes with the property on goes to
     * CommonUtils.
     */
    private String formatDataSize(long usedSize) {
        if (activity != null && usedSize >= 0) {
            if (SmApplication.isPropertyEnabled("chn.data.traffic_mngr") &&
                    (usedSize < 10485760L || usedSize >= 104857600L)) {
                return Formatter.formatFileSize(activity, usedSize);
            } else {
                return CommonUtils.formatStorageSize(activity, usedSize);
            }
        } else {
            return null;
        }
    }

    /**
     * Every tile intent carries the from_smart_manager_dashboard extra. When no activity handles
     * an intent, the exception is printed and nothing opens.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("from_smart_manager_dashboard", true);
        switch (v.getId()) {
            case R.id.layout_data_usage:
                try {
                    intent.setClassName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity");
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.layout_block_logs:
                try {
                    startActivity(CommonUtils.setFirewallIntent(intent));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.layout_app_perm:
                try {
                    intent.setAction("android.intent.action.MANAGE_PERMISSIONS");
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.layout_notification:
                try {
                    intent.setAction("com.samsung.android.sm.ACTION_BLOCK_NOTIFICATION");
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }
}

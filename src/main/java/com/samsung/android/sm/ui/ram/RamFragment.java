/*
 * Drives a RAM screen made of a donut graph of free and used memory, a list of running apps, and
 * an end-all button that stops them through a multi-stage animation. Memory figures come from the
 * MemoryMonitor singleton. The app list lives in RunningAppsAdapter, which is handed to
 * PackageMonitor and CpuMonitor, and listener objects built with this fragment are registered on
 * those monitors. A cursor loader over the app freezer table fills the set of frozen packages,
 * which is consulted when a single app is stopped. uiHandler carries the refresh, detail, kill-all
 * and RAM-info messages to RamFragmentHandler, and legacyHandler goes to the legacy tab
 * controller. The CleanState value, together with listVisible, isCleaning and isPaused, decides
 * which refreshes redraw anything, while system properties choose the layouts and the tab
 * controller built in onCreateView.
 */
package com.samsung.android.sm.ui.ram;

import static com.samsung.android.sm.base.SmApplication.isPropertyEnabled;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemProperties;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.secutil.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.animation.interpolator.SineInOut80;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.sm.R;
import com.samsung.android.sm.base.IntentFactory;
import com.samsung.android.sm.base.SmContract;
import com.samsung.android.sm.base.SmartManagerUtils;
import com.samsung.android.sm.common.CommonUtils;
import com.samsung.android.sm.opt.taskmanager.AppItem;
import com.samsung.android.sm.opt.taskmanager.AppItemCache;
import com.samsung.android.sm.opt.taskmanager.MemoryGc;
import com.samsung.android.sm.opt.taskmanager.MemoryMonitor;
import com.samsung.android.sm.opt.taskmanager.RunningAppTracker;
import com.samsung.android.sm.opt.taskmanager.CleanListener;
import com.samsung.android.sm.ui.ram.monitor.CpuMonitor;
import com.samsung.android.sm.ui.ram.monitor.PackageMonitor;
import com.samsung.android.sm.ui.visualeffect.graph.DonutGraphEffect;
import com.samsung.android.sm.ui.visualeffect.graph.donut.GraphSegment;
import com.samsung.android.sm.ui.widget.RamListView;

import java.util.ArrayList;
import java.util.List;

public class RamFragment extends Fragment implements
        LoaderManager.LoaderCallbacks, View.OnClickListener {
    private static final String TAG = "RamFragment";

    /**
     * Property keys tested through isPropertyEnabled. NORMAL_SYSTEM switches to the normal and key
     * app lists. FEATURE_AUTO_RUN selects the auto-run tab controller. BATTERY_APP_POWER_SAVING,
     * when set without auto-run, turns off both the legacy mode and the clean text.
     * SCREEN_RES_TABLET picks the tablet layouts in landscape.
     */
    private static final String NORMAL_SYSTEM = "chn.ram.normal_system";
    private static final String FEATURE_AUTO_RUN = "chn.autorun";
    private static final String BATTERY_APP_POWER_SAVING = "battery.app.powersaving";
    private static final String SCREEN_RES_TABLET = "screen.res.tablet";

    TextView activeAppsDetailText;
    RelativeLayout activeApplicationLayout;
    /**
     * Adapter that is also given to both monitors and the auto-run controller; every list this
     * class reads, whether normal, main or active, comes from it.
     */
    RunningAppsAdapter appListAdapter;
    RamListView appsListView;
    /**
     * Only one of the two tab controllers is built in onCreateView, chosen by mode; the other
     * stays null.
     */
    RamTabController autoRunController;
    RamTabsController controller;
    /**
     * Set at the end of onCreateView so that the next refreshRamInfo fills the texts even when
     * MemoryMonitor reports no change; refreshRamInfo clears it again.
     */
    private boolean dataPending = false;
    /**
     * Singletons obtained in onCreateView. cleanStateTracker is the CpuMonitor. ramInfoProvider is
     * the MemoryMonitor, which supplies available and total memory and per-app PSS. cacheManager
     * is the RunningAppTracker, which stops packages.
     */
    private CpuMonitor cleanStateTracker;
    private MemoryMonitor ramInfoProvider;
    private RunningAppTracker cacheManager;
    Context context;
    /**
     * Screen phase. onCreateView starts it at NONE, showCleaningViews sets CLEAN, and the end-all
     * click sets WAIT_FOR_RAM_UPDATE; LIST_DELETION is only tested in this class. refreshRamInfo,
     * refreshCleanStatus, onResume and showDetailViews all check it before redrawing.
     */
    CleanState state;
    RelativeLayout killAllPanel;
    LinearLayout listHeaderLayout;
    TextView totalRamText;
    private TextView occupiedRamText;
    private TextView activeAppsSummaryText;
    private TextView usedText;
    private TextView freeRamText;
    private TextView freePercentText;
    private Button killAllButton;
    private LinearLayout runningAppsLayout;
    /**
     * Its measured height is the reference for animateCleanLayout outside docked-keyboard mode,
     * and resetInfoLayoutHeight restores its full height.
     */
    View parentRamInfoLayout;
    TextView cleanRamText;
    private TextView cleanRamHelpText;
    boolean showCleanText;
    private ProgressBar cleanProgressBar;
    private ImageView tickImage;
    /**
     * Kilobytes reported as freed. finishCleaning presets it from the adapter's total memory;
     * killAllPackages resets and rebuilds it from per-app PSS when the adapter has no memory
     * figures. It is multiplied by KB only for display.
     */
    private long cleanedKb;
    private ImageView dividerLine;
    /**
     * Second donut shown only during cleaning. animateDonutClean scales and moves it in, and
     * animateDonutRestore moves it back.
     */
    DonutGraphEffect cleanDonut;
    boolean isAutoRunMode;
    private boolean fromDashboard;
    private String systemAppLabel;
    private boolean isRtl;
    /**
     * Colour ints chosen by updateGraphColors and converted with toHexColor for every donut
     * segment. They must be set before any segment list is built, or the graph uses the previous
     * palette.
     */
    private int usedGraphColor;
    private int graphBackgroundColor;
    private int subGraphLineColor;
    private boolean keyboardDocked;
    /**
     * Can be null in layouts without the container. In that case cleanRamText and cleanRamHelpText
     * are shown, faded and hidden one by one.
     */
    View cleanRamTextContainer;
    private ImageView tickImageBg;

    /**
     * Package names whose isSMFreezed column was 1 in the last freezer cursor. onPackageCleared
     * stops these with the true flag instead of false.
     */
    private ArrayList<String> frozenPackages = new ArrayList<>();
    LoaderManager loaderManager;
    private boolean tapToIcon = false;
    private boolean isPaused;

    /**
     * Raw LoaderCallbacks signature. onCreateLoader builds a CursorLoader only for
     * APP_FREEZER_LOADER, the only id this class starts, so both casts hold.
     */
    @Override
    public void onLoadFinished(Loader objectLoader, Object d) {
        this.loadFrozenPackages((Loader<Cursor>) objectLoader, (Cursor) d);
    }

    /**
     * Loader id passed to initLoader and restartLoader and matched in onCreateLoader.
     */
    private static final int APP_FREEZER_LOADER = 0x406;
    private static final int NO_TAB = 0;

    /**
     * What codes posted to uiHandler, whose callback is RamFragmentHandler. MSG_REFRESH_RAM is the
     * delayed one that is removed whenever the periodic refresh must stop.
     */
    private static final int MSG_REFRESH_RAM = 0x1001;
    private static final int MSG_REFRESH_LIST = 0x1002;
    private static final int MSG_DETAIL_SHOWN = 0x1006;
    private static final int MSG_KILL_ALL_CLICKED = 0x1007;
    private static final int MSG_FETCH_RAM_INFO = 0x1008;
    private static final int MSG_RAM_INFO_SHOWN = 0x1009;

    /**
     * Listener objects built with this fragment. refreshCleanStatus adds them;
     * unregisterListeners, finishCleaning and onPackageCleared remove them. Adding and removing
     * must use these same instances.
     */
    private CleanListener trackerListener = new RamCpuDataObserver(this);
    private CleanListener registryListener = new PackageInfoObserver(this);
    private PackageMonitor cleanEventRegistry;

    /**
     * Descendant focusability of each tab widget, captured in onCreateView right after the tabs
     * are initialised and before any end-all click sets FOCUS_BLOCK_DESCENDANTS.
     */
    int autoRunFocusability;
    int legacyFocusability;
    boolean isLegacyMode;
    /**
     * Despite its name, this holds the free share: free*100/total truncated to an int. For
     * example, 1536 MB free of 4096 MB gives 37. Segments draw 100 - usedPercent in the used
     * colour and usedPercent in the background colour.
     */
    private float usedPercent;
    boolean isCleaning;
    private boolean hasInactiveEngine = false;
    private int currentTab = NO_TAB;
    /**
     * Becomes true in showDetailViews on a normal entry and false on an end-all click. While it is
     * false, refreshRamInfo and refreshCleanStatus skip the detailed graph and
     * updateActiveAppsCount does not show the list header.
     */
    boolean listVisible;

    /**
     * Keeps the context and checks whether the inactive app engine is present.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Captured here, before onCreateView runs, because every resource lookup, inflation and
        // setting read in this class goes through this context.
        context = activity;

        loaderManager = getLoaderManager();
        final String sysPropVer = SystemProperties.get("dev.ssrm.lpc_ver");
        // Only the presence of the property matters; any non-empty value counts. It makes onResume
        // refresh the legacy controller and is passed to the controller's loadCursor.
        hasInactiveEngine = !TextUtils.isEmpty(sysPropVer);
        Log.secI(TAG, "Inactive engine ver : " + sysPropVer);
    }


    /**
     * Handles a click on the kill-all button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.kill_all_apps:
                Log.secV(TAG, "END ALL : onClick()");
                // Clearing listVisible and leaving NONE stops refreshRamInfo and
                // refreshCleanStatus from redrawing the detailed graph while the end-all animation
                // runs.
                listVisible = false;
                state = CleanState.WAIT_FOR_RAM_UPDATE;
                // Cancels the pending three-second refresh scheduled by refreshCleanStatus.
                uiHandler.removeMessages(MSG_REFRESH_RAM);
                // List focus and hover scrolling are switched off for the animation; onResume
                // turns them on again.
                appsListView.setFocusable(false);
                appsListView.setItemsCanFocus(false);
                // setHoverScrollMode exists only on some platform builds; it is looked up by
                // reflection and the call is skipped where it is absent.
                try {
                    ListView.class.getMethod("setHoverScrollMode", boolean.class).invoke(appsListView, false);
                } catch (ReflectiveOperationException e) {
                    Log.secW(TAG, "NoSuchMethod : setHoverScrollMode");
                }
                // Whichever tab controller exists gets its tabs disabled and descendant focus
                // blocked. In the hidden-TabHost mode nothing is changed here.
                if (isAutoRunMode) {
                    autoRunController.setTabsEnabled(false);
                    autoRunController
                            .getTabWidget()
                            .setDescendantFocusability(
                                    ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                } else if (isLegacyMode) {
                    controller.setTabsEnabled(false);
                    controller
                            .getTabWidget()
                            .setDescendantFocusability(
                                    ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                }
                killAllButton.setEnabled(false);
                appsListView.setOnTouchListener(new ScrollToTopTouchListener(this));
                // canScrollVertically(-1) is true when the list is not at its top, so the smooth
                // scroll runs only when needed.
                if (appsListView
                        .canScrollVertically(-1)) {
                    appsListView.smoothScrollToPosition(0);
                }
                // The message is queued, so RamFragmentHandler handles it after this click
                // returns, by which time fadeOutAfterKill has already started the animations.
                uiHandler.sendEmptyMessage(MSG_KILL_ALL_CLICKED);
                activeAppsDetailText
                        .setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                fadeOutAfterKill();
                break;
        }
    }

    /**
     * Enables the kill-all button and shows the divider when there are apps to clean.
     */
    final void updateButtonsState() {
        if (null != killAllButton) {
            // Under NORMAL_SYSTEM only the normal list counts. Otherwise the button is enabled
            // when either the main or the active list has an entry. A null list counts as empty.
            if (isPropertyEnabled(NORMAL_SYSTEM)) {
                if (null == appListAdapter.getNormalAppList() || appListAdapter.getNormalAppList().isEmpty()) {
                    killAllButton.setEnabled(false);
                } else {
                    killAllButton.setEnabled(true);
                }
            } else {
                if ((null == appListAdapter.getAppList() || appListAdapter.getAppList()
                        .isEmpty())
                        && (null == appListAdapter.getActiveAppList() || appListAdapter
                        .getActiveAppList().isEmpty())) {
                    killAllButton.setEnabled(false);
                } else {
                    killAllButton.setEnabled(true);
                }
            }
        }

        if (null != dividerLine) {
            // The divider shows only outside NORMAL_SYSTEM and only when the main list has items;
            // the active list does not affect it.
            if (!isPropertyEnabled(NORMAL_SYSTEM) && appListAdapter.getAppList() != null
                    && !appListAdapter.getAppList().isEmpty()) {
                dividerLine.setVisibility(View.VISIBLE);
            } else {
                dividerLine.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets up all view components of this fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.secV(TAG, "onCreateView()");

        View rootLayout;
        View contentLayout;
        View headerLayout;
        try {
            // isMobileKeyboardCovered is tried only above API 21. A NoSuchFieldError raised inside
            // it falls back to no docked keyboard.
            if (Build.VERSION.SDK_INT > 21) {
                keyboardDocked = CommonUtils.isMobileKeyboardCovered(context);
            }
        } catch (NoSuchFieldError e) {
            e.printStackTrace();
            keyboardDocked = false;
        }
        // Load UI
        isAutoRunMode = isPropertyEnabled(FEATURE_AUTO_RUN);
        // Power saving without auto-run makes both flags false. Then no tab controller is built
        // and setupTabs creates the hidden TabHost instead.
        showCleanText = isAutoRunMode || !isPropertyEnabled(BATTERY_APP_POWER_SAVING);
        isLegacyMode = !isAutoRunMode && !isPropertyEnabled(BATTERY_APP_POWER_SAVING);


        // The freezer loader runs only in the two tab-controller modes. With a saved state it is
        // restarted, so a recreated fragment gets a new query instead of an existing loader's
        // data.
        if (isAutoRunMode || isLegacyMode) {
            if (savedInstanceState == null) {
                loaderManager.initLoader(APP_FREEZER_LOADER, null, this);
            } else {
                loaderManager.restartLoader(APP_FREEZER_LOADER, null, this);
            }
        }

        state = CleanState.NONE;
        Intent intent = getActivity().getIntent();
        // The dashboard flag is read once and then cleared on the activity's intent. A later
        // create from the same intent therefore skips the staggered fade-ins that showDetailViews
        // and showRunningApps use for dashboard entries.
        if (intent != null) {
            fromDashboard = intent.getBooleanExtra("from_smart_manager_dashboard", false);
            intent.putExtra("from_smart_manager_dashboard", false);
        }

        cacheManager = RunningAppTracker.getInstance().init(context);
        ramInfoProvider = MemoryMonitor.getInstance().init(context);

        rootLayout = inflater.inflate(
                R.layout.ram_fragment, container, false);

        // There are three layout cases. Portrait inflates a separate RAM header, using the
        // keyboard variant when docked. Tablet landscape swaps in the tablet fragment layout with
        // its own header. Phone landscape reads the RAM views from the fragment layout and
        // inflates only the list header separately.
        if (context.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT) {
            if (keyboardDocked) {
                contentLayout = inflater.inflate(
                        R.layout.ram_header_layout_mkeyboard, null);
            } else {
                contentLayout = inflater.inflate(
                        R.layout.ram_header_layout, null);
            }
            headerLayout = contentLayout;
        } else if (isPropertyEnabled(SCREEN_RES_TABLET)) {
            rootLayout = inflater.inflate(
                    R.layout.ram_fragment_tablet, container, false);
            contentLayout = inflater.inflate(
                    R.layout.ram_header_layout_tablet, null);
            headerLayout = contentLayout;
        } else {
            headerLayout = inflater.inflate(
                    R.layout.ram_header_layout, null);
            // In phone landscape the RAM information views are part of the fragment layout
            contentLayout = rootLayout;
        }

        parentRamInfoLayout = contentLayout.findViewById(R.id.parent_ram_information_layout);
        ramInformationLayout = contentLayout.findViewById(R.id.ram_information_layout);
        ramDataInfoLayout = contentLayout.findViewById(R.id.ram_data_info_layout);

        freePercentText = (TextView) contentLayout.findViewById(R.id.ram_free_percent);
        freeRamText = (TextView) contentLayout.findViewById(R.id.free_ram);
        occupiedRamText = (TextView) contentLayout.findViewById(R.id.occupied_ram);
        totalRamText = (TextView) contentLayout.findViewById(R.id.total_ram);
        usedText = (TextView) contentLayout.findViewById(R.id.used_text);
        activeAppsSummaryText = (TextView) contentLayout.findViewById(R.id.active_applications_summary);
        runningAppsLayout = (LinearLayout) rootLayout.findViewById(R.id.running_apps_layout);

        cleanRamTextContainer = rootLayout.findViewById(R.id.clean_ram_text_container);
        cleanRamText = (TextView) rootLayout.findViewById(R.id.clean_ram);
        cleanRamHelpText = (TextView) rootLayout.findViewById(R.id.clean_ram_help_txt);
        cleanProgressBar = (ProgressBar) contentLayout.findViewById(R.id.clean_progress_bar);
        tickImage = (ImageView) contentLayout.findViewById(R.id.tick_image);
        tickImageBg = (ImageView) contentLayout.findViewById(R.id.tick_image_bg);
        dividerLine = (ImageView) headerLayout.findViewById(R.id.divider_line);

        if (isPropertyEnabled(FEATURE_AUTO_RUN)) {
            activeAppsSummaryText.setVisibility(View.GONE);
        }

        // Donut centre x: in portrait it is the display width less the start margin; in landscape
        // it is the fixed pie-chart layout width less the same margin. The height is a fixed
        // dimension in both cases.
        final int subDonutHeight = (int) context.getResources().getDimension(
                R.dimen.sub_donut_height);
        int subDonutWidth;
        if (context.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT) {
            Display display = ((Activity) context)
                    .getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            subDonutWidth = size.x - (int) context.getResources().getDimension(
                    R.dimen.sub_donut_layout_margin_start);
        } else {
            subDonutWidth = (int) (context.getResources().getDimension(
                    R.dimen.storage_and_ram_pie_chart_layout_width) -
                    context.getResources().getDimension(
                            R.dimen.sub_donut_layout_margin_start));
        }
        ramDonut = (DonutGraphEffect) contentLayout.findViewById(R.id.ram_sub_donut);
        int inset = (int) context.getResources().getDimension(R.dimen.sub_donut_radius);
        int topInset = (int) context.getResources().getDimension(R.dimen
                .sub_donut_layout_margin_top);
        ramDonut.setupDonut(0, topInset, inset);
        ramDonut.setCenter(subDonutWidth, subDonutHeight);
        isRtl = context.getResources().getConfiguration().getLayoutDirection() ==
                View.LAYOUT_DIRECTION_RTL;
        ramDonut.setDirectionRTL(isRtl);

        int cleanDonutRaius = (int) context.getResources().getDimension(
                R.dimen.storage_and_ram_clean_donut_radius);
        int dimension = (int) context.getResources().getDimension(
                R.dimen.storage_and_ram_clean_donut_dimension);

        // With a docked keyboard the clean donut takes the small donut's radius and the sub-donut
        // width as its size.
        if (keyboardDocked) {
            cleanDonutRaius = inset;
            dimension = (int) context.getResources().getDimension(R.dimen
                    .sub_donut_width);
        }

        cleanDonut = (DonutGraphEffect) contentLayout.findViewById(R.id.ram_sub_donut_clean);
        cleanDonut.setupDonut(0, 0, cleanDonutRaius);
        cleanDonut.setCenter(dimension, dimension);
        cleanDonut.setDirectionRTL(isRtl);
        // state was set to NONE above, so the clean donut starts hidden until animateDonutClean
        // shows it.
        if (state != CleanState.CLEAN) {
            cleanDonut.setVisibility(View.GONE);
        }

        killAllButton = (Button) rootLayout.findViewById(R.id.kill_all_apps);
        if (CommonUtils
                .isShowButtonBackground(context)) {
            rootLayout.findViewById(R.id.buton_background_shape).setVisibility(View.VISIBLE);
        }
        killAllButton.setVisibility(View.VISIBLE);
        killAllButton.setOnClickListener(this);
        killAllPanel = (RelativeLayout) rootLayout.findViewById(R.id.kill_all_apps_panel);


        // Format string that refreshRamInfo later fills with the formatted used size for
        // occupiedRamText.
        systemAppLabel = context.getResources().getString(
                R.string.system_app_string);
        appListAdapter = new RunningAppsAdapter(context);
        appListAdapter.setHeaderClickListener(headerClickListener);
        // The initial setting for expanded or collapsed
        if (isPropertyEnabled(NORMAL_SYSTEM) && null != savedInstanceState) {
            appListAdapter.setNormalExpanded(savedInstanceState.getBoolean("should_display_keylist"));
        } else if (null != savedInstanceState) {
            appListAdapter.setActiveExpanded(savedInstanceState.getBoolean("should_display_non_activity_app_list"));
        }
        appListAdapter.setTouchListener(touchListener);
        appsListView = (RamListView) rootLayout
                .findViewById(R.id.apps_list);

        listHeaderLayout = (LinearLayout) headerLayout
                .findViewById(R.id.list_header_text);
        activeApplicationLayout = (RelativeLayout) headerLayout
                .findViewById(R.id.active_application);
        activeAppsDetailText = (TextView) headerLayout
                .findViewById(R.id.active_applications_detail);
        appsListView.setItemsCanFocus(true);

        // The global tap_to_icon setting turns adapter badges on or off. onResume reads it again
        // and redraws the list only if it changed.
        tapToIcon = Settings.Global.getInt(context.getContentResolver(),
                "tap_to_icon", 0) != 0;
        appListAdapter.setShowBadge(tapToIcon);
        appsListView.setAdapter(appListAdapter);
        appsListView.setChoiceMode(ListView.CHOICE_MODE_NONE);


        // Item clicks are wired only outside NORMAL_SYSTEM.
        if (!isPropertyEnabled(NORMAL_SYSTEM))
            appsListView.setOnItemClickListener(itemClickListener);

        // In phone landscape contentLayout is the root layout, so only the separate header is
        // added to the list. In portrait and tablet layouts both names refer to the same inflated
        // header view, which scrolls with the list.
        if (context.getResources().getConfiguration().orientation !=
                Configuration.ORIENTATION_PORTRAIT &&
                !isPropertyEnabled(SCREEN_RES_TABLET)) {
            appsListView.addHeaderView(headerLayout, null, false);
        } else {
            appsListView.addHeaderView(contentLayout, null, false);
        }
        if (savedInstanceState != null) {
            currentTab = savedInstanceState.getInt("current_tab");
        }

        // A tile_id extra equal to the manage_application string id forces tab 1, overriding any
        // saved tab.
        if (getActivity().getIntent() != null &&
                getActivity().getIntent().getIntExtra("tile_id", 0) ==
                        R.string.manage_application) {
            currentTab = 1;
        }
        if (isAutoRunMode) {
            autoRunController = new RamTabController(context,
                    appListAdapter, new RamRefreshCallbackImpl(
                    this));
            autoRunController.setCurrentTab(currentTab);
            autoRunController.initTabs(inflater, contentLayout, rootLayout);
            autoRunFocusability = autoRunController.getTabWidget()
                    .getDescendantFocusability();
        } else if (isLegacyMode) {
            controller = new RamTabsController(context,
                    legacyHandler, getFragmentManager());
            controller.setCurrentTab(currentTab);
            controller.initViews(inflater, contentLayout, rootLayout);
            legacyFocusability = controller.getTabWidget()
                    .getDescendantFocusability();
            // The legacy controller gets back the entry title and subtitle saved in
            // onSaveInstanceState; both must be non-null for the entry to be added.
            if (savedInstanceState != null) {
                String pkgName = savedInstanceState
                        .getString("current_pk_name");
                String className = savedInstanceState
                        .getString("current_app_name");
                if (pkgName != null && className != null)
                    controller.addEntry(pkgName, className);
            }
        } else {
            setupTabs(rootLayout);
        }

        // In portrait or on tablets with clean text shown, the clean text gets its top margin.
        // Under NORMAL_SYSTEM the container's params are first replaced with a taller height. When
        // the layout has no container, cleanRamText is used instead.
        if (showCleanText &&
                (context.getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_PORTRAIT ||
                        isPropertyEnabled(SCREEN_RES_TABLET))) {
            if (isPropertyEnabled(NORMAL_SYSTEM)) {
                FrameLayout.LayoutParams lparam = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) context.getResources().getDimension(
                                R.dimen.ram_clean_text_info_height_chn));
                cleanRamTextContainer.setLayoutParams(lparam);
            }

            View ramCleanTextTemp = cleanRamTextContainer != null ? cleanRamTextContainer : cleanRamText;
            setTopMargin(
                    ramCleanTextTemp,
                    (int) context.getResources().getDimension(
                            R.dimen.ram_china_clean_text_info_margin_top));
        }



        // With a docked keyboard, the clean text's top margin and height are changed directly on
        // its existing params, using the auto-run or plain dimension depending on showCleanText.
        if (keyboardDocked) {
            if (showCleanText) {
                View ramCleanTextTemp = cleanRamTextContainer != null ? cleanRamTextContainer : cleanRamText;
                FrameLayout.LayoutParams params =
                        (FrameLayout.LayoutParams) ramCleanTextTemp.getLayoutParams();
                params.topMargin = (int) context.getResources()
                        .getDimension(R.dimen.ram_clean_text_info_margin_top_mkeyboard_auto_run);
                params.height = (int) context.getResources()
                        .getDimension(R.dimen.ram_clean_text_info_height_mkeyboard);
            } else {
                View ramCleanTextTemp = cleanRamTextContainer != null ? cleanRamTextContainer : cleanRamText;
                FrameLayout.LayoutParams params =
                        (FrameLayout.LayoutParams) ramCleanTextTemp.getLayoutParams();
                params.topMargin = (int) context.getResources()
                        .getDimension(R.dimen.ram_clean_text_info_margin_top_mkeyboard);
                params.height = (int) context.getResources()
                        .getDimension(R.dimen.ram_clean_text_info_height_mkeyboard);
            }
        }
        // Set up running apps tracker
        cleanEventRegistry = PackageMonitor
                .getInstance().setContext(context);
        // Both monitors get the adapter as their process list. PackageMonitor also gets the
        // tracker as its app source, and CpuMonitor gets the memory monitor as its listener.
        cleanEventRegistry.setProcessList(appListAdapter);
        cleanEventRegistry.setAppSource(cacheManager);
        cleanStateTracker = CpuMonitor
                .getInstance().setContext(context);
        cleanStateTracker.setListener(ramInfoProvider);
        cleanStateTracker.setProcessList(appListAdapter);
        // Set up UI contents and schedule updates
        updateButtonsState();
        updateTotalRam();
        showRamInfo();
        dataPending = true;
        // Under NORMAL_SYSTEM the divider inside the list header is hidden, separately from
        // dividerLine taken from the header layout.
        if (isPropertyEnabled(NORMAL_SYSTEM)) {
            ImageView divider = (ImageView) listHeaderLayout.findViewById(R.id.divider_line);
            if (divider != null) {
                divider.setVisibility(View.GONE);
            }
        }

        return rootLayout;
    }

    // Hidden tab host holding the app list
    private void setupTabs(View root) {
        // The TabHost holds the apps list and the option list as two tabs with empty indicators.
        // Selecting tab 0 keeps the apps list visible in the mode without a tab controller.
        TabHost tabHost = (TabHost) root.findViewById(R.id.tab_host);
        tabHost.setup();
        tabHost.getTabWidget().setVisibility(View.GONE);
        TabHost.TabSpec spec = tabHost.newTabSpec("apps_list");
        spec.setContent(R.id.apps_list);
        spec.setIndicator("");
        tabHost.addTab(spec);
        spec = tabHost.newTabSpec("dummy_list");
        spec.setContent(R.id.option_list);
        spec.setIndicator("");
        tabHost.addTab(spec);
        tabHost.setCurrentTab(0);
    }

    /**
     * Drops pending messages and releases the RAM donut.
     */
    @Override
    public void onDestroy() {
        // A null token removes every pending message and callback from both handlers, so none of
        // them runs after the fragment is destroyed.
        uiHandler.removeCallbacksAndMessages(null);
        legacyHandler.removeCallbacksAndMessages(null);
        if (ramDonut != null) {
            ramDonut.release();
            ramDonut = null;
        }

        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // Empties the shared AppItemCache, the adapter's lists and the tracker's pid map when the
        // fragment leaves its activity.
        AppItemCache.getInstance().clear();
        appListAdapter.clearLists();
        cacheManager.clearPidMap();
        super.onDetach();
    }

    @Override
    public void onLoaderReset(Loader fragmentFreezerLoader) {
        // After a reset the cursor can no longer be read, so the legacy controller reloads its
        // data and the frozen set is emptied.
        if (isLegacyMode)
            controller.reloadData();
        frozenPackages.clear();
    }

    /**
     * Rebuilds frozenPackages from the freezer cursor on each load. Rows arrive ordered by
     * lastUsedTime ascending, as requested in onCreateLoader, and a null cursor leaves the set
     * empty. In legacy mode the same cursor also goes to the controller, before it is walked here.
     */
    public void loadFrozenPackages(Loader<Cursor> fragmentFreezerLoader, Cursor cursor) {

        frozenPackages.clear();
        if (cursor != null) {
            // add items to controller
            if (isLegacyMode)
                controller.loadCursor(cursor, hasInactiveEngine);

            // moveToFirst returns false on an empty cursor, which leaves the set empty.
            if (cursor.moveToFirst()) {

                do {
                    final String packageName = cursor.getString(cursor
                            .getColumnIndex("package_name"));
                    final int freezedStatus = cursor
                            .getInt(cursor
                                    .getColumnIndex("isSMFreezed"));
                    // Only a value of exactly 1 marks a package as frozen.
                    if (freezedStatus == 1) {
                        frozenPackages.add(packageName);
                    }
                } while (cursor.moveToNext());
            }
            // The cursor stays open: the loader owns it, closes it and watches it for changes.
        }

    }

    /*
     * Stores the open tab and the expanded state of the lists
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The tab is read from whichever controller exists. In the TabHost mode the currentTab
        // field is saved as it stands.
        if (isAutoRunMode) {
            currentTab = autoRunController.getCurrentTab();
        } else if (isLegacyMode) {
            currentTab = controller.getCurrentTab();
            outState.putString("current_pk_name",
                    controller.getAdapterTitle());
            outState.putString("current_app_name",
                    controller.getAdapterSubtitle());
        }
        outState.putInt("current_tab", currentTab);

        // Only one expanded flag is saved, matching the one onCreateView restores for the current
        // mode.
        if (isPropertyEnabled(NORMAL_SYSTEM) && null != appListAdapter) {
            outState.putBoolean("should_display_keylist", appListAdapter.isNormalExpanded());
        } else if (null != appListAdapter) {
            outState.putBoolean("should_display_non_activity_app_list", appListAdapter.isActiveExpanded());
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        Log.secV(TAG, "onPause()");
        // isPaused is set before the listeners are removed and the periodic refresh is cancelled,
        // so refreshCleanStatus will not redraw the graph while paused.
        isPaused = true;
        unregisterListeners();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.secV(TAG, "onResume()");
        final int count;

        // count measures the list that matters in each mode. With LIST_DELETION and items left,
        // only a list refresh is posted, and the RAM refresh cycle is not restarted.
        if (isPropertyEnabled(NORMAL_SYSTEM)) {
            count = appListAdapter.getNormalAppList() != null ? appListAdapter.getNormalAppList().size() : 0;
        } else {
            count = appListAdapter.getCount();
        }


        if (state == CleanState.LIST_DELETION && count > 0) {
            uiHandler.sendEmptyMessage(MSG_REFRESH_LIST);
        } else {
            if (hasInactiveEngine && isLegacyMode) {
                controller.refreshAppList();
                controller.notifyAdapterChanged();
            }
            // Otherwise the resume path clears the button panel animation, re-reads memory, and
            // through refreshCleanStatus restarts the listeners and the three-second refresh. On a
            // screen still in NONE it also asks for RAM info.
            clearKillAllAnimation();
            refreshRamInfo();

            refreshCleanStatus();

            if (state == CleanState.NONE) {
                uiHandler.sendEmptyMessage(MSG_FETCH_RAM_INFO);
            }
        }

        // Focus and hover scrolling are turned back on, whatever the end-all click switched off.
        appsListView.setFocusable(true);
        appsListView.setItemsCanFocus(true);

        try {
            ListView.class.getMethod("setHoverScrollMode", boolean.class).invoke(appsListView, true);
        } catch (ReflectiveOperationException e) {
            Log.secW(TAG, "NoSuchMethod : setHoverScrollMode");
        }
        isPaused = false;
        boolean shouldUpdate =
                Settings.Global.getInt(context.getContentResolver(), "tap_to_icon", 0) != 0;
        // The badge setting is compared with the value read in onCreateView; the adapter is
        // redrawn only on a change.
        if (shouldUpdate != tapToIcon) {
            tapToIcon = shouldUpdate;
            appListAdapter.setShowBadge(tapToIcon);
            appListAdapter.notifyDataSetChanged();
        }

        // autoRunController is null outside auto-run mode, so the check limits this call to that
        // mode.
        if (autoRunController != null) {
            autoRunController.notifyListChanged();
        }
    }

    final void startCleaning() {
        showCleaningViews();
    }

    /**
     * Slides every child after the header views up by the header's height over 350 ms. The first
     * such child gets RemoveItemRunnable as its end action and the rest get
     * ResetTranslationRunnable, so one removal action is queued per call, or none when no item
     * rows are shown.
     */
    void animateItemsOut(final ListView list, final View headerView) {
        final int headerHeight = headerView.getHeight();

        boolean addedEndAction = false;
        final int count = appsListView.getHeaderViewsCount();
        for (int i = count; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);

            // translationY is relative to each child's laid-out position, so all rows move up by
            // the same distance.
            child.animate().setDuration(350).translationY(-headerHeight);
            if (!addedEndAction) {
                child.animate().withEndAction(new RemoveItemRunnable(this, headerView, child));
                addedEndAction = true;
            } else {
                child.animate().withEndAction(new ResetTranslationRunnable(this, child));
            }
        }
    }


    /**
     * Stops every listed app. Packages known to the auto-run controller are collected and sent
     * together in one policy broadcast, all others are stopped directly through the tracker, and
     * MemoryGc runs at the end.
     */
    private void killAllPackages() {
        Log.secV(TAG, "killAll()");
        ArrayList<String> childList = new ArrayList<String>();
        List<AppItem> allPackages;
        // Under NORMAL_SYSTEM the normal list is copied into a new list; otherwise the main list
        // is taken and the active list appended to it.
        if (isPropertyEnabled(NORMAL_SYSTEM)) {
            allPackages = new ArrayList<>(appListAdapter.getNormalAppList());
        } else {
            allPackages = appListAdapter.getAppList();
            allPackages.addAll(appListAdapter.getActiveAppList());
        }
        // When the adapter has no memory figures, cleanedKb restarts at zero and is summed from
        // the PSS of each auto-run package. For example, apps of 20480 and 10240 KB give 30720.
        // Apps stopped directly add nothing to the sum.
        if (isPropertyEnabled(NORMAL_SYSTEM)) {
            if (!appListAdapter.isMemoryAvailable()) {
                ramInfoProvider.refreshMemoryInfo();
                cleanedKb = 0;
            }
        }
        for (AppItem item : allPackages) {
            if (isPropertyEnabled(FEATURE_AUTO_RUN)
                    && null != autoRunController && autoRunController.containsPackage(item.getPackageName())) {

                if (isPropertyEnabled(NORMAL_SYSTEM)) {
                    if (!appListAdapter.isMemoryAvailable()) {
                        long pss = ramInfoProvider.getAppPss(item);
                        cleanedKb += pss;
                    }
                }

                childList.add(item.getPackageName());
            } else {
                cacheManager.stopPackage(item.getPackageName(), false);
            }
            // The survey event is logged once per app, not once per click.
            SmartManagerUtils.sendFeatureSurveyLog(context, "0958");
        }

        // send child package list in one broadcast
        if (isPropertyEnabled(FEATURE_AUTO_RUN) && childList.size() > 0) {
            context.sendBroadcast(new IntentFactory().getAutoRunPolicyIntent(childList));
        }

        MemoryGc.collect(context);
    }

    /**
     * Draws the donut from the current usedPercent without detail lines, then posts
     * MSG_RAM_INFO_SHOWN 100 ms later.
     */
    private void showRamInfo() {
        ramInformationLayout.setVisibility(View.VISIBLE);
        updateRamGraphPercent(usedPercent);
        uiHandler.sendEmptyMessageDelayed(MSG_RAM_INFO_SHOWN, 100);
    }

    private void fadeOutAfterKill() {
        AnimationUtils.loadAnimation(context, R.anim.alpha_fade_out).setDuration(500);
        // Running animations on these views are cleared first, so the GONE state takes effect at
        // once.
        ramDataInfoLayout.clearAnimation();
        totalRamText.clearAnimation();
        freePercentText.clearAnimation();
        ramDataInfoLayout.setVisibility(View.GONE);
        totalRamText.setVisibility(View.GONE);
        freePercentText.setVisibility(View.GONE);
        // animateDonutClean takes over from here, and the adapter enters edit mode for the clean.
        animateDonutClean();
        appListAdapter.setEditMode(true);
        // The RAM donut is also hidden by animateDonutClean; it is still drawn, without animation,
        // so its own effect state is stopped.
        ramDonut.animateToDetail(false, 500);
    }

    /**
     * Posts a bare message with only what set, the same as sendEmptyMessage on uiHandler.
     */
    protected void sendUiMessage(int what) {
        Message msg = new Message();
        msg.what = what;
        uiHandler.sendMessage(msg);
    }

    /**
     * Only portrait and tablet layouts animate the RAM area height; in phone landscape the method
     * does nothing. The ValueAnimator runs from the start to the end offset over DONUT_ANIM_DUR,
     * and DividerAnimationListener receives each value along with the reference height and both
     * offsets.
     */
    private void animateCleanLayout(int startShiftOffset, int endShiftOffset) {
        if (context.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT || isPropertyEnabled(SCREEN_RES_TABLET)) {
            // With a docked keyboard the reference height is a fixed dimension instead of the
            // measured height of the parent RAM layout.
            int headerHeight = keyboardDocked ? (int) context.getResources()
                    .getDimension(R.dimen.ram_clean_layout_height_mkeyboard) : parentRamInfoLayout
                    .getHeight();
            ValueAnimator valueAnimator = new ValueAnimator();
            valueAnimator.setIntValues(startShiftOffset, endShiftOffset);
            valueAnimator.setInterpolator(new SineInOut80());
            valueAnimator.setDuration(DONUT_ANIM_DUR);
            valueAnimator.addUpdateListener
                    (new DividerAnimationListener(this, headerHeight, startShiftOffset,
                            endShiftOffset));
            valueAnimator.start();
        }
    }

    /**
     * Swaps the RAM donut for the clean donut and starts the coordinated end-all animations. The
     * donut scales and moves into its cleaning position, the RAM area shrinks to the cleaning
     * height, the list or header rows react, and the button panel slides away.
     */
    private void animateDonutClean() {
        ArrayList<GraphSegment> segments = new ArrayList<GraphSegment>();
        // The segments mirror updateRamGraph: the used colour covers 100 - usedPercent and the
        // background covers usedPercent. With usedPercent 37, that gives 63 and 37.
        segments.add(new GraphSegment(100 - usedPercent, CommonUtils
                .toHexColor(usedGraphColor)));
        segments.add(new GraphSegment(usedPercent, CommonUtils
                .toHexColor(graphBackgroundColor)));
        ramDonut.setVisibility(View.GONE);
        cleanDonut.setData(segments,
                CommonUtils.toHexColor(subGraphLineColor));
        cleanDonut.animateToDetail(false, 500);
        cleanDonut.setVisibility(View.VISIBLE);


        float scale_to = CommonUtils.getFloatFromResource(context,
                R.dimen.donut_clean_scale_to);
        float scale_from;
        float translate_x;
        float translate_y;
        int layout_height_cleaning;


        // Scale, offsets and the shrunken height come from docked-keyboard, RTL and NORMAL_SYSTEM
        // dimension variants. animateDonutRestore reads matching variants, so the reverse
        // animation ends where this one started.
        if (keyboardDocked) {
            translate_y = context.getResources().getDimension(R.dimen.storage_and_ram_donut_clean_move_to_y_mkeyboard);
            scale_from = CommonUtils.getFloatFromResource(context,
                    R.dimen.donut_clean_scale_to_mkeyboard);
            if (isRtl) {
                translate_x = context.getResources().getDimension(R.dimen.storage_and_ram_donut_clean_move_to_x_rtl_mkeyboard);
            } else {
                translate_x = context.getResources().getDimension(R.dimen.storage_and_ram_donut_clean_move_to_x_mkeyboard);

            }
            layout_height_cleaning = (int) context.getResources()
                    .getDimension(R.dimen.storage_and_ram_pie_chart_cleaning_layout_height_mkeyboard);

            //hide list divider
            listHeaderLayout.setVisibility(View.GONE);
        } else {
            translate_y = context.getResources().getDimension(R.dimen.storage_and_ram_donut_clean_move_to_y);
            scale_from = CommonUtils.getFloatFromResource(context,
                    R.dimen.donut_clean_scale_from);
            if (isRtl) {
                translate_x = context.getResources().getDimension(R.dimen.storage_and_ram_donut_clean_move_to_x_rtl);
            } else {
                translate_x = context.getResources().getDimension(R.dimen.storage_and_ram_donut_clean_move_to_x);
            }
            if (isPropertyEnabled(NORMAL_SYSTEM)) {
                layout_height_cleaning = (int) context.getResources()
                        .getDimension(R.dimen.storage_and_ram_pie_chart_cleaning_layout_height_chn);
            } else {
                layout_height_cleaning = (int) context.getResources()
                        .getDimension(R.dimen.storage_and_ram_pie_chart_cleaning_layout_height);
            }

        }
        // The RAM area height animates from its current layout-params height to the cleaning
        // height.
        animateCleanLayout(ramInformationLayout.getLayoutParams().height,
                layout_height_cleaning);

        // The donut starts shifted by the negative move distance and slides back to its laid-out
        // position. At the same time it scales from scale_from to scale_to around its top-left
        // corner.
        TranslateAnimation trns_animation = new TranslateAnimation(-translate_x,
                0, -translate_y, 0);
        ScaleAnimation scl_animation = new ScaleAnimation(scale_from, scale_to,
                scale_from, scale_to, ScaleAnimation.RELATIVE_TO_SELF, 0.0f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.0f);
        scl_animation.setDuration(DONUT_ANIM_DUR);
        scl_animation.setInterpolator(new SineInOut80());
        trns_animation.setDuration(DONUT_ANIM_DUR);
        trns_animation.setInterpolator(new SineInOut80());

        // The list moves by the translate-to dimension less the current list header height, and
        // ExpandAnimationListener gets the same delta.
        float scaleDelta = context.getResources().getDimension(R.dimen.ram_china_app_list_translate_to)
                - listHeaderLayout.getHeight();

        TranslateAnimation scale = new TranslateAnimation(0, 0, 0, scaleDelta);
        // listView translation
        scale.setDuration(DONUT_ANIM_DUR);
        scale.setInterpolator(new SineInOut80());
        // setFillAfter keeps the list and the button panel at their end positions once the
        // animations stop.
        scale.setFillAfter(true);
        scale.setAnimationListener(new ExpandAnimationListener(this, scaleDelta));

        // kill all button translation
        TranslateAnimation buttonTranslate = new TranslateAnimation(0, 0, 0, context.getResources().getDimension(R.dimen.end_all_button_translate_to));
        buttonTranslate.setDuration(DONUT_BUTTON_TRANSLATE_DUR);
        buttonTranslate.setInterpolator(new SineInOut80());
        buttonTranslate.setFillAfter(true);

        // AnimationSet(true) applies its SineInOut80 interpolator to both the scale and the move.
        // AnimationEndMessageListener is notified when the set ends.
        AnimationSet rtScaleAnim = new AnimationSet(true);
        rtScaleAnim.setFillAfter(true);
        rtScaleAnim.setDuration(DONUT_ANIM_DUR);
        rtScaleAnim.setInterpolator(new SineInOut80());
        rtScaleAnim.addAnimation(scl_animation);
        rtScaleAnim.addAnimation(trns_animation);
        rtScaleAnim.setAnimationListener(new AnimationEndMessageListener(this));

        // Earlier animations are cleared and the panel hidden before the new animations start.
        killAllPanel.clearAnimation();
        appsListView.clearAnimation();
        cleanDonut.clearAnimation();
        killAllPanel.setVisibility(View.GONE);
        cleanDonut.startAnimation(rtScaleAnim);
        // Only phone landscape slides the list; portrait and tablet layouts instead hide the list
        // header and the active-apps row.
        if (context.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE
                && !isPropertyEnabled(SCREEN_RES_TABLET)) {
            appsListView.startAnimation(scale);
        } else {
            listHeaderLayout.setVisibility(View.GONE);
            activeApplicationLayout.setVisibility(View.GONE);
        }

        killAllPanel.startAnimation(buttonTranslate);
    }

    /**
     * Shows the clean text, help text and progress bar with a short fade, then enters CLEAN. If a
     * clean is already pending, finishCleaning stops the apps right away and a list refresh is
     * posted one second later.
     */
    private void showCleaningViews() {
        fadeInCleanText();
        Animation textFadeIn = AnimationUtils.loadAnimation(context,
                R.anim.alpha_fade_in);
        textFadeIn.setDuration(FADE_ANIM_CLEAN_TEXT_DUR);
        cleanProgressBar.setVisibility(View.VISIBLE);
        if (cleanRamTextContainer != null) {
            cleanRamTextContainer.setVisibility(View.VISIBLE);
            cleanRamText.setVisibility(View.VISIBLE);
            cleanRamHelpText.setVisibility(View.VISIBLE);
            cleanRamTextContainer.startAnimation(textFadeIn);
        } else {
            cleanRamText.setVisibility(View.VISIBLE);
            cleanRamText.startAnimation(textFadeIn);
            cleanRamHelpText.setVisibility(View.VISIBLE);
            cleanRamHelpText.startAnimation(textFadeIn);
        }
        cleanProgressBar.startAnimation(textFadeIn);
        state = CleanState.CLEAN;
        if (isCleaning) {
            finishCleaning();
            uiHandler.sendEmptyMessageDelayed(MSG_REFRESH_LIST, 1000);
        }
    }

    private void fadeInCleanText() {
        Animation fadeInAnimation = AnimationUtils.loadAnimation(context,
                R.anim.alpha_fade_in);
        // With a container, animating the container fades both texts. Without one, each text gets
        // the same animation on its own.
        if (cleanRamTextContainer != null) {
            cleanRamTextContainer.setVisibility(View.VISIBLE);
            cleanRamText.setVisibility(View.VISIBLE);
            cleanRamHelpText.setVisibility(View.VISIBLE);
            cleanRamTextContainer.startAnimation(fadeInAnimation);
        } else {
            cleanRamText.setVisibility(View.VISIBLE);
            cleanRamText.startAnimation(fadeInAnimation);
            cleanRamHelpText.setVisibility(View.VISIBLE);
            cleanRamHelpText.startAnimation(fadeInAnimation);
        }

    }

    /**
     * Listeners are removed before killAllPackages runs. cleanedKb is preset from the adapter's
     * total memory, and killAllPackages may reset and rebuild it. The adapter lists are trimmed
     * after the apps are stopped.
     */
    final void finishCleaning() {
        cleanEventRegistry.removeListener(registryListener);
        cleanStateTracker.removeListener(trackerListener);
        isCleaning = false;
        cleanedKb = appListAdapter.getTotalMemory();
        killAllPackages();
        appListAdapter.trimLists();
    }

    /**
     * cleanedKb is in kilobytes and is multiplied by KB to get bytes. For example, 30720 KB
     * becomes 31457280 bytes for setSizeText.
     */
    final void showCleanedSize() {
        CommonUtils.setSizeText(context, cleanRamText, cleanedKb * KB,
                R.string.cleared_cache_summary_text,
                R.color.storage_and_ram_clean_info_text_color,
                R.dimen.storage_and_ram_clean_size_text_size
        );
    }

    /**
     * Hides the list header and starts the clean text fade-out, whose listener carries the
     * sequence on.
     */
    final void hideHeaderAndFadeClean() {
        listHeaderLayout.setVisibility(View.GONE);
        fadeOutCleanText();
    }

    /**
     * The background fades in over 200 ms while the tick plays the check_mark frames. The cast
     * needs that background to be an AnimationDrawable.
     */
    final void showCheckMark() {
        Animation fadeInAnimation = AnimationUtils.loadAnimation(context,
                R.anim.alpha_fade_in);
        fadeInAnimation.setDuration(FADE_ANIM_CHECK_MARK_DUR);
        tickImageBg.setVisibility(View.VISIBLE);
        tickImageBg.startAnimation(fadeInAnimation);
        tickImage.setVisibility(View.VISIBLE);
        tickImage
                .setBackgroundResource(R.drawable.check_mark);
        AnimationDrawable frameAnimation = (AnimationDrawable) tickImage
                .getBackground();
        frameAnimation.start();
    }

    private void fadeOutCleanText() {
        Animation fadeOutAnimation = AnimationUtils.loadAnimation(context,
                R.anim.alpha_fade_out);
        fadeOutAnimation.setDuration(FADE_ANIM_CLEAN_TEXT_DUR);
        // INVISIBLE rather than GONE keeps the text's space in the layout while it fades.
        if (cleanRamTextContainer != null) {
            cleanRamTextContainer.setVisibility(View.INVISIBLE);
            cleanRamTextContainer.startAnimation(fadeOutAnimation);
        } else {
            cleanRamText.setVisibility(View.INVISIBLE);
            cleanRamText.startAnimation(fadeOutAnimation);
        }

        // CleanResultAnimListener is attached to the text fade-out. The progress bar fades on its
        // own over PROGRESS_BAR_HIDE_DUR.
        fadeOutAnimation
                .setAnimationListener(new CleanResultAnimListener(this));

        Animation cleanProgbarAnimation = AnimationUtils.loadAnimation(context,
                R.anim.alpha_fade_out);
        cleanProgbarAnimation.setDuration(PROGRESS_BAR_HIDE_DUR);
        cleanProgressBar.clearAnimation();
        cleanProgressBar.setVisibility(View.INVISIBLE);
        cleanProgressBar.startAnimation(cleanProgbarAnimation);
    }

    /**
     * One 200 ms fade-out instance is shared by all the views it hides, and
     * AccessibilityAnimListener is notified when it ends.
     */
    final void hideCheckMark() {
        Animation fadeInAnimation = AnimationUtils.loadAnimation(context,
                R.anim.alpha_fade_out);
        fadeInAnimation.setDuration(200);
        tickImage.setVisibility(View.GONE);
        tickImage.startAnimation(fadeInAnimation);
        tickImageBg.setVisibility(View.GONE);
        tickImageBg.startAnimation(fadeInAnimation);
        if (cleanRamTextContainer != null) {
            cleanRamTextContainer.setVisibility(View.GONE);
            cleanRamTextContainer.startAnimation(fadeInAnimation);
        } else {
            cleanRamText.setVisibility(View.GONE);
            cleanRamText.startAnimation(fadeInAnimation);
            cleanRamHelpText.setVisibility(View.GONE);
            cleanRamHelpText.startAnimation(fadeInAnimation);
        }

        fadeInAnimation
                .setAnimationListener(new AccessibilityAnimListener(this));
    }

    /**
     * Reverses animateDonutClean. The clean donut scales from scale_to back to the starting scale
     * and moves back by the same offset. The button panel slides back in from its shifted
     * position, and the RAM area grows to the full pie-chart height.
     */
    final void animateDonutRestore() {

        float scale_start = CommonUtils.getFloatFromResource(context,
                R.dimen.donut_clean_scale_to);
        float scale_end;
        float translate_x;
        float translate_y;


        if (keyboardDocked) {
            scale_end = CommonUtils.getFloatFromResource(context,
                    R.dimen.donut_clean_scale_to_mkeyboard);
            if (isRtl) {
                translate_x = context.getResources().getDimension(R.dimen.storage_and_ram_donut_clean_move_to_x_rtl_mkeyboard);
            } else {
                translate_x = context.getResources().getDimension(R.dimen.storage_and_ram_donut_clean_move_to_x_mkeyboard);
            }
            translate_y = context.getResources().getDimension(R.dimen.storage_and_ram_donut_clean_move_to_y_mkeyboard);
        } else {
            scale_end = CommonUtils.getFloatFromResource(context,
                    R.dimen.donut_clean_scale_from);
            if (isRtl) {
                translate_x = context.getResources().getDimension(R.dimen.storage_and_ram_donut_clean_move_to_x_rtl);
            } else {
                translate_x = context.getResources().getDimension(R.dimen.storage_and_ram_donut_clean_move_to_x);
            }
            translate_y = context.getResources().getDimension(R.dimen.storage_and_ram_donut_clean_move_to_y);
        }


        Animation fadeInAnimation = new ScaleAnimation(scale_start, scale_end, scale_start,
                scale_end, ScaleAnimation.RELATIVE_TO_SELF, 0.0f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.0f);

        // The move runs from the laid-out position to the negative offset, the opposite direction
        // to the one animateDonutClean used.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                0, -translate_x, 0, -translate_y);
        TranslateAnimation buttonTranslate = new TranslateAnimation(
                0, 0, context
                .getResources().getDimension(R.dimen.end_all_button_translate_to), 0);
        buttonTranslate.setDuration(DONUT_BUTTON_TRANSLATE_DUR);
        buttonTranslate.setInterpolator(new SineInOut80());
        buttonTranslate.setFillAfter(true);

        // The set runs for 500 ms and keeps its end state. RamAnimEndListener is notified when it
        // ends.
        final AnimationSet animSet = new AnimationSet(true);
        animSet.setDuration(500);
        animSet.addAnimation(fadeInAnimation);
        animSet.addAnimation(translateAnimation);
        animSet.setFillAfter(true);
        animSet.setAnimationListener(new RamAnimEndListener(this));
        cleanDonut.clearAnimation();
        cleanDonut.startAnimation(animSet);
        killAllPanel.clearAnimation();
        killAllPanel.setVisibility(View.VISIBLE);
        killAllPanel.startAnimation(buttonTranslate);

        animateCleanLayout(ramInformationLayout.getLayoutParams().height,
                (int) context.getResources().getDimension(R.dimen.storage_and_ram_pie_chart_layout_height));

    }

    private void clearKillAllAnimation() {
        killAllPanel.clearAnimation();
    }

    /**
     * Returns null outside auto-run mode.
     */
    public RamTabController getAutoRunController() {
        return autoRunController;
    }

    /**
     * Each call builds a new animation so that different start offsets can be staggered. Every one
     * lasts FADE_IN_DUR, which is 200 ms.
     */
    private Animation createFadeIn(int delay) {
        Animation fadeIn = AnimationUtils.loadAnimation(context,
                R.anim.alpha_fade_in);
        SineInOut80 interpolator = new SineInOut80();
        fadeIn.setStartOffset(delay);
        fadeIn.setDuration(FADE_IN_DUR);
        fadeIn.setInterpolator(interpolator);
        return fadeIn;
    }

    /**
     * On the first reveal it posts MSG_DETAIL_SHOWN after FADE_IN_DUR. A normal entry shows the
     * five detail texts at once and sets listVisible. After a dashboard entry or list deletion,
     * the texts fade in 100 ms apart and CompletionAnimListener waits on the last one.
     */
    final void showDetailViews() {
        if (!listVisible) {
            uiHandler.sendEmptyMessageDelayed(MSG_DETAIL_SHOWN, FADE_IN_DUR);
        }
        ramDataInfoLayout.setVisibility(View.VISIBLE);
        if (!fromDashboard && state != CleanState.LIST_DELETION) {
            usedText.setVisibility(View.VISIBLE);
            freePercentText.setVisibility(View.VISIBLE);
            freeRamText.setVisibility(View.VISIBLE);
            totalRamText.setVisibility(View.VISIBLE);
            occupiedRamText.setVisibility(View.VISIBLE);
            listVisible = true;
            state = CleanState.NONE;

        } else {
            // Offsets run from 100 to 500 ms. The free RAM text, for example, starts 500 ms after
            // this call and finishes at 700 ms.
            Animation percentAnim = createFadeIn(100);
            freePercentText.setVisibility(View.VISIBLE);
            freePercentText.startAnimation(percentAnim);

            final Animation totalAnim = createFadeIn(200);
            totalRamText.setVisibility(View.VISIBLE);
            totalRamText.startAnimation(totalAnim);

            final Animation usedAnim = createFadeIn(300);
            usedText.setVisibility(View.VISIBLE);
            usedText.startAnimation(usedAnim);

            final Animation occupiedAnim = createFadeIn(400);
            occupiedRamText.setVisibility(View.VISIBLE);
            occupiedRamText.startAnimation(occupiedAnim);

            Animation freeAnim = createFadeIn(500);
            freeRamText.setVisibility(View.VISIBLE);
            freeRamText.startAnimation(freeAnim);

            freeAnim.setAnimationListener(new CompletionAnimListener(this));

            fromDashboard = false;
            state = CleanState.NONE;
        }
        // set the descendants to focusable
        if (isAutoRunMode) {
            if (null != appsListView && appsListView.getCount() > 0) {
                appsListView.setFocusable(true);
                appsListView.setItemsCanFocus(true);
                appsListView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
                try {
                    ListView.class.getMethod("setHoverScrollMode", boolean.class).invoke(appsListView, true);
                } catch (ReflectiveOperationException e) {
                    Log.secW(TAG, "NoSuchMethod : setHoverScrollMode");
                }
            }

        }
    }

    final void showRunningApps() {

        // Only a dashboard entry fades the running apps block in; otherwise it simply appears.
        if (fromDashboard) {
            runningAppsLayout.setVisibility(View.VISIBLE);
            Animation runningAppFadeAnim = createFadeIn(0);
            runningAppsLayout.startAnimation(runningAppFadeAnim);
        } else {
            runningAppsLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Updates the texts only when MemoryMonitor reports new data or a first fill is pending. Used
     * memory is total minus available. For example, total 4096 MB and free 1536 MB give used 2560
     * MB, usedPercent 37 and a displayed 63.
     */
    final void refreshRamInfo() {
        if (ramInfoProvider.refreshMemoryInfo() || dataPending) {
            dataPending = false;

            long free, total, used;
            free = ramInfoProvider.getAvailMem();
            total = ramInfoProvider.getTotalMem();
            used = total - free;
            // A zero total leaves usedPercent at 0 instead of dividing by zero.
            usedPercent = total == 0 ? 0 : (int) (free * 100 / total);
            // Colours are chosen before the texts and graph are built, so both use the new
            // palette.
            updateGraphColors();
            setFreePercentText(
                    freePercentText,
                    String.format(
                            context.getResources().getString(
                                    R.string.used_percentage), (int)
                                    (100.0f - usedPercent)));

            occupiedRamText.setText(String.format(systemAppLabel, CommonUtils
                    .formatStorageSize(context, used)));
            freeRamText
                    .setText(CommonUtils
                            .formatSizeWithTemplate(context, free, R.string
                                    .free_percentage));

            // The detailed graph is redrawn only after the details are visible and while no clean
            // is in progress.
            if (listVisible && state == CleanState.NONE) {
                updateGraphWithDetail();
            }
        }
    }

    /**
     * The total shown is the RAM tier size from CommonUtils. The reserved part is that size minus
     * the total MemoryMonitor reports; for example, a 4096 MB tier with 3686 MB reported leaves
     * 410 MB.
     */
    private void updateTotalRam() {
        // usedPercent and the colours change here only when fresh memory data arrived.
        if (ramInfoProvider.refreshMemoryInfo()) {
            long free, total;
            free = ramInfoProvider.getAvailMem();
            total = ramInfoProvider.getTotalMem();
            usedPercent = total == 0 ? 0 : (int) (free * 100 / total);
            updateGraphColors();
        }

        long totalRamSize = CommonUtils
                .getRamTierBytes(context);
        long reservedMem = totalRamSize - ramInfoProvider.getTotalMem();
        totalRamText.setText(String.format(context.getResources().getString(R.string.ram_total_size),
                CommonUtils.formatSizeNumber(totalRamSize), CommonUtils.getSizeUnit(context, totalRamSize),
                CommonUtils.formatSizeNumber(reservedMem), CommonUtils.getSizeUnit(context, reservedMem)));
    }

    /**
     * During list deletion or a pending clean, it marks the CPU monitor dirty, refreshes each
     * main-list item's PSS, re-sorts the list and sets the divider. Otherwise it may redraw the
     * graph, registers both listeners and schedules MSG_REFRESH_RAM in three seconds.
     */
    private void refreshCleanStatus() {
        if (state == CleanState.LIST_DELETION || isCleaning) {
            cleanStateTracker.markDirty();
            if (appListAdapter.getAppList() != null) {
                for (AppItem item : appListAdapter.getAppList()) {
                    item.setMemoryKb(ramInfoProvider.getAppPss(item));
                }
                appListAdapter.sortList(appListAdapter.getAppList());
            }

            if (null != dividerLine) {
                if (appListAdapter.getAppList() == null || appListAdapter.getAppList().isEmpty()) {
                    dividerLine.setVisibility(View.GONE);
                } else {
                    dividerLine.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // The graph is redrawn only when the details are visible, no clean is in progress and
            // the fragment is not paused.
            if (listVisible && state == CleanState.NONE && !isPaused) {
                updateRamGraph(false);
            }

            cleanEventRegistry.addListener(registryListener);
            cleanStateTracker.addListener(trackerListener);
            // Each call posts one more delayed refresh. The end-all click and unregisterListeners
            // remove these messages.
            uiHandler.sendEmptyMessageDelayed(MSG_REFRESH_RAM,
                    3000);
        }
    }

    /**
     * Builds the donut with a detail anchor on the used segment: x comes from computeDetailX and y
     * is the vertical centre of usedText. When usedText has not been laid out, getY is 0, and y is
     * estimated by centring the three texts inside the pie-chart height less its margins.
     */
    void updateRamGraph(boolean fadeIn) {
        ArrayList<GraphSegment> segments = new ArrayList<GraphSegment>();
        // When usedPercent is 0, only the background segment is added and no anchor is computed.
        if (usedPercent > 0) {
            usedText.measure(0, 0);
            occupiedRamText.measure(0, 0);
            freeRamText.measure(0, 0);
            int detailY = usedText.getY() != 0 ?
                    (int) (usedText.getY() +
                            context.getResources().getDimension(
                                    R.dimen.ram_detail_container_margin_top) +
                            usedText.getMeasuredHeight() / 2)
                    : (int) (((int) (context
                    .getResources()
                    .getDimension(
                            R.dimen.ram_pie_chart_layout_height)
                    -
                    context.getResources().getDimension(
                            R.dimen.ram_detail_container_margin_top)
                    -
                    context.getResources().getDimension(
                            R.dimen.ram_detail_container_margin_bottom)
                    - usedText.getMeasuredHeight()
                    - context.getResources().getDimension(
                    R.dimen.storage_and_ram_text_container_top_margin) -
                    occupiedRamText.getMeasuredHeight() - freeRamText
                    .getMeasuredHeight()) / 2)
                    +
                    context.getResources().getDimension(
                            R.dimen.ram_detail_container_margin_top) +
                    usedText.getMeasuredHeight() / 2);

            segments.add(new GraphSegment(100 - usedPercent, CommonUtils
                    .toHexColor(usedGraphColor),
                    computeDetailX(usedText), detailY));

        }

        // free
        segments.add(new GraphSegment(usedPercent, CommonUtils
                .toHexColor(graphBackgroundColor)));
        ramDonut.setData(segments,
                CommonUtils.toHexColor(subGraphLineColor));
        // fadeIn passes true to animateToDetail. Otherwise false is passed and startDrawLine is
        // also called.
        if (fadeIn) {
            ramDonut.animateToDetail(true, 500);
        } else {
            ramDonut.animateToDetail(false, 500);
            ramDonut.startDrawLine();
        }
    }

    /**
     * Variant without detail anchors, used for the first draw. Here the background segment is the
     * one skipped at 0, so a percent of 0 draws 100 in the used colour.
     */
    private void updateRamGraphPercent(float percent) {
        ArrayList<GraphSegment> segments = new ArrayList<GraphSegment>();

        segments.add(new GraphSegment(100 - percent, CommonUtils
                .toHexColor(usedGraphColor)));
        if (percent > 0) {
            segments.add(new GraphSegment(percent, CommonUtils
                    .toHexColor(graphBackgroundColor)));
        }

        ramDonut.setData(segments,
                CommonUtils.toHexColor(subGraphLineColor));
        ramDonut.animateToDetail(false, 500);
    }

    /**
     * Same segments as updateRamGraph, but y always comes from the laid-out usedText, and
     * showDetail is called instead of an animation.
     */
    private void updateGraphWithDetail() {
        ArrayList<GraphSegment> segments = new ArrayList<GraphSegment>();
        if (usedPercent > 0) {
            int detailY = (int) (usedText.getY() + context.getResources().getDimension(
                    R.dimen.ram_detail_container_margin_top) + usedText.getMeasuredHeight() / 2);
            segments.add(new GraphSegment(100 - usedPercent, CommonUtils
                    .toHexColor(usedGraphColor),
                    computeDetailX(usedText), detailY));
        }
        segments.add(new GraphSegment(usedPercent, CommonUtils
                .toHexColor(graphBackgroundColor)));
        ramDonut.setData(segments,
                CommonUtils.toHexColor(subGraphLineColor));
        ramDonut.showDetail();
    }

    /**
     * Bytes per kilobyte. Kilobyte figures from the adapter and the monitor are multiplied by it
     * before size formatting.
     */
    protected static final int KB = 1024;
    /**
     * Durations in milliseconds for the fades, the donut and list moves, and the button slide.
     */
    private static final long FADE_IN_DUR = 200;
    private static final long DONUT_ANIM_DUR = 650;
    private static final long DONUT_BUTTON_TRANSLATE_DUR = 500;
    private static final long FADE_ANIM_CLEAN_TEXT_DUR = 150;
    private static final long FADE_ANIM_CHECK_MARK_DUR = 200;
    private static final long PROGRESS_BAR_HIDE_DUR = 100;
    /**
     * Looked up from contentLayout in onCreateView. Its layout-params height is the start value
     * for both height animations, and it is the base for the detail-text views.
     */
    View ramInformationLayout;
    View ramDataInfoLayout;

    /**
     * Gives the larger absolute size to a single character: the one at the first position where
     * the localized percent string appears in s.
     */
    private void setFreePercentText(TextView freePercentText, String s) {
        Spannable spannable = new SpannableString(s);
        String percent = context.getResources().getString(R.string.percent);
        int pos = s.indexOf(percent);
        final AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan((int) context.getResources()
                .getDimension(R.dimen.storage_and_ram_free_percentage_size));
        spannable.setSpan(sizeSpan, pos, pos + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        freePercentText.setText(spannable);

    }

    /**
     * Sets the fine or high-usage palette for the graph and for the percent and status texts. The
     * logged value is usedPercent, which holds the free share.
     */
    private void updateGraphColors() {
        Log.secD(TAG, "Setting color and status. Free percent = " + usedPercent);
        if ((100 - usedPercent) < (100 + 1)) {
            usedGraphColor = context.getResources().getColor(R.color.status_fine_graph_color);
            graphBackgroundColor = context.getResources().getColor(R.color.status_fine_graph_bg_color);
            freePercentText.setTextColor(context.getResources().getColor(R.color.status_fine_percentage_text_color));
            usedText.setTextColor(context.getResources().getColor(R.color.status_fine_status_text_color));
            subGraphLineColor = context.getResources().getColor(R.color.status_fine_sub_graph_line_color);
        } else {
            usedGraphColor = context.getResources().getColor(R.color.status_high_usage_graph_color);
            graphBackgroundColor = context.getResources().getColor(R.color.status_high_usage_graph_bg_color);
            freePercentText.setTextColor(context.getResources().getColor(R.color.status_high_usage_percentage_text_color));
            usedText.setTextColor(context.getResources().getColor(R.color.status_high_usage_status_text_color));
            subGraphLineColor = context.getResources().getColor(R.color.status_high_usage_sub_graph_line_color);
        }
    }

    enum CleanState {
        NONE, CLEAN, LIST_DELETION, WAIT_FOR_RAM_UPDATE
    }

    DonutGraphEffect ramDonut;

    /**
     * Receives either a fresh package list or, with null, only a refresh signal. Outside
     * NORMAL_SYSTEM, items are split by isSelected into two lists and the selected ones are
     * sorted. Under NORMAL_SYSTEM, apps without a launch intent are dropped and the rest are split
     * into key apps known to the auto-run controller and other apps.
     */
    void onPackageListChanged(List<AppItem> list,
                              boolean isOnlyTimeUpdate) {
        boolean needNotify = false;

        if (list != null) {
            Log.secI(TAG, "onChangedPackageList() : newList");
            if (!isPropertyEnabled(NORMAL_SYSTEM)) {

                final List<AppItem> hidden = new ArrayList<AppItem>();//normallist
                final List<AppItem> visible = new ArrayList<AppItem>();//activelist

                for (final AppItem item : list) {
                    if (item.isSelected()) {
                        visible.add(item);
                    } else {
                        hidden.add(item);
                    }
                }

                appListAdapter.sortList(visible);
                appListAdapter.setAppLists(visible, hidden);
            } else {
                final List<AppItem> keyApps = new ArrayList<AppItem>();
                final List<AppItem> allApps = new ArrayList<AppItem>();
                // tempallApps starts as a copy of the whole list and loses every non-launchable
                // item. That leaves both groups together in their original order.
                List<AppItem> tempallApps = new ArrayList<AppItem>(list);
                PackageManager pm = this.context.getPackageManager();
                for (final AppItem item : list) {
                    Intent launchable = pm.getLaunchIntentForPackage(item.getPackageName());
                    if (launchable != null) {
                        // This branch calls autoRunController without a null check, so the
                        // controller must exist whenever NORMAL_SYSTEM is on and a list arrives.
                        if (autoRunController.containsPackage(item.getPackageName())) {
                            keyApps.add(item);
                        } else {
                            allApps.add(item);
                        }
                    } else {
                        tempallApps.remove(item);
                    }
                }

                appListAdapter.setAllLists(tempallApps, keyApps, allApps);
                if (keyApps.size() > 0) {
                    activeAppsDetailText.setVisibility(View.VISIBLE);
                }
            }
            // The survey value counts every received item, including those dropped as
            // non-launchable.
            SmartManagerUtils.sendFeatureSurveyValue(context, "0959",
                    list.size());
            needNotify = true;
        } else {
            Log.secI(TAG, "onChangedPackageList() : sort=" + isOnlyTimeUpdate);
            if (isOnlyTimeUpdate && isPropertyEnabled(NORMAL_SYSTEM)) {
                appListAdapter.refreshSections();
            }
        }
        // The button state, counts and adapter refresh run for both a new list and the null case.
        // The tab controller is told only when a new list arrived.
        updateButtonsState();
        updateActiveAppsCount();
        appListAdapter.notifyDataSetChanged();
        if (needNotify) {
            if (isAutoRunMode && autoRunController != null) {
                autoRunController.refreshList();
            } else if (isLegacyMode && controller != null) {
                controller.notifyAdapterChanged();
            }
        }
    }

    /**
     * appCount is the main list size plus the active list size, with a null list counting as 0.
     * For example, 3 and 2 give 5.
     */
    private void updateActiveAppsCount() {

        int appCount = 0;

        int maincount = appListAdapter.getAppList() != null ? appListAdapter.getAppList().size() : 0;
        int activecount = appListAdapter.getActiveAppList() != null ? appListAdapter.getActiveAppList().size() : 0;
        appCount = maincount + activecount;

        if ((appListAdapter.getAppList() == null || appListAdapter.getAppList().isEmpty())
                && (appListAdapter.getActiveAppList() == null || appListAdapter.getActiveAppList().isEmpty()))
            appCount = 0;
        // The summary text and its content description are set only outside auto-run mode, because
        // onCreateView hides the summary view in that mode.
        if (!isPropertyEnabled(FEATURE_AUTO_RUN)) {
            activeAppsSummaryText.setText(String.format(context.getResources()
                    .getString(R.string.active_apps_title), appCount));

            String summaryText =
                    context.getResources().getString(R.string.header_description,
                            activeAppsSummaryText
                                    .getText());
            activeAppsSummaryText.setContentDescription(summaryText);
        }
        if (isAutoRunMode && autoRunController != null) {
            autoRunController.updateAppsCount(appCount);
        } else if (isLegacyMode) {
            controller.setActiveCount(appCount);
        }

        // A count of zero hides the list header. A non-zero count shows it only after the details
        // are visible, and under NORMAL_SYSTEM an empty normal list hides the detail text.
        if (appCount == 0) {
            listHeaderLayout.setVisibility(View.GONE);
        } else {
            if (listVisible) {
                listHeaderLayout.setVisibility(View.VISIBLE);
            }
            if (isPropertyEnabled(NORMAL_SYSTEM) && appListAdapter.getNormalAppList() != null) {
                if (appListAdapter.getNormalAppList().size() == 0)
                    activeAppsDetailText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Handler(Callback) binds to the looper of the thread that constructs the fragment. Both
     * callbacks receive this fragment.
     */
    Handler uiHandler = new Handler(new RamFragmentHandler(this));
    Handler legacyHandler = new Handler(new CommandHandlerCallback(this));
    /**
     * Listener objects for the list, created once per fragment and handed to the adapter and the
     * list view in onCreateView.
     */
    private AdapterView.OnItemClickListener itemClickListener = new RunningAppClickListener(
            RamFragment.this);
    private View.OnClickListener headerClickListener = new ListButtonClickListener(RamFragment.this);
    private View.OnTouchListener touchListener = new ListItemTouchListener(RamFragment.this);

    /**
     * Unregisters the listeners and stops the periodic RAM refresh.
     */
    void unregisterListeners() {
        cleanEventRegistry.removeListener(registryListener);
        cleanStateTracker.removeListener(trackerListener);
        uiHandler.removeMessages(MSG_REFRESH_RAM);
        // isCleaning is reset as well, so showCleaningViews and refreshCleanStatus no longer treat
        // a clean as pending after a pause.
        isCleaning = false;
    }

    /**
     * Stops one app and removes it from the adapter. Auto-run packages go out in a one-element
     * policy broadcast, frozen packages are stopped with the true flag, and all others with false.
     * Memory is in kilobytes, taken from the adapter or from fresh PSS when the adapter has none.
     */
    void onPackageCleared(AppItem info) {
        final String packageName = info.getPackageName();
        long memory;
        memory = appListAdapter.getAppMemory(info);
        ArrayList<String> childList = new ArrayList<>();
        if (isPropertyEnabled(NORMAL_SYSTEM) && !appListAdapter.isMemoryAvailable()) {
            ramInfoProvider.refreshMemoryInfo();
            memory = ramInfoProvider.getAppPss(info);
        }
        if (isPropertyEnabled(FEATURE_AUTO_RUN)
                && null != autoRunController && autoRunController.containsPackage(packageName)) {
            childList.add(packageName);
            context.sendBroadcast(new IntentFactory().getAutoRunPolicyIntent(childList));
        } else if (frozenPackages.contains(packageName)) {
            // frozen package
            cacheManager.stopPackage(packageName, true);
        } else {
            // Stop package
            cacheManager.stopPackage(packageName, false);
        }
        appListAdapter.removeApp(info);

        // The NORMAL_SYSTEM toast formats kilobytes as bytes. For example, 20480 KB becomes
        // 20971520 bytes.
        if (isPropertyEnabled(NORMAL_SYSTEM)) {
            String textToDisplay =
                    String.format(
                            context.getResources().getString(
                                    R.string.cleared_cache_summary_text),
                            CommonUtils.formatSizeNumber(memory * KB),
                            CommonUtils.getSizeUnit(context, memory * KB));
            Toast.makeText(context,
                    textToDisplay, Toast.LENGTH_SHORT).show();
        }
        // Refresh processes, if remaining
        if (appListAdapter.getCount() > 0) {
            onPackageListChanged(null, false);
        } else {
            cleanEventRegistry.removeListener(registryListener);
            cleanStateTracker.removeListener(trackerListener);
            appListAdapter.notifyDataSetChanged();
            updateButtonsState();
            refreshRamInfo();
            updateActiveAppsCount();
            isCleaning = false;
        }
    }

    /**
     * Only APP_FREEZER_LOADER yields a loader, and any other id returns null. All columns of the
     * freezer table are queried, ordered by lastUsedTime ascending.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        Loader<Cursor> l = null;

        switch (id) {
            case APP_FREEZER_LOADER:
                l = new CursorLoader(
                        context,
                        SmContract.AppFreezer.CONTENT_URI,
                        null,
                        null,
                        null, "lastUsedTime ASC");
                break;
        }
        return l;
    }

    /**
     * Sets the top margin of the given view.
     */
    void setTopMargin(View tv, int topMargin) {
        ((ViewGroup.MarginLayoutParams) tv.getLayoutParams()).topMargin = topMargin;
        // requestLayout makes the new margin take effect. The view's params must be
        // MarginLayoutParams, or the cast fails.
        tv.requestLayout();
    }

    /**
     * Returns the x at which the detail line ends: the pie-chart layout width, less the start,
     * text-end and line-end margins, less the pixel width of the first text line. For example, a
     * width of 360, margins summing to 60 and text 100 wide give 200.
     */
    private int computeDetailX(TextView detail) {
        View parent = (View) detail.getParent();
        detail.measure(0, 0);
        Rect bounds = new Rect();
        Paint textPaint = detail.getPaint();
        // Only the first line of text is measured, up to getLineEnd(0).
        int endLine = detail.getLayout().getLineEnd(0);
        textPaint.getTextBounds(detail.getText().toString(), 0, endLine, bounds);
        int width = bounds.width();
        float widthFixed = context.getResources().getDimension(R.dimen
                .sub_donut_layout_margin_start) + context.getResources()
                .getDimension(
                        R.dimen.sub_donut_layout_text_end_margin) +
                context.getResources().getDimension(R.dimen
                        .sub_donut_line_end_margin);
        int finalWidth = (int) (context.getResources().getDimension(R.dimen
                .storage_and_ram_pie_chart_layout_width) - widthFixed) - width;
        // The view is measured again, bounded by the parent's size with AT_MOST, after the
        // unconstrained measure used for the bounds.
        detail.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec
                .AT_MOST), View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec
                .AT_MOST));
        return finalWidth;
    }

    /**
     * In portrait or tablet layouts with an empty normal list, the parent RAM area returns to the
     * full pie-chart height and a layout pass is requested.
     */
    final void resetInfoLayoutHeight() {
        if ((context.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT || isPropertyEnabled(SCREEN_RES_TABLET))
                && appListAdapter.getNormalAppList().size() == 0) {
            parentRamInfoLayout.getLayoutParams().height = (int) context.getResources()
                    .getDimension(R.dimen.storage_and_ram_pie_chart_layout_height);
            parentRamInfoLayout.requestLayout();
        }
    }
}

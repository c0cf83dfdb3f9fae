/*
 * Shows device storage as a donut graph of used, junk and free space and runs a junk scan and
 * cleanup with a chain of view animations. onCreateView picks a layout from system properties,
 * binds the views, reads total and available sizes (possibly overridden by dashboard intent
 * extras), draws the first donut and registers a media-scan receiver. onResume starts a scan
 * through JunkScanner, and the clean button starts fadeOutFileDetail and then the clean
 * animations. The size fields totalSize, availableSize, junkSize and clearedSize are shared by
 * every percentage and text update. Package-visible fields and methods are reachable from the
 * handler, listener and runnable objects that are built with this fragment.
 */
package com.samsung.android.sm.ui.storage;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.samsung.android.sm.R;
import com.samsung.android.sm.base.IntentFactory;
import com.samsung.android.sm.base.SmApplication;
import com.samsung.android.sm.base.SmartManagerUtils;
import com.samsung.android.sm.common.CommonUtils;
import com.samsung.android.sm.opt.storage.JunkScanner;
import com.samsung.android.sm.opt.storage.StorageSizeClient;
import com.samsung.android.sm.ui.storage.category.UserFileCategoryFragment;
import com.samsung.android.sm.ui.storage.tablet.UserFileActivityTablet;
import com.samsung.android.sm.ui.visualeffect.graph.DonutGraphEffect;
import com.samsung.android.sm.ui.visualeffect.graph.donut.GraphSegment;

import java.util.ArrayList;

public class StorageFragment extends Fragment implements View.OnClickListener {

    static final String TAG = StorageFragment.class.getSimpleName();
    /**
     * Codes for messages sent to handler. MSG_STORAGE_SCAN_COMPLETE is also passed to
     * junkScanner.startScan, and MSG_STORAGE_CLEAN_COMPLETE is sent both after a clean and from
     * onResume when a clean was already requested.
     */
    private static final int MSG_DISABLE_TOUCH = 4099;
    private static final int MSG_ENABLE_TOUCH = 4100;
    private static final int MSG_REFRESH_DONUT = 4102;
    private static final int MSG_STORAGE_SCAN_COMPLETE = 4096;
    private static final int MSG_STORAGE_CLEAN_COMPLETE = 4097;
    /**
     * Free space, first read in bindViews and re-read by refreshStorageSizes; every percentage
     * divides it by totalSize.
     */
    long availableSize;
    TextView usedText;
    /**
     * Capacity read in bindViews and optionally replaced by the dashboard extra in
     * setupInfoLayouts; refreshStorageSizes keeps it as it is.
     */
    long totalSize = 0;
    private ScrollView mainScrollView;
    private StorageSizeClient storageSizeTracker;
    /**
     * Set in onPause so the next onResume knows it is a return and re-registers the receiver and
     * re-enables touch.
     */
    private boolean wasPaused = false;
    View dataInfoLayout;
    ScrollView fileDetailScrollView;
    TextView cleanStorageText;
    private TextView junkListHeader;
    private ProgressBar cleanProgressBar;
    ProgressBar scanProgressBar;
    private ImageView tickImage;
    private ImageView tickImageBg;
    private TextView cacheSummary;
    private TextView cacheHeader;
    private TextView userDataHeader;
    private RelativeLayout cleanSdkPanel;
    /**
     * Size reported as junk; it drives the junk donut segment, the cache text and whether
     * updateCleanButtons enables the clean buttons.
     */
    long junkSize = 0;
    long clearedSize = 0;
    /**
     * One-shot flag: when set, the next updateCacheSize shows clearedSummaryText instead of the
     * default summary and then clears it.
     */
    boolean clearedSummaryPending = false;
    String clearedSummaryText = "";
    /**
     * Set by startCleanup; onResume reads it with the adapter's item count to decide between a
     * fresh scan and re-sending the clean-complete message.
     */
    boolean cleanRequested;
    /**
     * Holds the code of the last delayed message queued in startCleanAnimation.
     */
    int messageWhat;
    private BroadcastReceiver mediaScanReceiver;
    Resources resources;
    Context context;
    int graphColor;
    int junkColor;
    int graphBgColor;
    int subGraphLineColor;
    DonutGraphEffect subDonutGraph;
    DonutGraphEffect cleanDonutGraph;
    Button storageDetailButton;
    TextView usedPercentText;
    TextView scanningText;
    private TextView freeText;
    private TextView occupiedCacheText;
    private TextView normalFilesText;
    TextView totalStorageText;
    private Button cacheCleanButton;
    View informationLayout;
    boolean directionRtl;
    private Button cacheCleanDetailButton;
    private Button userDataCheckButton;
    JunkScanner junkScanner;
    ListView junkListView;
    LinearLayout junkListLayout;
    JunkListAdapter junkListAdapter;
    private TextView fileListText;
    boolean useMkeyboardLayout;
    /**
     * These helpers are created at field initialisation, each holding this fragment, so they exist
     * before onCreateView uses them.
     */
    private StorageSizeClient.SizeListener storageListener = new StorageStateListener(StorageFragment.this);
    Runnable updateRunnable = new UpdateRunnable(StorageFragment.this);
    private JunkScanner.CleanListener scanCallback = new ScanResultCallback(StorageFragment.this);
    Handler handler = new StorageMessageHandler(StorageFragment.this);

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // context must be set first, because bindViews, setupInfoLayouts and every update method
        // read it.
        context = getActivity();
        // The keyboard-cover check is only made above API 21; a NoSuchFieldError from it falls
        // back to the non-keyboard layouts.
        try {
            if (Build.VERSION.SDK_INT > 21) {
                useMkeyboardLayout = CommonUtils.isMobileKeyboardCovered(context);
            }
        } catch (NoSuchFieldError e) {
            e.printStackTrace();
            useMkeyboardLayout = false;
        }
        View inflatedView;
        // Layout choice has a fixed priority: the deep-clean property wins, then the keyboard
        // cover, then tablet, then the default layout.
        if (SmApplication.isPropertyEnabled("chn.storage.deap_clean")) {
            inflatedView = layoutInflater.inflate(R.layout.storage_fragment_chn, viewGroup, false);
        } else if (useMkeyboardLayout) {
            inflatedView = layoutInflater.inflate(R.layout.storage_fragment_mkeyboard, viewGroup, false);
        } else if (SmApplication.isPropertyEnabled("screen.res.tablet")) {
            inflatedView = layoutInflater.inflate(R.layout.storage_fragment_tablet, viewGroup, false);
        } else {
            inflatedView = layoutInflater.inflate(R.layout.storage_fragment, viewGroup, false);
        }
        resources = context.getResources();
        storageSizeTracker = new StorageSizeClient(context, storageListener);
        junkScanner = new JunkScanner(context);
        // bindViews must run before setupInfoLayouts, which draws the donut with the graphs and
        // sizes bound here.
        bindViews(inflatedView);
        // Only added on a fresh creation; after recreation the fragment manager restores the
        // earlier child, so adding again would duplicate it.
        if (SmApplication.isPropertyEnabled("chn.storage.deap_clean") && savedInstanceState == null) {
            UserFileCategoryFragment userFileCategoryFragment = new UserFileCategoryFragment();
            getFragmentManager().beginTransaction().add(R.id.user_data_category, userFileCategoryFragment)
                    .commit();
        }
        setupInfoLayouts(inflatedView);
        // These fill the texts from the sizes gathered so far; junkSize is still 0 until a scan
        // reports.
        updateUsedPercent();
        updateCacheSize();
        updateNormalFileSize();
        registerMediaScanReceiver();
        return inflatedView;
    }

    /**
     * Finds every view, wires click listeners and sets up both donut graphs. It also reads
     * totalSize and availableSize for the first time. The views it looks up must exist in
     * whichever layout onCreateView inflated.
     */
    private void bindViews(View v) {
        mainScrollView = (ScrollView) v.findViewById(R.id.main_scroll_view);
        usedPercentText = (TextView) v.findViewById(R.id.storage_used_percent);
        scanningText = (TextView) v.findViewById(R.id.scanning_data);
        scanProgressBar = (ProgressBar) v.findViewById(R.id.scan_progress_bar);
        freeText = (TextView) v.findViewById(R.id.storage_free);
        occupiedCacheText = (TextView) v.findViewById(R.id.occupied_cache);
        normalFilesText = (TextView) v.findViewById(R.id.normal_files);
        totalStorageText = (TextView) v.findViewById(R.id.total_storage);
        usedText = (TextView) v.findViewById(R.id.used_text);
        storageDetailButton = (Button) v.findViewById(R.id.storage_detail);
        storageDetailButton.setOnClickListener(this);
        // The detail button stays hidden until fadeInStorageInfo shows it.
        storageDetailButton.setVisibility(View.INVISIBLE);
        int graphSize;
        int graphHeight = (int) context.getResources().getDimension(R.dimen.sub_donut_height);
        // Portrait centres the graph from the real display width, e.g. a 1080 wide display with a
        // 60 start margin gives 1020; landscape uses the fixed pie-chart layout width minus the
        // same margin.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            graphSize = size.x - (int) context.getResources().getDimension(R.dimen.sub_donut_layout_margin_start);
        } else {
            graphSize = (int) (context.getResources().getDimension(R.dimen.storage_and_ram_pie_chart_layout_width)
                    - context.getResources().getDimension(R.dimen.sub_donut_layout_margin_start));
        }
        subDonutGraph = (DonutGraphEffect) v.findViewById(R.id.storage_sub_donut);
        int radius = (int) resources.getDimension(R.dimen.sub_donut_radius);
        subDonutGraph.setupDonut(0, (int) resources.getDimension(R.dimen.sub_donut_layout_margin_top), radius);

        subDonutGraph.setCenter(graphSize, graphHeight);
        subDonutGraph.setDirectionRTL(context.getResources()
                .getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL);
        directionRtl = context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        subDonutGraph.setDirectionRTL(directionRtl);
        int cleanRadius = (int) resources.getDimension(R.dimen.storage_and_ram_clean_donut_radius);
        int cleanDia = (int) context.getResources().getDimension(R.dimen.storage_and_ram_clean_donut_dimension);
        // The mobile keyboard layout reuses the sub donut radius for the clean donut
        if (useMkeyboardLayout) {
            cleanDia = (int) context.getResources().getDimension(R.dimen.sub_donut_width);
        } else {
            radius = cleanRadius;
        }
        cleanDonutGraph = (DonutGraphEffect) v.findViewById(R.id.storage_sub_donut_clean);
        cleanDonutGraph.setupDonut(0, 0, radius);
        cleanDonutGraph.setCenter(cleanDia, cleanDia);
        cleanDonutGraph.setDirectionRTL(directionRtl);

        totalSize = CommonUtils.getStorageCapacity(context);
        availableSize = CommonUtils.getAvailableDataBytes();
        totalStorageText
                .setText(CommonUtils.formatSizeWithTemplate(context, totalSize,
                        R.string.total_size));

        cacheHeader = (TextView) v.findViewById(R.id.cache_header);
        // The header's own text is inserted into the header_description template to build its
        // accessibility description; the same is done for the other two headers below.
        String description = context.getResources().getString(R.string.header_description,
                cacheHeader.getText());
        cacheHeader.setContentDescription(description);
        cacheSummary = (TextView) v.findViewById(R.id.cache_summary);
        cacheCleanButton = (Button) v.findViewById(R.id.cache_clean);
        cacheCleanButton.setOnClickListener(this);
        userDataHeader = (TextView) v.findViewById(R.id.user_data_header);
        description = context.getResources().getString(R.string.header_description,
                userDataHeader.getText());
        userDataHeader.setContentDescription(description);
        userDataCheckButton = (Button) v.findViewById(R.id.user_data_check);
        userDataCheckButton.setOnClickListener(this);

        // The detail button is only bound when this property is on, so every later use of
        // cacheCleanDetailButton is guarded by the same property.
        if (SmApplication.isPropertyEnabled("chn.storage.junkfile_list")) {
            if (mainScrollView != null) {
                mainScrollView.smoothScrollTo(0, 0);
            }
            cacheCleanDetailButton = (Button) v.findViewById(R.id.cache_clean_detail);
            cacheCleanDetailButton.setOnClickListener(this);
        }

        fileListText = (TextView) v.findViewById(R.id.file_list);
        fileListText.setOnClickListener(this);
        fileListText.setPaintFlags(fileListText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        junkListHeader = (TextView) v.findViewById(R.id.storage_junk_list_header);
        description = context.getResources().getString(R.string.header_description,
                junkListHeader.getText());

        junkListHeader.setContentDescription(description);

        junkListLayout = (LinearLayout) v.findViewById(R.id.storage_junk_list_layout);

        // The layout params are changed in place, and the cast needs the list layout's parent to
        // be a RelativeLayout in the keyboard layout.
        if (useMkeyboardLayout) {
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) junkListLayout.getLayoutParams();
            layoutParams.topMargin = (int) context.getResources().getDimension(
                    R.dimen.storage_and_ram_clean_layout_list_delta_top_margin_mkeyboard);
        }

        junkListView = (ListView) v.findViewById(R.id.storage_junk_list);
        // The junk list starts disabled so it does not take touches.
        junkListView.setEnabled(false);

        cleanStorageText = (TextView) v.findViewById(R.id.clean_storage);
        cleanProgressBar = (ProgressBar) v.findViewById(R.id.clean_progress_bar);
        tickImage = (ImageView) v.findViewById(R.id.tick_image);
        tickImageBg = (ImageView) v.findViewById(R.id.tick_image_bg);
        cleanSdkPanel = (RelativeLayout) v.findViewById(R.id.clean_sdk_panel);
    }

    /**
     * Draws the first donut from the sizes known at creation. Example: total 64000, available
     * 16000, junk 2000 gives free 25, junk 3.125 and occupied 71.875. Unlike updateDonutChart, the
     * occupied segment is always added and has no label offset, and junk and free are added only
     * when above 0.
     */
    private void initializeDonut() {
        float freePercent = availableSize * 100f / (float) totalSize;
        float junkPercent = (float) junkSize * 100f / (float) totalSize;
        float occupiedPercent = 100 - freePercent - junkPercent;
        Log.secD(TAG, "initializeDonut. freePercent = " + freePercent + ". occupied: " + occupiedPercent);
        // Colors must be chosen before the segments are built, because the segments read
        // graphColor, junkColor and graphBgColor.
        applyStatusColors(freePercent);
        ArrayList<GraphSegment> segments = new ArrayList<>();
        GraphSegment occupied = new GraphSegment(occupiedPercent,
                CommonUtils.toHexColor(graphColor));
        segments.add(occupied);

        if (junkPercent > 0) {
            GraphSegment junk = new GraphSegment(junkPercent,
                    CommonUtils.toHexColor(junkColor));
            segments.add(junk);
        }

        if (freePercent > 0) {
            GraphSegment free = new GraphSegment(freePercent,
                    CommonUtils.toHexColor(graphBgColor));
            segments.add(free);
        }
        subDonutGraph.setData(segments, CommonUtils.toHexColor(subGraphLineColor));
        subDonutGraph.animateToDetail(false, 500);
    }

    /**
     * Unregisters any earlier receiver first, so calling it again from onResume never leaves two
     * registrations.
     */
    private void registerMediaScanReceiver() {
        if (mediaScanReceiver != null) {
            context.unregisterReceiver(mediaScanReceiver);
        }
        mediaScanReceiver = new MediaScanReceiver(StorageFragment.this);
        IntentFilter fileFilter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        // The scanner-finished broadcast carries a file URI, and a filter without a data scheme
        // would not match an intent that has data.
        fileFilter.addDataScheme("file");
        context.registerReceiver(mediaScanReceiver, fileFilter);
    }

    /**
     * Shows the info and detail views, optionally takes sizes passed by the dashboard, restores
     * the scan progress if a scan is running, then draws the donut with the final sizes.
     */
    private void setupInfoLayouts(View v) {
        boolean isFromSmartManagerDashboard = getActivity().getIntent()
                .getBooleanExtra("from_smart_manager_dashboard", false);
        informationLayout = v.findViewById(R.id.storage_information_layout);
        informationLayout.setVisibility(View.VISIBLE);
        dataInfoLayout = v.findViewById(R.id.storage_data_info_layout);
        fileDetailScrollView = (ScrollView) v.findViewById(R.id.storage_file_detail_scroll_view);
        fileDetailScrollView.setVisibility(View.VISIBLE);
        if (isFromSmartManagerDashboard) {
            Intent smDashboardIntent = ((Activity) context).getIntent();
            if (smDashboardIntent != null) {
                totalSize = smDashboardIntent.getLongExtra("storage_total_size",
                        totalSize);
                availableSize = smDashboardIntent.getLongExtra("storage_available_size",
                        availableSize);
                // Clearing the flag on the activity's own intent makes a later call in the same
                // activity skip the extras and keep its measured sizes.
                smDashboardIntent.putExtra("from_smart_manager_dashboard", false);
            }
            Log.secD(TAG, "isFromSMDashboard. mTotalSize = " + totalSize + " available size = " + availableSize);
        }
        restoreScanState();
        initializeDonut();
    }

    /**
     * The clean button starts the cleanup in place, and every other handled id builds an intent
     * that is launched at the end. An id that matches nothing leaves intent null, so nothing
     * starts.
     */
    @Override
    public void onClick(View view) {
        Intent intent = null;
        int id = view.getId();
        if (id == R.id.cache_clean) {
            if (mainScrollView != null) {
                mainScrollView.smoothScrollTo(0, 0);
            }
            // The button is disabled and the disable-touch message is sent before cleanup starts,
            // so the cleanup cannot be started twice.
            cacheCleanButton.setEnabled(false);
            handler.sendEmptyMessage(MSG_DISABLE_TOUCH);
            startCleanup();
        } else if (id == R.id.user_data_check) {
            if (SmApplication.isPropertyEnabled("screen.res.tablet")) {
                intent = new Intent(context, UserFileActivityTablet.class);
            } else {
                intent = new Intent(context, UserFileActivity.class);
            }
            SmartManagerUtils.sendFeatureSurveyLog(context, "0956");
        } else if (id == R.id.storage_detail) {
            intent = new IntentFactory().getStorageSettingsIntent(
                    SmApplication.isPropertyEnabled("screen.res.tablet"));
            SmartManagerUtils.sendFeatureSurveyLog(context, "0957");
        } else if (id == R.id.file_list) {
            intent = new Intent(context, FileListActivity.class);
        } else if (SmApplication.isPropertyEnabled("chn.storage.junkfile_list")
                && id == R.id.cache_clean_detail) {
            intent = new Intent(context, FileListActivity.class);
        }

        if (intent != null) {
            try {
                // Dual-screen devices launch through the helper with the activity; a missing
                // target activity is caught and only printed.
                if (SmApplication.isPropertyEnabled("screen.hw.dual")) {
                    SmartManagerUtils.startDualScreenActivity(intent, getActivity());
                } else {
                    context.startActivity(intent);
                }
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * cleanRequested is set before the animation so onResume can tell that a clean is under way
     * even if the fragment pauses meanwhile.
     */
    private void startCleanup() {
        cleanRequested = true;
        fadeOutFileDetail();
    }

    /**
     * Hides the file detail at once and plays a 100 ms fade-out; the next step of the cleanup is
     * left to StorageAnimationListener.
     */
    private void fadeOutFileDetail() {
        Animation fadeOut = AnimationUtils.loadAnimation(context, R.anim.alpha_fade_out);
        fadeOut.setDuration(100);
        fileDetailScrollView.clearAnimation();
        fileDetailScrollView.setVisibility(View.INVISIBLE);
        fileDetailScrollView.startAnimation(fadeOut);
        fadeOut.setAnimationListener(new StorageAnimationListener(StorageFragment.this));
    }

    /**
     * new Handler() binds to the calling thread's looper, so the runnable runs after the current
     * message is done; the same holds for postDeferredUpdate and postDeferredSummary.
     */
    final void postDeferredRefresh() {
        new Handler().post(new FadeInRunnable(StorageFragment.this));
    }

    /**
     * Animates from oldSize to newSize over 650 ms and hands each value to HeightUpdateListener;
     * in landscape on a non-tablet nothing runs.
     */
    void animateDonutSize(int oldSize, int newSize) {
        if ((context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                || SmApplication.isPropertyEnabled("screen.res.tablet")) {
            ValueAnimator sizeAnimator = new ValueAnimator();
            sizeAnimator.setIntValues(oldSize, newSize);
            sizeAnimator.setInterpolator(new SineInOut80());
            sizeAnimator.setDuration(650);
            sizeAnimator.addUpdateListener(new HeightUpdateListener(StorageFragment.this));
            sizeAnimator.start();
        }
    }

    final void postDeferredUpdate() {
        new Handler().post(new FadeOutRunnable(StorageFragment.this));
    }

    final void postDeferredSummary() {
        new Handler().post(new ChartAnimationRunnable(StorageFragment.this));
    }

    /**
     * Shows the clean text, progress bar and panel with one shared 150 ms fade-in and starts the
     * clean. The progress restarts at 0 each time.
     */
    final void startCleanAnimation() {
        fadeInCleanText();
        Animation progressAnim = AnimationUtils.loadAnimation(context, R.anim.alpha_fade_in);
        progressAnim.setDuration(150);

        cleanStorageText.setVisibility(View.VISIBLE);
        cleanProgressBar.setVisibility(View.VISIBLE);
        cleanSdkPanel.clearAnimation();
        cleanSdkPanel.setVisibility(View.VISIBLE);
        cleanProgressBar.setProgress(0);

        cleanStorageText.startAnimation(progressAnim);
        cleanProgressBar.startAnimation(progressAnim);
        cleanSdkPanel.startAnimation(progressAnim);
        junkScanner.startClean();
        // junkSize is zeroed only when something has been cleared; with clearedSize 0 the old
        // value stays.
        if (clearedSize != 0) {
            junkSize = 0;
        }

        // The clean-complete message is queued 1000 ms later; onDestroy removes it if the fragment
        // goes first.
        messageWhat = MSG_STORAGE_CLEAN_COMPLETE;
        Message msg = new Message();
        msg.what = messageWhat;
        handler.sendMessageDelayed(msg, 1000);
    }

    protected void sendHandlerMessage(int msgWhat) {
        Message msg = new Message();
        msg.what = msgWhat;
        handler.sendMessage(msg);
    }

    /**
     * Fills cleanStorageText with clearedSize in the cleared-summary template, styled with the
     * given color and text size.
     */
    final void showClearedSummary() {
        CommonUtils.setSizeText(context, cleanStorageText, clearedSize,
                R.string.cleared_cache_summary_text, R.color.storage_and_ram_clean_info_text_color,
                R.dimen.storage_and_ram_clean_size_text_size);
    }

    final void hideCleanProgress() {
        fadeOutCleanProgress();
    }

    /**
     * The background fades in over 200 ms while the check mark plays as a frame animation. The
     * background must be set before getBackground, which is cast to AnimationDrawable, so the
     * check_mark drawable must be an animation list.
     */
    final void showCheckMark() {
        Animation fadeIn = AnimationUtils.loadAnimation(context, R.anim.alpha_fade_in);
        fadeIn.setDuration(200);
        tickImageBg.setVisibility(View.VISIBLE);
        tickImageBg.startAnimation(fadeIn);

        tickImage.setVisibility(View.VISIBLE);
        tickImage.setBackgroundResource(R.drawable.check_mark);
        AnimationDrawable tickAnimation = (AnimationDrawable) tickImage.getBackground();
        tickAnimation.start();
    }

    /**
     * The text and the bar fade out together (150 ms and 100 ms); only the text's animation
     * carries the listener that moves on.
     */
    private void fadeOutCleanProgress() {
        Animation fadeOut = AnimationUtils.loadAnimation(context, R.anim.alpha_fade_out);
        fadeOut.setDuration(150);
        cleanStorageText.setVisibility(View.INVISIBLE);
        cleanStorageText.startAnimation(fadeOut);
        fadeOut.setAnimationListener(new CleanProgressFadeListener(StorageFragment.this));

        Animation bgFadeOut = AnimationUtils.loadAnimation(context, R.anim.alpha_fade_out);
        bgFadeOut.setDuration(100);
        cleanProgressBar.setVisibility(View.INVISIBLE);
        cleanProgressBar.startAnimation(bgFadeOut);
    }

    /**
     * One 200 ms fade-out is shared by all four views, so its single listener fires once when they
     * finish together.
     */
    final void hideCleanPanel() {
        Animation fadeOut = AnimationUtils.loadAnimation(context, R.anim.alpha_fade_out);
        fadeOut.setDuration(200);
        tickImage.setVisibility(View.GONE);
        tickImage.startAnimation(fadeOut);
        tickImageBg.setVisibility(View.GONE);
        tickImageBg.startAnimation(fadeOut);
        cleanStorageText.setVisibility(View.GONE);
        cleanStorageText.startAnimation(fadeOut);
        cleanSdkPanel.setVisibility(View.GONE);
        cleanSdkPanel.startAnimation(fadeOut);
        fadeOut.setAnimationListener(new CleanPanelFadeListener(StorageFragment.this));
    }

    /**
     * Shows the stored cleared summary, then moves the clean donut toward its final place while
     * the info area and the list margin animate. The scale values come from the resource
     * dimensions as named, and the keyboard layout and RTL direction each pick their own offsets.
     */
    final void animateDonutClean() {
        cacheSummary.setText(clearedSummaryText);
        float fromScale = CommonUtils.getFloatFromResource(context, R.dimen.donut_clean_scale_to);
        float toScale;
        float transX;
        float transY;
        if (useMkeyboardLayout) {
            toScale = CommonUtils.getFloatFromResource(context, R.dimen.donut_clean_scale_to_mkeyboard);
            transX = directionRtl ? resources
                    .getDimension(R.dimen.storage_and_ram_donut_clean_move_to_x_rtl_mkeyboard)
                    : resources.getDimension(R.dimen.storage_and_ram_donut_clean_move_to_x_mkeyboard);
            transY = resources
                    .getDimension(R.dimen.storage_and_ram_donut_clean_move_to_y_mkeyboard);
        } else {
            toScale = CommonUtils.getFloatFromResource(context, R.dimen.donut_clean_scale_from);
            transX = directionRtl ? resources
                    .getDimension(R.dimen.storage_and_ram_donut_clean_move_to_x_rtl)
                    : resources.getDimension(R.dimen.storage_and_ram_donut_clean_move_to_x);
            transY = resources.getDimension(R.dimen.storage_and_ram_donut_clean_move_to_y);
        }

        // Scaling is pivoted at the view's top-left corner, so the translate alone decides where
        // the donut ends up.
        ScaleAnimation scaleAnim = new ScaleAnimation(fromScale, toScale, fromScale, toScale,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        TranslateAnimation transAnim = new TranslateAnimation(0.0f, -transX, 0.0f, -transY);
        Animation fadeIn = AnimationUtils.loadAnimation(context, R.anim.alpha_fade_in);

        // true makes the set share one interpolator; setFillAfter keeps the last scale and
        // position after the 500 ms end instead of snapping back.
        AnimationSet animSet = new AnimationSet(true);
        animSet.setDuration(500);
        animSet.addAnimation(scaleAnim);
        animSet.addAnimation(transAnim);
        animSet.setFillAfter(true);
        animSet.setAnimationListener(new DonutCleanAnimationListener(StorageFragment.this, fadeIn));

        cleanDonutGraph.clearAnimation();
        cleanDonutGraph.startAnimation(animSet);
        // The info layout grows from its current height to the pie-chart height at the same time.
        animateDonutSize(informationLayout.getLayoutParams().height,
                (int) context.getResources().getDimension(R.dimen.storage_pie_chart_layout_height));
        animateListMargin();
    }

    /**
     * Animates the list's top margin from the delta dimension down to 0 over 650 ms through
     * ListMarginUpdateListener, with the same portrait-or-tablet rule as animateDonutSize.
     */
    private void animateListMargin() {
        if ((context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                || SmApplication.isPropertyEnabled("screen.res.tablet")) {
            ValueAnimator heightAnimator = new ValueAnimator();
            int deltaHeight = (int) context.getResources().getDimension(
                    R.dimen.storage_and_ram_clean_layout_list_delta_top_margin);
            heightAnimator.setIntValues(deltaHeight, 0);
            heightAnimator.setInterpolator(new SineInOut80());
            heightAnimator.setDuration(650);
            heightAnimator.addUpdateListener(new ListMarginUpdateListener(StorageFragment.this));
            heightAnimator.start();
        }
        AnimationUtils.loadAnimation(context, R.anim.alpha_fade_out).setDuration(100);
    }

    /**
     * Re-reads only availableSize and keeps totalSize, then recolours and rewrites every text
     * before redrawing the donut. showTotal is passed straight on as updateDonutChart's animate
     * flag.
     */
    void refreshStorageSizes(boolean showTotal) {
        availableSize = CommonUtils.getAvailableDataBytes();
        Log.secV(TAG, "Total space = " + CommonUtils.formatStorageSize(context, totalSize)
                + " Available space =" + CommonUtils.formatStorageSize(context, availableSize));
        float freePercent = availableSize * 100f / (float) totalSize;
        Log.secD(TAG, "freePercent = " + freePercent);
        applyStatusColors(freePercent);
        updateUsedPercent();
        updateCacheSize();
        updateNormalFileSize();
        updateDonutChart(showTotal);
    }

    /**
     * Slides each visible child up by the target view's height over 350 ms. child.animate()
     * returns the same animator per view, so the end action attaches to the translation just set.
     */
    void animateListItemsOut(ListView listView, View targetView) {
        int targetHeight = targetView.getHeight();
        boolean first = true;
        for (int i = 0; i < listView.getChildCount(); ++i) {
            View child = listView.getChildAt(i);
            child.animate().setDuration(350).translationY(-targetHeight);
            // Only the first item's end action also handles the target view
            if (first) {
                child.animate().withEndAction(new ListItemEndActionA(StorageFragment.this, targetView, child));
                first = false;
            } else {
                child.animate().withEndAction(new ListItemEndActionB(StorageFragment.this, child));
            }
        }
    }

    /**
     * A fresh scan runs unless a clean was requested and the adapter still has items; in that case
     * only the clean-complete message is sent again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (SmApplication.isPropertyEnabled("chn.storage.junkfile_list")) {
            // With the junk-list property on, less than 1024 * 1024 of junk (1048576) disables
            // both clean buttons before the scan result comes in.
            if (junkScanner.getJunkSize() < 1024 * 1024) {
                cacheCleanButton.setFocusable(false);
                cacheCleanButton.setEnabled(false);
                cacheCleanDetailButton.setFocusable(false);
                cacheCleanDetailButton.setEnabled(false);
            }
        }

        if (!cleanRequested || junkListAdapter == null || junkListAdapter.getCount() <= 0) {
            cacheSummary.setText(resources.getString(R.string.cache_summary_text));
            storageSizeTracker.requestSizes();
            startStorageScan();
            // The work below runs only after a pause: sizes are refreshed, a scan still in
            // SCANNING or CREATE hides the info and shows the progress again, the receiver is
            // re-registered and touch is re-enabled.
            if (wasPaused) {
                if (SmApplication.isPropertyEnabled("chn.storage.junkfile_list")) {
                    refreshStorageSizes(false);
                }

                if (junkScanner != null && (junkScanner.getState() == JunkScanner.CleanState.SCANNING
                        || junkScanner.getState() == JunkScanner.CleanState.CREATE)) {
                    hideStorageInfo();
                    restoreScanState();
                }

                registerMediaScanReceiver();
                handler.sendEmptyMessage(MSG_ENABLE_TOUCH);
                wasPaused = false;
            }
        } else {
            handler.sendEmptyMessage(MSG_STORAGE_CLEAN_COMPLETE);
        }
    }

    /**
     * Cancels the scan and unbinds the service before the superclass pause; wasPaused lets
     * onResume restart them.
     */
    @Override
    public void onPause() {
        wasPaused = true;
        junkScanner.cancelScan();
        junkScanner.unbindCmService();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Removing all callbacks and messages keeps delayed messages, such as the clean-complete
        // one, from running after destroy.
        handler.removeCallbacksAndMessages(null);
        storageSizeTracker.release();

        if (subDonutGraph != null) {
            subDonutGraph.release();
            subDonutGraph = null;
        }
        // Registering again on resume replaces the previous receiver, so only the current one is
        // unregistered here.
        if (mediaScanReceiver != null) {
            context.unregisterReceiver(mediaScanReceiver);
        }
        super.onDestroy();
    }

    /**
     * The scan reports through scanCallback and is given MSG_STORAGE_SCAN_COMPLETE as its
     * completion code.
     */
    private void startStorageScan() {
        Log.secV(TAG, "Storage scan start. Time = " + System.currentTimeMillis());
        if (junkScanner != null) {
            junkScanner.startScan(scanCallback, MSG_STORAGE_SCAN_COMPLETE);
        }
    }

    /**
     * Any junkSize above 0 enables the clean buttons and uses the detail text color. At 0 only the
     * detail button is disabled and the text is greyed; cacheCleanButton is left as it is here.
     */
    final void updateCleanButtons() {
        if (junkSize > 0) {
            cacheCleanButton.setFocusable(true);
            cacheCleanButton.setEnabled(true);

            if (SmApplication.isPropertyEnabled("chn.storage.junkfile_list")) {
                cacheCleanDetailButton.setFocusable(true);
                cacheCleanDetailButton.setEnabled(true);
            }

            fileListText.setTextColor(
                    getResources().getColor(R.color.storage_and_ram_detail_text_color));
        } else {
            if (SmApplication.isPropertyEnabled("chn.storage.junkfile_list")) {
                cacheCleanDetailButton.setFocusable(false);
                cacheCleanDetailButton.setEnabled(false);
            }

            fileListText.setTextColor(
                    getResources().getColor(R.color.storage_and_ram_total_color));
        }
    }

    /**
     * Builds a new adapter over the scanner's current items on each call and replaces the list's
     * adapter.
     */
    final void createJunkAdapter() {
        junkListAdapter = new JunkListAdapter(context, junkScanner.getJunkItems());
        junkListView.setAdapter(junkListAdapter);
    }

    /**
     * Rebuilds the donut with the same percentages as initializeDonut, e.g. total 64000, available
     * 16000, junk 2000 gives 25, 3.125 and 71.875. The occupied segment also carries a label
     * position so its line can point at usedText.
     */
    void updateDonutChart(boolean animate) {
        ArrayList<GraphSegment> segments = new ArrayList<>();
        float freePercent = availableSize * 100f / (float) totalSize;
        float junkPercent = (float) junkSize * 100f / (float) totalSize;
        float occupiedPercent = 100 - freePercent - junkPercent;
        Log.secD(TAG, "Setting chart values. Free = " + freePercent + "%, " + "Junk = "
                + junkPercent + "%, User file = " + occupiedPercent + "%");

        if (occupiedPercent > 0) {
            // The y offset is the vertical centre of usedText: its top, plus the container margin,
            // plus half its measured height.
            int offset = (int) (usedText.getY() + resources
                    .getDimension(R.dimen.storage_ram_detail_container_margin_top)
                    + usedText.getMeasuredHeight() / 2);

            GraphSegment occupied = new GraphSegment(occupiedPercent,
                    CommonUtils.toHexColor(graphColor), computeLabelOffset(usedText), offset);
            segments.add(occupied);
        }

        // While animating, a junk segment is added even at 0 percent, so the graph has a junk
        // slice to transition.
        if (junkPercent > 0 || animate) {
            GraphSegment junk = new GraphSegment(junkPercent,
                    CommonUtils.toHexColor(junkColor));
            segments.add(junk);
        }

        if (freePercent > 0) {
            GraphSegment free = new GraphSegment(freePercent,
                    CommonUtils.toHexColor(graphBgColor));
            segments.add(free);
        }

        subDonutGraph.setData(segments, CommonUtils.toHexColor(subGraphLineColor));
        if (animate) {
            subDonutGraph.animateTransition(true, 500);
            // The refresh message is timed to the 500 ms transition, so it arrives as the
            // transition ends.
            handler.sendEmptyMessageDelayed(MSG_REFRESH_DONUT, 500);
        } else {
            subDonutGraph.animateToDetail(false, 500);
            subDonutGraph.showDetail();
        }
    }

    /**
     * Clears running animations first so a pending fade-in does not show the views again, then
     * hides the size texts and disables cleaning. scanningText is only cleared here, not hidden.
     */
    private void hideStorageInfo() {
        totalStorageText.clearAnimation();
        usedPercentText.clearAnimation();
        normalFilesText.clearAnimation();
        storageDetailButton.clearAnimation();
        occupiedCacheText.clearAnimation();
        freeText.clearAnimation();
        scanningText.clearAnimation();
        usedText.clearAnimation();

        usedPercentText.setVisibility(View.INVISIBLE);
        occupiedCacheText.setVisibility(View.INVISIBLE);
        normalFilesText.setVisibility(View.INVISIBLE);
        storageDetailButton.setVisibility(View.INVISIBLE);
        totalStorageText.setVisibility(View.INVISIBLE);
        freeText.setVisibility(View.INVISIBLE);
        usedText.setVisibility(View.INVISIBLE);
        cacheCleanButton.setEnabled(false);
        fileListText.setTextColor(getResources().getColor(R.color.storage_and_ram_total_color));
    }

    /**
     * Only a scanner in SCANNING or CREATE state brings back the indeterminate progress and the
     * donut's line drawing.
     */
    private void restoreScanState() {
        if (junkScanner != null && (junkScanner.getState() == JunkScanner.CleanState.SCANNING
                || junkScanner.getState() == JunkScanner.CleanState.CREATE)) {
            showScanProgress();
            subDonutGraph.startDrawLine();
        }
    }

    /**
     * Every fade-in built here lasts 200 ms and differs only in its start delay.
     */
    private Animation createFadeInAnimation(int startOffset) {
        Animation fadeIn = AnimationUtils.loadAnimation(context, R.anim.alpha_fade_in);
        SineInOut80 interpolator = new SineInOut80();
        fadeIn.setStartOffset(startOffset);
        fadeIn.setDuration(200);
        fadeIn.setInterpolator(interpolator);
        return fadeIn;
    }

    /**
     * Staggers seven 200 ms fade-ins 100 ms apart. The listener sits on the last, which starts at
     * 600 ms and ends at 800 ms, after all the others.
     */
    final void fadeInStorageInfo() {
        Animation freeAnim = createFadeInAnimation(0);
        usedPercentText.setVisibility(View.VISIBLE);
        usedPercentText.startAnimation(freeAnim);

        Animation totalAnim = createFadeInAnimation(100);
        totalStorageText.setVisibility(View.VISIBLE);
        totalStorageText.startAnimation(totalAnim);

        Animation usedAnim = createFadeInAnimation(200);
        usedText.setVisibility(View.VISIBLE);
        usedText.startAnimation(usedAnim);

        Animation cacheAnim = createFadeInAnimation(300);
        occupiedCacheText.setVisibility(View.VISIBLE);
        occupiedCacheText.startAnimation(cacheAnim);

        Animation occupiedAnim = createFadeInAnimation(400);
        normalFilesText.setVisibility(View.VISIBLE);
        normalFilesText.startAnimation(occupiedAnim);

        Animation totalAnim2 = createFadeInAnimation(500);
        freeText.setVisibility(View.VISIBLE);
        freeText.startAnimation(totalAnim2);

        Animation detailAnim = createFadeInAnimation(600);
        storageDetailButton.setVisibility(View.VISIBLE);
        storageDetailButton.startAnimation(detailAnim);
        detailAnim.setAnimationListener(new FadeInCompleteListener(StorageFragment.this));
    }

    /**
     * Runs only while the scanning text is visible, and one animation is shared by the text and
     * the bar so a single listener finishes both.
     */
    final void fadeOutScanning() {
        if (scanningText.getVisibility() == View.VISIBLE) {
            Animation fadeOut = AnimationUtils.loadAnimation(context, R.anim.alpha_fade_out);
            scanningText.startAnimation(fadeOut);
            scanProgressBar.startAnimation(fadeOut);
            fadeOut.setAnimationListener(new ScanningFadeOutListener(StorageFragment.this));
        }
    }

    private void fadeInCleanText() {
        Animation fadeIn = AnimationUtils.loadAnimation(context, R.anim.alpha_fade_in);
        cleanStorageText.setVisibility(View.VISIBLE);
        cleanStorageText.startAnimation(fadeIn);
    }

    /**
     * The bar is reset to 0 and made indeterminate because the scan reports no progress to show.
     */
    private void showScanProgress() {
        scanningText.setVisibility(View.VISIBLE);
        scanProgressBar.setVisibility(View.VISIBLE);
        scanProgressBar.setProgress(0);
        scanProgressBar.setIndeterminate(true);
    }

    /**
     * Chooses fine or high-usage colors from the used share 100 - freePercent. Free 25 gives 75
     * used, below 91, so fine; free 8.5 gives 91.5, so high usage. junkColor is always the fine
     * cache color.
     */
    void applyStatusColors(float freePercent) {
        Log.secD(TAG, "Setting color and status. Free percent = " + freePercent);
        junkColor = context.getResources().getColor(R.color.status_fine_cache_color);

        if (100 - freePercent < 91) {
            Log.secD(TAG, "Storage state fine ");
            usedText.setTextColor(
                    context.getResources().getColor(R.color.status_fine_status_text_color));
            usedPercentText.setTextColor(
                    context.getResources().getColor(R.color.status_fine_status_text_color));
            graphColor = context.getResources().getColor(R.color.status_fine_graph_color);
            graphBgColor = context.getResources().getColor(R.color.status_fine_graph_bg_color);
            subGraphLineColor = context.getResources()
                    .getColor(R.color.status_fine_sub_graph_line_color);
        } else {
            Log.secD(TAG, "Storage state High Usage ");
            usedText.setTextColor(
                    context.getResources().getColor(R.color.status_high_usage_status_text_color));
            usedPercentText.setTextColor(
                    context.getResources().getColor(R.color.status_high_usage_status_text_color));
            graphColor = context.getResources().getColor(R.color.status_high_usage_graph_color);
            graphBgColor = context.getResources().getColor(R.color.status_high_usage_graph_bg_color);
            subGraphLineColor = context.getResources()
                    .getColor(R.color.status_high_usage_sub_graph_line_color);
        }
    }

    /**
     * Enlarges one character starting where the R.string.percent text first occurs in textString,
     * so the formatted text must contain it.
     */
    private void applyPercentSpan(TextView textView, String textString) {
        Spannable spannable = new SpannableString(textString);
        String separator = context.getResources().getString(R.string.percent);
        int percentIndex = textString.indexOf(separator);
        spannable.setSpan(new AbsoluteSizeSpan(
                (int) context.getResources()
                        .getDimension(R.dimen.storage_and_ram_free_percentage_size)), percentIndex,
                percentIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannable);
    }

    /**
     * Formats junkSize into the size text, then shows the cleared summary once if it is pending,
     * or the default summary.
     */
    final void updateCacheSize() {
        String cacheSize = CommonUtils.formatSizeWithTemplate(context, junkSize,
                R.string.unnecessary_data_size);
        Log.secD(TAG, "Setting cache size. " + cacheSize);
        occupiedCacheText.setText(cacheSize);
        if (clearedSummaryPending) {
            cacheSummary.setText(clearedSummaryText);
            clearedSummaryPending = false;
        } else {
            cacheSummary.setText(resources.getString(R.string.cache_summary_text));
        }
    }

    /**
     * Used space is total minus available, e.g. 64000 - 16000 = 48000.
     */
    final void updateNormalFileSize() {
        long normalFileSize = totalSize - availableSize;
        Log.secD(TAG, "Setting systemUserSize file size. " + normalFileSize);
        normalFilesText.setText(CommonUtils.formatSizeWithTemplate(context, normalFileSize,
                R.string.normal_file_with_size));
    }

    /**
     * Free percent stays 0 when totalSize is 0, so the text then shows 100. The used value is
     * truncated: free 25.6 gives 74.4, shown as 74.
     */
    final void updateUsedPercent() {
        float freePercent = 0;
        if (totalSize != 0) {
            freePercent = availableSize * 100f / (float) totalSize;
        }
        applyPercentSpan(usedPercentText, String.format(
                context.getResources().getString(R.string.used_percentage), (int) (100 - freePercent)));
        int freeRes = R.string.free_percentage;
        // Landscape on a non-tablet uses the landscape free-space template.
        if (context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT
                && !SmApplication.isPropertyEnabled("screen.res.tablet")) {
            freeRes = R.string.free_percentage_landscape;
        }
        freeText.setText(CommonUtils.formatSizeWithTemplate(context, availableSize, freeRes));
    }

    /**
     * Returns where the used label ends horizontally: the pie-chart width minus three margins
     * minus the first line's width. Example: width 300, margins 40 and a 120 wide first line give
     * 140.
     */
    int computeLabelOffset(TextView usedText) {
        View mainLayout = (View) usedText.getParent();
        // Measure unconstrained to get the width of the first line, then measure again within the parent
        usedText.measure(0, 0);
        Rect bounds = new Rect();
        Paint paint = usedText.getPaint();
        int lineEnd = usedText.getLayout().getLineEnd(0);
        String lineText = usedText.getText().toString();
        // Only the first line's characters, up to getLineEnd(0), are measured, so a wrapped label
        // counts only its first line's width.
        paint.getTextBounds(lineText, 0, lineEnd, bounds);
        int maxLineWidth = bounds.width();
        float margins = resources.getDimension(R.dimen.sub_donut_layout_margin_start) + resources
                .getDimension(R.dimen.sub_donut_layout_text_end_margin) + resources
                .getDimension(R.dimen.sub_donut_line_end_margin);
        int offset = (int) (resources.getDimension(R.dimen.storage_and_ram_pie_chart_layout_width) - margins) - maxLineWidth;
        // The final measure limits usedText to the parent's current width and height, so later
        // reads of its measured height see a size that fits the parent.
        usedText.measure(View.MeasureSpec.makeMeasureSpec(mainLayout.getWidth(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(mainLayout.getHeight(), View.MeasureSpec.AT_MOST));
        return offset;
    }
}

/*
 * Shows an animated list of apps reported as threats while a security scan runs, and reports scan
 * completion to the hosting activity through ScanStateCallback. Package names read from the
 * security content provider are put in a FIFO queue, and a background HandlerThread drains it one
 * entry at a time, posting view work to the main thread. Each drained package becomes an inflated
 * row with a slide-up animation, or an immediate row once the list outgrows the scroll view.
 * Completion is declared once no foreground scan is running and the shown count has caught up with
 * the provider's threat rows. A device property selects a second mode that keeps listed packages
 * in a static set across instances, watches the history provider and may start a separate
 * leave-apps thread before finishing.
 */
package com.samsung.android.sm.ui.security;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.samsung.android.sm.R;
import com.samsung.android.sm.base.SmApplication;
import com.samsung.android.sm.common.devicesecurity.DeviceSecurityUris;
import com.samsung.android.sm.common.devicesecurity.SeatbeltLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class DetectingThreatListFragment extends Fragment
{
    /**
     * Read once per process; every branch that tests it picks between the default flow and the
     * static-set flow that watches history rows and uses leaveAppsState.
     */
    static final boolean isLocalCloudScanEnabled = SmApplication.isPropertyEnabled("chn.security.local_clound_scan");
    ScanStateCallback scanStateCallback;

    Handler detectingHandler = new DetectingThreatHandler(this);
    private Handler mainHandler;

    Runnable refreshPercentRunnable = new RefreshPercentRunnable(this);
    private Thread scanThread;

    boolean backPressed = false;
    /**
     * Set true by onPause, onBackPressed and onDestroy in the property mode, and reset to false by
     * onCreate, startScan and startScanAnimation.
     */
    boolean pauseAndBeforeVisible = false;
    List<String> installedPackages = new java.util.ArrayList();
    int installedAppCount = 0;

    /**
     * Static lock, so the property-mode drain is serialized across fragment instances, matching
     * the static listedPackagesStatic it reads and writes.
     */
    private static final Object chnLock;

    static {
        chnLock = new Object();
    }

    // Static accessors for the private queue and flag helpers.
    static void queuePackage(DetectingThreatListFragment fragment, String packageName) {
        fragment.addPackageNameToQueue(packageName);
    }

    static void setAllDone(DetectingThreatListFragment fragment, boolean flag) {
        fragment.startFlagSetThread(flag);
    }

    /**
     * Rebuilds installedPackages from the package manager's application list and returns its new
     * size, which startScan and onCreate store in installedAppCount.
     */
    private int loadInstalledPackages() {
        List<ApplicationInfo> installedAppsList = context.getPackageManager().getInstalledApplications(0x80);
        installedPackages.clear();
        for (ApplicationInfo appInfo : installedAppsList) {
            // Only applications whose flags lack the 0x1 bit are kept; all others are skipped.
            if ((appInfo.flags & 0x1) != 0x1) {
                installedPackages.add(appInfo.packageName);
            }
        }
        return installedPackages.size();
    }

    /**
     * Resets the per-scan state, starts the thread running refreshPercentRunnable, then marks the
     * scan ongoing through the callback, so the activity must implement ScanStateCallback before
     * this is called.
     */
    public void startScan() {
        SeatbeltLog.logDebug("DetectingThreatListFragment. onStartScan.");

        // The static set outlives fragment instances, so rows from an earlier scan are forgotten
        // here.
        if (listedPackagesStatic != null) {
            listedPackagesStatic.clear();
        }

        installedAppCount = loadInstalledPackages();
        pauseAndBeforeVisible = false;
        backPressed = false;

        // Runs FlagSetRunnable with false on its own thread before the percent thread starts;
        // onBackPressed runs it with true instead.
        startFlagSetThread(false);
        scanThread = new Thread(refreshPercentRunnable);
        scanThread.start();

        // Back to 0 so the next completion check can start the leave-apps thread again.
        leaveAppsState = 0;
        scanStateCallback.setScanOngoing(true);
    }

    /**
     * 0 lets a completion check start the leave-apps thread; 2 is set by onBackPressed and
     * onScanComplete, and addThreatToListForCHN finishes the scan when it sees 2.
     */
    int leaveAppsState = 0;

    /**
     * Creates the fragment with a null arguments bundle; all state is set up in the lifecycle
     * methods.
     */
    public static DetectingThreatListFragment newInstance()
    {
        DetectingThreatListFragment localDetectingThreatListFragment = new DetectingThreatListFragment();
        Bundle localBundle = null;
        localDetectingThreatListFragment.setArguments(localBundle);
        return localDetectingThreatListFragment;
    }

    /**
     * The callback is stored only when the activity implements ScanStateCallback; the activity is
     * also kept as the Context used for every provider query and inflation.
     */
    @Override
    public void onAttach(Activity paramActivity)
    {
        SeatbeltLog.logDebug("DetectingThreatListFragment::onAttach");
        super.onAttach(paramActivity);
        if ((paramActivity instanceof ScanStateCallback))
            this.scanStateCallback = ((ScanStateCallback)paramActivity);

        this.context = paramActivity;
    }

    /**
     * Fade-in makes the content visible when the animation starts, and fade-out hides it only when
     * the animation ends, so the root view stays visible for the whole fade in both directions.
     */
    private class FadeAnimationListener implements Animation.AnimationListener {
        boolean animateIn;

        public FadeAnimationListener(boolean in) {
            animateIn = in;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (!animateIn) {
                setContentVisible(false);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
            if (animateIn) {
                setContentVisible(true);
            }
        }
    }

    /**
     * Both branches leave the panel parent invisible until startThreatNumberAnimation shows it;
     * hiding also detaches the panel and list views.
     */
    private void setContentVisible(boolean toggle) {
        if (toggle) {
            rootView.setVisibility(View.VISIBLE);
            threatListPanelParent.setVisibility(View.INVISIBLE);
            // A zero-offset translate replaces the fill-after translate from
            // startThreatNumberAnimation, which puts the scroll view back at its laid-out
            // position.
            scrollView.startAnimation(new TranslateAnimation(0, 0, 0, 0));
        } else {
            rootView.setVisibility(View.GONE);
            threatListPanelParent.setVisibility(View.INVISIBLE);
            scrollView.startAnimation(new TranslateAnimation(0, 0, 0, 0));
            detachChildView();
        }
    }

    /**
     * Acts only in the property mode: it marks the scan stopped, sets leaveAppsState to 2, empties
     * the static set and removes the observer and receiver.
     */
    public void onBackPressed() {
        if (isLocalCloudScanEnabled) {
            SeatbeltLog.logDebug("DetectingThreatListFragment::onBackPressed");
            backPressed = true;
            startFlagSetThread(true);
            leaveAppsState = 2;
            scanStateCallback.setScanOngoing(false);
            listedPackagesStatic.clear();
            pauseAndBeforeVisible = true;
            unregisterReceivers();
        }
    }

    /**
     * True only when the provider's foreground_scan row exists and its status column reads
     * "started"; a null cursor, an empty cursor or a null status gives false.
     */
    private boolean isForegroundScanning() {
        Uri serviceStatus = Uri.withAppendedPath(DeviceSecurityUris.serviceUri, "foreground_scan");
        Cursor cursor = context.getContentResolver().query(serviceStatus, null, null, null, null);
        if (cursor != null) {
            String status;
            boolean isForegroundScanning;
            if ((cursor.moveToFirst()) && ((status =
                    cursor.getString(cursor.getColumnIndex("status"))) != null) && (status.equals("started"))) {
                isForegroundScanning = true;
            } else {
                isForegroundScanning = false;
            }
            cursor.close();
            return isForegroundScanning;
        }
        return false;
    }

    /**
     * Builds the queue, the dedup set and the background looper; messageHandler depends on
     * handlerThread being started first, because getLooper needs a running thread.
     */
    @Override
    public void onCreate(Bundle paramBundle) {
        SeatbeltLog.logDebug("DetectingThreatListFragment::onCreate");
        super.onCreate(paramBundle);
        this.pendingPackages = new ArrayList();
        this.listedPackages = new HashSet();
        this.handlerThread = new HandlerThread("DetectingThreatListFragment");
        this.handlerThread.start();
        this.messageHandler = new ScanMessageHandler(this.handlerThread.getLooper());
        // Created on the thread running onCreate, which for a fragment is the main thread, so
        // runnables posted here touch views safely.
        this.mainHandler = new Handler();

        if (isLocalCloudScanEnabled) {
            SeatbeltLog.logDebug("onCreate... pauseAndBeforeVisible will be set to false");
            this.pauseAndBeforeVisible = false;
            this.backPressed = false;
            this.installedAppCount = loadInstalledPackages();
        }
    }

    /**
     * Runs on handlerThread; message 1 steps the drain, 2 finishes the scan, and 3 finishes only
     * when the provider's state allows it.
     */
    class ScanMessageHandler
            extends Handler
    {
        final DetectingThreatListFragment fragment = DetectingThreatListFragment.this;

        public ScanMessageHandler(Looper paramLooper)
        {
            super(paramLooper);
        }

        @Override
        public void handleMessage(Message paramMessage)
        {
            // Messages that arrive while the fragment has no attached views or scanning is
            // disabled are dropped silently.
            if (isReady()) {
                switch (paramMessage.what) {
                    case 1:
                        // The drain step is posted to the main thread because it inflates and
                        // animates views.
                        mainHandler.post(new ThreatStateRunnable(this));
                        break;
                    case 2:
                        onScanComplete();
                        break;
                    case 3:
                        // Completion is skipped while a foreground scan still runs or while shown
                        // rows lag behind the provider's threat rows.
                        if ((isForegroundScanning()) || (!isAllThreatsShown()))
                            break;
                        if (isLocalCloudScanEnabled) {
                            SeatbeltLog.logDebug("MESSAGE_SERVICE_COMPLETED : isShowingLeaveApps = " +
                                    leaveAppsState);
                            // Starts the leave-apps thread only from state 0 and records its id in
                            // the static field.
                            if (leaveAppsState == 0) {
                                leaveAppsThread = new Thread(showLeaveAppRunnable);
                                leaveAppsThread.start();

                                leaveAppsThreadId = leaveAppsThread.getId();
                            }
                        } else {
                            onScanComplete();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Inflates the fragment layout and looks up its panels and scroll view.
     */
    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        SeatbeltLog.logDebug("DetectingThreatListFragment::onCreateView");
        this.rootView = paramLayoutInflater.inflate(R.layout.security_detecting_threat_list_fragment, paramViewGroup,
                false);
        this.panelHeightLayout = ((LinearLayout)this.rootView.findViewById(R.id.threat_list_panel_height));
        this.threatListPanelParent = ((LinearLayout)this.rootView.findViewById(R.id.threat_list_panel_parent));
        this.scrollView = ((ScrollView)this.rootView.findViewById(R.id.threat_list_scrollview));
        return this.rootView;
    }

    /**
     * Unregisters the observers unless a foreground scan is still running.
     */
    @Override
    public void onPause() {
        SeatbeltLog.logDebug("DetectingThreatListFragment::onPause");
        if (!isLocalCloudScanEnabled) {
            unregisterReceivers();
        } else {
            SeatbeltLog.logDebug("onPause... pauseAndBeforeVisible will be set to true");
            pauseAndBeforeVisible = true;
            if (!isForegroundScanning()) {
                unregisterReceivers();
            }
        }
        super.onPause();
    }

    /**
     * In the property mode the observers stay registered across view teardown while a foreground
     * scan runs; the child views are always detached.
     */
    @Override
    public void onDestroyView() {
        SeatbeltLog.logDebug("DetectingThreatListFragment::onDestroyView");
        if ((!isLocalCloudScanEnabled) || (!isForegroundScanning())) {
            unregisterReceivers();
        }
        detachChildView();
        super.onDestroyView();
    }

    /**
     * Quits the handler thread.
     */
    @Override
    public void onDestroy()
    {
        SeatbeltLog.logDebug("DetectingThreatListFragment::onDestroy");
        // quitSafely lets messages already due run but discards delayed ones, such as the 500 ms
        // drain retries.
        this.handlerThread.quitSafely();
        if (isLocalCloudScanEnabled) {
            SeatbeltLog.logDebug("onDestroy... pauseAndBeforeVisible will be set to true");
            pauseAndBeforeVisible = true;
        }
        super.onDestroy();
    }

    @Override
    public void onDetach()
    {
        SeatbeltLog.logDebug("DetectingThreatListFragment::onDetach");
        super.onDetach();
    }

    /**
     * When the fragment is not ready, queueBusy is cleared instead, so the next
     * addPackageNameToQueue restarts the drain.
     */
    private void sendAddThreatMessageDelayed()
    {
        if (isReady())
            this.messageHandler.sendEmptyMessageDelayed(1, 500L);
        else
            queueBusy = false;
    }

    private void sendAddThreatMessage()
    {
        if (isReady())
            this.messageHandler.sendEmptyMessage(1);
        else
            this.queueBusy = false;
    }

    /**
     * keep adding item until cannot add it to phone view
     */
    final void addThreatToList() {
        // Locks the fragment, so this step does not interleave with attach, detach or
        // registration, which lock it too.
        synchronized (this) {
            if (isReady()) {
                String pendingPackage = pollPendingPackage();
                View itemView = null;

                final String packageName = pendingPackage;

                if (pendingPackage != null) {
                    // While the list still fits in the scroll view, each row gets a slide-up
                    // animation, and its listener advances the queue when the slide ends. For
                    // example, with a 600 px scroll view and a 480 px list, the next row slides
                    // in.
                    if (this.scrollView.getHeight() >= this.threatListLayout.getHeight()) {
                        itemView = addListedThreatView(pendingPackage);
                        if (itemView != null) {
                            Animation slide = AnimationUtils
                                    .loadAnimation(context, R.anim.security_add_list_item_slide_up);
                            slide.setAnimationListener(new SlideUpAnimationListener(itemView, packageName));
                            itemView.startAnimation(slide);
                        } else {
                            // Null comes back when the package is already listed, no observer is
                            // registered, or the package no longer exists. The package is then
                            // dropped from the queue head and the drain goes on after 500 ms.
                            removePackageFromQueue(pendingPackage);
                            sendAddThreatMessageDelayed();
                            SeatbeltLog.logDebug("DetectingThreatListFragment::addThreatToList:view:" + pendingPackage);
                        }
                    } else {
                        // Once the list is taller than the scroll view, rows are added immediately
                        // without animation, and the next step is sent at once instead of after
                        // 500 ms.
                        addThreatItemIfNew(pendingPackage);
                        removePackageFromQueue(pendingPackage);
                        sendAddThreatMessage();
                        SeatbeltLog.logDebug("DetectingThreatListFragment::addThreatToList:size: " + pendingPackage);
                    }
                } else {
                    // An empty queue ends this drain chain, and the scan may complete here if the
                    // provider is idle and every threat is shown.
                    queueBusy = false;
                    if ((!isForegroundScanning()) && (isAllThreatsShown())) {
                        onScanComplete();
                    }
                }
            }
        }
    }

    static final Object staticLock = new Object();
    static volatile boolean stopped;
    /**
     * Shared by every instance; it holds the packages already shown in the property mode and gives
     * getThreatCount its value there.
     */
    static HashSet<String> listedPackagesStatic = new HashSet();
    Runnable showLeaveAppRunnable = new ShowLeaveAppRunnable(this);

    /**
     * Static id of the most recent leave-apps thread, written each time one is started.
     */
    static long leaveAppsThreadId = 0L;
    static boolean firstTime = true;

    /**
     * Property-mode drain step: packages already in the static set are dropped at once, and new
     * ones get an animated row.
     */
    final void addThreatToListForCHN() {
        SeatbeltLog.logDebug("addThreatToListForCHN (get one pkg from queue and show it..)");
        synchronized (chnLock) {
            if (isReady()) {
                String pendingPackage = pollPendingPackage();
                View itemView = null;
                final String packageName = pendingPackage;

                if (pendingPackage != null) {
                    SeatbeltLog.logDebug("addThreatToListForCHN pkgname = " + packageName);

                    // Duplicates are removed from the queue and the next step is sent immediately,
                    // with no delay.
                    if (listedPackagesStatic.contains(pendingPackage)) {
                        SeatbeltLog.logWarningMessage(pendingPackage +
                                " has been contained in mListedPackageStaticForCHN. return.");
                        removePackageFromQueue(pendingPackage);
                        sendAddThreatMessage();
                    } else {
                        itemView = addStaticThreatView(pendingPackage);
                        if (itemView != null) {
                            SeatbeltLog.logDebug("addThreatToListForCHN. v is not null.");
                            Animation slide = AnimationUtils.loadAnimation
                                    (context, R.anim.security_add_list_item_slide_up);
                            slide.setAnimationListener(new SlideUpAnimationListener(itemView, packageName));
                            itemView.startAnimation(slide);
                        } else {
                            // A package uninstalled while queued would make createThreatItemView
                            // return null on every retry. Such a package is dropped from the
                            // queue here and the drain moves on to the next entry.
                            if (!packageExists(packageName)) {
                                SeatbeltLog.logWarningMessage(packageName + " not exist. return.");
                                removePackageFromQueue(packageName);
                                sendAddThreatMessage();
                                return ;
                            }
                            SeatbeltLog.logWarningMessage("addThreatToListForCHN. v is null....");
                            // The package still exists, so it stays at the queue head and the same
                            // package is tried again after 500 ms.
                            sendAddThreatMessageDelayed();
                        }
                        // Posted after every attempt on a new package, whether or not a row was
                        // added.
                        scrollView.post(new ScrollDownRunnable(this));
                    }
                } else {
                    queueBusy = false;
                    if ((!isForegroundScanning()) && (isAllThreatsShown())) {
                        SeatbeltLog.logDebug("addThreatToListForCHN : isShowingLeaveApps = " + leaveAppsState);
                        // From state 0 the leave-apps thread is started; from state 2 the scan
                        // completes; other values do nothing here.
                        if (leaveAppsState == 0) {
                            leaveAppsThread = new Thread(showLeaveAppRunnable);
                            leaveAppsThread.start();

                            leaveAppsThreadId = leaveAppsThread.getId();
                        } else if (2 == leaveAppsState) {
                            onScanComplete();
                        }
                    }
                }
            }
        }
    }

    /**
     * Existence is tested by looking up the package info; a NameNotFoundException means the
     * package is absent.
     */
    public boolean packageExists(String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean exist;
        try {
            pm.getPackageInfo(packageName, 0);
            exist = true;
        } catch (PackageManager.NameNotFoundException e) {
            SeatbeltLog.logWarningMessage("packageExist fun.  " + packageName + " not exist!");
            exist = false;
        }
        return exist;
    }

    /**
     * Enables or disables threat collection; when enabled, attaches the child views and registers the observers.
     * @param enable - whether threat collection is enabled or not
     * */
    private void setScanEnabled(boolean enable) {
        // On disable, the observers are kept only in the property mode while a foreground scan is
        // running; in every other case they are removed.
        if ((!enable) && ((!isLocalCloudScanEnabled) || (!isForegroundScanning()))) {
            unregisterReceivers();
        }
        scanEnabled = enable;
        queueBusy = false;
        pendingPackages.clear();
        listedPackages.clear();
        // A null token removes every pending drain message and retry from the background handler,
        // so nothing stale runs after the queue is cleared.
        messageHandler.removeCallbacksAndMessages(null);
        if (enable) {
            attachChildView();
            registerReceivers();
        }
    }

    /**
     * Enabling or disabling the scan happens before any animation, so the child views exist by the
     * time a fade-in starts.
     */
    public void setFragmentVisible(boolean visibility, boolean animate) {
        setScanEnabled(visibility);
        if (animate) {
            Animation animation = AnimationUtils.loadAnimation(context,
                    visibility ? R.anim.alpha_fade_in : R.anim.alpha_fade_out);
            // The duration of the fade resource is replaced with the platform's medium animation
            // time.
            animation.setDuration(context.getResources().getInteger(android.R.integer.config_mediumAnimTime));
            animation.setAnimationListener(new FadeAnimationListener(visibility));
            rootView.startAnimation(animation);
        } else {
            setContentVisible(visibility);
        }
    }

    /**
     * Removes only the observer and receiver; the queue is emptied as a side effect of removing
     * the observer.
     */
    public void stopService() {
        SeatbeltLog.logDebug("DetectingThreatListFragment::stopService");
        unregisterReceivers();
    }

    /**
     * Clears resultShown so this run can report completion once; the boolean chooses between
     * queueing rows for animation and adding them directly.
     */
    public void startScanAnimation(boolean paramBoolean) {
        SeatbeltLog.logDebug("DetectingThreatListFragment::startScanAnimation");
        this.resultShown = false;
        if (isLocalCloudScanEnabled) {
            showDetectedItemsForChnModel(paramBoolean);
            pauseAndBeforeVisible = false;
        } else {
            showDetectedItemsFromDb(paramBoolean);
        }
    }

    /**
     * show the animation of threat count number
     */
    public void startThreatNumberAnimation() {
        SeatbeltLog.logDebug("DetectingThreatListFragment::startThreatNumberAnimation");
        synchronized (this) {
            if (isReady()) {
                // The property mode always shows the completed text; otherwise the plural message
                // uses getThreatCount, so 3 rows give the "3" form and 0 gives the no-threat
                // string.
                if (isLocalCloudScanEnabled) {
                    threatCountText.setText(R.string.security_scan_completed);
                } else {
                    int threatCount = getThreatCount();
                    if (threatCount > 0) {
                        threatCountText.setText(context.getResources().getQuantityString(R.plurals.security_result_message,
                                threatCount, new Object[]{Integer.valueOf(threatCount)}));
                    } else {
                        threatCountText.setText(R.string.security_result_no_threat);
                    }
                }

                Animation panelAnimation =
                        AnimationUtils.loadAnimation(context, R.anim.security_add_list_result_slide_down);
                this.threatListPanelParent.setVisibility(View.VISIBLE);
                this.detectingPanel.startAnimation(panelAnimation);

                // Slides the scroll view down by the panel height over the platform's long
                // animation time; fill-after keeps it there until setContentVisible replaces the
                // animation.
                TranslateAnimation scrollAnimation =
                        new TranslateAnimation(0, 0, 0, this.panelHeightLayout.getHeight());
                scrollAnimation.setDuration(
                        this.context.getResources().getInteger(android.R.integer.config_longAnimTime));
                scrollAnimation.setInterpolator(this.context, android.R.interpolator.accelerate_decelerate);
                scrollAnimation.setFillAfter(true);
                scrollAnimation.setAnimationListener(new ProgressAnimationListener(this));
                this.scrollView.startAnimation(scrollAnimation);
            }

        }
    }

    /**
     * Each call starts a new thread that runs FlagSetRunnable with the given flag; calls are not
     * ordered against each other.
     */
    private void startFlagSetThread(final boolean paramBoolean)
    {
        new Thread(new FlagSetRunnable(this, paramBoolean)).start();
    }

    /**
     * Removes the observers, then posts ProgressResetRunnable at most once per startScanAnimation,
     * and only when a callback is attached.
     */
    final void onScanComplete() {
        if (isLocalCloudScanEnabled) {
            leaveAppsState = 2;
            scanStateCallback.setScanOngoing(false);
        }

        unregisterReceivers();
        // Guards against double completion, since the message handler, the drain and the show
        // methods can each reach this call.
        if (!this.resultShown) {
            this.resultShown = true;
            if (this.scanStateCallback != null) {
                this.mainHandler.post(new ProgressResetRunnable( this));
            }
        }
    }

    /**
     * Counts the provider's threat rows and compares them with getThreatCount. The property mode
     * accepts shown >= total (5 shown, 4 rows is done), while the default mode needs exact
     * equality.
     */
    private boolean isAllThreatsShown() {
        int totalThreatCount = 0;

        Cursor threats = context.getContentResolver().query(DeviceSecurityUris.threatUri, null, null, null, null);
        if (threats != null) {
            totalThreatCount = threats.getCount();
            threats.close();
        }

        if (isLocalCloudScanEnabled) {
            SeatbeltLog.logWarningMessage("threat count = " + totalThreatCount + "getCount = " + getThreatCount());
            return getThreatCount() >= totalThreatCount;
        }

        return totalThreatCount == getThreatCount();
    }

    /**
     * The drain and animation code run only between attachChildView and detachChildView, and only
     * while setScanEnabled(true) is in effect.
     */
    private boolean isReady() {
        return (this.scanEnabled) &&
                (this.detectingPanel != null) && (this.threatCountText != null) && (this.threatListLayout != null);
    }

    /**
     * Enqueues only while scanning is enabled; the first enqueue on an idle queue starts the
     * drain, and later ones just append while queueBusy is true.
     */
    private void addPackageNameToQueue(String packageName)
    {
        if (this.scanEnabled)
        {
            addPackageToQueue(packageName);

            if (!this.queueBusy) {
                this.queueBusy = true;
                sendAddThreatMessage();
                SeatbeltLog.logDebug("DetectingThreatListFragment::addPackageNameToQueue:" + packageName);
            }
        }
    }

    private void addPackageToQueue(String paramString) {
        this.pendingPackages.add(paramString);
    }

    private void removePackageFromQueue(String paramString) {
        this.pendingPackages.remove(paramString);
    }

    /**
     * Peeks at the head without removing it; the package leaves the queue only after its row is
     * handled. It returns null once the observer is gone, which stops any drain in progress.
     */
    private String pollPendingPackage() {
        if ((this.threatObserver != null) && (this.pendingPackages.size() > 0)) {
            return this.pendingPackages.get(0);
        }

        return null;
    }

    /**
     * Removes any earlier registration first, so repeated enables never register the observer or
     * receiver twice.
     */
    private void registerReceivers() {
        unregisterReceivers();

        synchronized (this) {
            this.threatObserver = new ThreatListContentObserver(this, new Handler());
            this.serviceStatusReceiver = new ScanServiceStatusReceiver(this);
        }

        // The property mode watches history rows, and the default mode watches the
        // scan-in-progress rows.
        if (isLocalCloudScanEnabled) {
            this.context.getContentResolver().
                    registerContentObserver(DeviceSecurityUris.historyUri, true, this.threatObserver);
        } else {
            this.context.getContentResolver().
                    registerContentObserver(DeviceSecurityUris.scanInProgressUri, true, this.threatObserver);
        }

        IntentFilter serviceStatusFilter = new IntentFilter();
        serviceStatusFilter.addAction("com.samsung.android.sm.security.service.ACTION_SERVICE_STATUS_CHANGED");
        this.context.registerReceiver(this.serviceStatusReceiver,
                serviceStatusFilter, null, null);
    }

    /**
     * The null checks make repeated calls harmless, and dropping the observer also empties the
     * queue.
     */
    private void unregisterReceivers() {
        synchronized (this) {
            if (this.threatObserver != null) {
                this.context.getContentResolver().unregisterContentObserver(this.threatObserver);
                this.threatObserver = null;
                this.pendingPackages.clear();
            }

            if (this.serviceStatusReceiver != null) {
                this.context.unregisterReceiver(this.serviceStatusReceiver);
                this.serviceStatusReceiver = null;
            }
        }
    }

    /**
     * Inflates a row with the app's icon and label; it returns null when the package manager no
     * longer knows the package.
     */
    private View createThreatItemView(String paramString) {
        View localView = null;
        Drawable localBitmap;
        PackageInfo localPackageInfo;

        try {
            PackageManager localPackageManager = this.context.getPackageManager();
            localPackageInfo = this.context.getPackageManager().getPackageInfo(paramString, 0);
            localBitmap = localPackageInfo.applicationInfo.loadIcon(localPackageManager);
        } catch (PackageManager.NameNotFoundException localNameNotFoundException) {
            return localView;
        }

        localView = LayoutInflater.from(this.context).inflate(R.layout.security_threat_list_item, null);

        if (localBitmap != null) {
            ((ImageView)localView.findViewById(R.id.malware_app_icon)).setImageDrawable(localBitmap);
        }

        String packageName = localPackageInfo.packageName;

        CharSequence appNameSequence = localPackageInfo.applicationInfo.loadLabel(this.context.getPackageManager());
        // Falls back to the package name when the label is null.
        String appName = appNameSequence != null ? appNameSequence.toString() : packageName;
        ((TextView)localView.findViewById(R.id.malware_app_name)).setText(appName);

        return localView;
    }

    /**
     * Adds a row at once if the package is not yet in listedPackages; the property mode also
     * scrolls to the bottom afterwards.
     */
    private void addThreatItemIfNew(String paramString) {
        if ((this.threatObserver != null) && (this.listedPackages.add(paramString))) {

            View itemView = createThreatItemView(paramString);
            if (itemView != null) {
                LinearLayout layout = (LinearLayout)
                        itemView.findViewById(R.id.list_item_malware);

                if (layout != null) {
                    if ((itemView.getLayoutParams() != null) && (layout.getLayoutParams() != null)) {

                        // The row's height is copied from its inner layout, so the item keeps that
                        // height inside the list.
                        itemView.getLayoutParams().height =
                                layout.getLayoutParams().height;
                    }
                    this.threatListLayout.addView(itemView);

                    if (isLocalCloudScanEnabled) {
                        SeatbeltLog.logDebug("bottom== pkgname : " + paramString);
                        this.scrollView.post(new ScrollToBottomRunnable(this));
                    }
                } else {
                    // The row is not added, and its icon is dropped so the drawable is not held.
                    ImageView imageView =
                            (ImageView)itemView.findViewById(R.id.malware_app_icon);
                    if (imageView != null) {
                        imageView.setImageDrawable(null);
                    }
                }
            }
        }
    }

    /**
     * Like addThreatItemIfNew but without the dedup set, so a repeated name gets a second row; it
     * always posts a scroll after adding.
     */
    private void addThreatItem(String paramString)
    {
        if (this.threatObserver != null)
        {
            View itemView = createThreatItemView(paramString);
            if (itemView != null) {
                LinearLayout layout = (LinearLayout)
                        itemView.findViewById(R.id.list_item_malware);

                if (layout != null) {
                    if ((itemView.getLayoutParams() != null) && (layout.getLayoutParams() != null))
                        itemView.getLayoutParams().height =
                                layout.getLayoutParams().height;

                    this.threatListLayout.addView(itemView);
                    this.scrollView.post(new ScrollToBottomLogRunnable(this));
                } else {
                    ImageView imageView = (ImageView)itemView.findViewById(R.id.malware_app_icon);
                    if (imageView != null) {
                        imageView.setImageDrawable(null);
                    }
                }
            }
        }
    }

    /**
     * Returns the added row so the caller can animate it; null means a duplicate, no observer or a
     * missing package.
     */
    private View addListedThreatView(String paramString)
    {
        if ((this.threatObserver != null) && (this.listedPackages.add(paramString))) {
            View localView = createThreatItemView(paramString);

            if (localView != null) {
                this.threatListLayout.addView(localView);
                return localView;
            }
        }
        return null;
    }

    /**
     * Same as addListedThreatView, but dedups through the static set shared across instances.
     */
    private View addStaticThreatView(String pkgname) {
        if ((this.threatObserver != null) && (listedPackagesStatic.add(pkgname))) {

            View localView = createThreatItemView(pkgname);

            if (localView != null) {
                this.threatListLayout.addView(localView);
                return localView;
            }
        }
        return null;
    }

    /**
     * Applies the inner layout height once the slide-up ends, then requests a new layout pass.
     */
    private void refreshItemHeight(View paramView) {
        if ((this.threatObserver != null) && (paramView != null)) {
            LinearLayout layout = (LinearLayout)
                    paramView.findViewById(R.id.list_item_malware);
            if ((layout != null) && (paramView.getLayoutParams() != null) && (layout.getLayoutParams() != null)) {
                paramView.getLayoutParams().height =
                        layout.getLayoutParams().height;
                paramView.requestLayout();
            }
        }
    }

    /**
     * Create data panel object and indicate threat count number
     */
    private void attachChildView() {
        SeatbeltLog.logDebug("DetectingThreatListFragment::attachChildView");

        // Detaching first means only one panel and one list are ever attached.
        detachChildView();

        synchronized (this) {
            this.detectingPanel = LayoutInflater.from(this.context)
                    .inflate(R.layout.security_detecting_threat_panel, null);
            this.threatCountText = ((TextView)this.detectingPanel.findViewById(R.id.threat_list_count));
            this.threatListPanelParent.addView(this.detectingPanel);
            this.threatListLayout = ((LinearLayout)LayoutInflater.from(this.context)
                    .inflate(R.layout.security_detecting_threat_list, null));
            this.scrollView.addView(this.threatListLayout);
        }
    }

    /**
     * Needs the views from onCreateView, because the panel parent and scroll view are used without
     * null checks.
     */
    private void detachChildView() {
        SeatbeltLog.logDebug("DetectingThreatListFragment::detachChildView");
        synchronized (this) {
            this.listedPackages.clear();
            this.pendingPackages.clear();
            this.threatListPanelParent.removeAllViews();
            this.detectingPanel = null;
            this.threatCountText = null;
            this.scrollView.removeAllViews();
            if (this.threatListLayout != null) {
                if (this.threatListLayout.getChildCount() > 0) {
                    // Rows are removed one by one from the front, and each icon drawable is
                    // cleared first, so removed rows do not keep the bitmaps.
                    while (this.threatListLayout.getChildCount() > 0)
                    {
                        View itemView = this.threatListLayout.getChildAt(0);
                        ImageView imageView = (ImageView)itemView.findViewById(R.id.malware_app_icon);
                        if (imageView != null) {
                            imageView.setImageDrawable(null);
                        }
                        this.threatListLayout.removeView(itemView);
                    }
                }
                this.threatListLayout = null;
            }
        }
    }

    /**
     * Replays the provider's in-progress rows; the flag chooses between animated queueing and
     * immediate rows, and completion is checked afterwards.
     */
    private void showDetectedItemsFromDb(boolean isLaunchedScan)
    {
        Cursor cursor = this.context.getContentResolver().query(DeviceSecurityUris.scanInProgressUri,
                null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst())
            {
                int index = cursor.getColumnIndex("package_name");
                do
                {
                    String packageName = cursor.getString(index);
                    if (isLaunchedScan) {
                        addPackageNameToQueue(packageName);
                    } else {
                        addThreatItemIfNew(packageName);
                    }

                } while (cursor.moveToNext());
            }

            cursor.close();
        }

        // Catches the case where the scan ended before this fragment showed the rows, so
        // completion is not missed.
        if ((!isForegroundScanning()) && (isAllThreatsShown())) {
            onScanComplete();
        }
    }

    /**
     * Collects provider rows in cursor order, then appends static-set entries not already present.
     * For example, rows [a, b] with a set holding {b, c} give [a, b, c].
     */
    private void showDetectedItemsForChnModel(boolean scanLaunched)
    {
        SeatbeltLog.logDebug("showDetectedItemsForChnModel. scanLaunched = " + scanLaunched);
        ArrayList cursor = new ArrayList();
        Cursor localCursor = this.context.getContentResolver().
                query(DeviceSecurityUris.scanInProgressUri, null, null, null, null);

        if (localCursor != null) {
            if (localCursor.moveToFirst()) {
                int i=localCursor.getColumnIndex("package_name");
                do {
                    String str1 = localCursor.getString(i);
                    cursor.add(str1);
                } while (localCursor.moveToNext());
            }
            localCursor.close();
        }

        if ((listedPackagesStatic != null) && (listedPackagesStatic.size() > 0)) {
            Iterator cursorResult = listedPackagesStatic.iterator();

            while (cursorResult.hasNext()) {
                String cursorItem = (String)cursorResult.next();
                if (!cursor.contains(cursorItem)) {
                    cursor.add(cursorItem);
                }
            }
        }

        Iterator cursorResult = cursor.iterator();
        String cursorItem;
        // Queued names go through addThreatToListForCHN, which drops those already in the static
        // set, while direct adds use addThreatItem.
        if (scanLaunched) {
            while (cursorResult.hasNext()) {
                cursorItem = (String)cursorResult.next();
                addPackageNameToQueue(cursorItem);
            }
        } else {
            while (cursorResult.hasNext()) {
                cursorItem = (String)cursorResult.next();
                addThreatItem(cursorItem);
            }
        }

        if ((!isForegroundScanning()) && (isAllThreatsShown())) {
            SeatbeltLog.logDebug("showDetectedItemsForChnModel : isShowingLeaveApps = " + leaveAppsState);
            // Only state 0 starts the leave-apps thread here; unlike addThreatToListForCHN, state
            // 2 does not complete the scan.
            if (leaveAppsState == 0) {
                leaveAppsThread = new Thread(showLeaveAppRunnable);
                leaveAppsThread.start();

                leaveAppsThreadId = leaveAppsThread.getId();
            }
        }
    }

    /** The number of apps scanned so far (the history rows), or -1 when the provider answers nothing. */
    int countScanned() {
        Cursor cursor = this.context.getContentResolver().query(DeviceSecurityUris.historyUri, null, null, null, null);
        if (cursor == null) {
            return -1;
        }
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    /**
     * In the default mode this is the number of rows in listedPackages, less one while anything is
     * queued. For example, 4 listed with a non-empty queue gives 3, because the head is listed
     * before its slide-up ends.
     */
    final int getThreatCount()
    {
        int threatCount = 0;

        if (isLocalCloudScanEnabled) {
            threatCount = listedPackagesStatic.size();
            return threatCount;
        }

        threatCount = listedPackages.size();

        if (pendingPackages.size() > 0) {
            threatCount--;
        }

        return threatCount;
    }

    /**
     * Carries one animated row and its package name until the slide ends, then clears both
     * references.
     */
    private class SlideUpAnimationListener
            implements Animation.AnimationListener
    {
        String packageName;
        View view;

        public SlideUpAnimationListener(View view, String packageName)
        {
            this.view = view;
            this.packageName = packageName;
        }

        @Override
        public void onAnimationEnd(Animation paramAnimation) {
            boolean disabled = false;

            synchronized (this) {
                if (DetectingThreatListFragment.this.isReady()) {
                    int childCount = DetectingThreatListFragment.this.threatListLayout.getChildCount();
                    // The drain advances only if this row is still the last child, meaning the
                    // list was not rebuilt during the animation.
                    if ((childCount > 0) &&
                            (this.view == DetectingThreatListFragment.this.threatListLayout.getChildAt(childCount - 1)))
                    {
                        DetectingThreatListFragment.this.refreshItemHeight(this.view);
                        DetectingThreatListFragment.this.removePackageFromQueue(this.packageName);
                        DetectingThreatListFragment.this.sendAddThreatMessageDelayed();

                        SeatbeltLog.logDebug("DetectingThreatListFragment::SlideUpAnimationListener:" + this.packageName);
                        disabled = true;
                    }
                }

                // A row that is no longer current has its icon drawable cleared, and the queue is
                // not advanced from here.
                if (!disabled) {
                    ImageView iconImageView = (ImageView)this.view.findViewById(R.id.malware_app_icon);
                    if (iconImageView != null) {
                        iconImageView.setImageDrawable(null);
                    }
                }

                this.view = null;
                this.packageName = null;
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation)
        {
        }

        @Override
        public void onAnimationStart(Animation animation)
        {
        }
    }

    /**
     * Implemented by the hosting activity; onAttach stores it only when the activity implements
     * this interface.
     */
    public interface ScanStateCallback {
        void onThreatListingAnimationEnd();
        void onThreatNumberAnimationEnd();
        void onScanProgressChanged(int current, int total);
        void setScanPercent(int percent);
        void setScanOngoing(boolean ongoing);
    }

    ScrollView scrollView;

    private boolean scanEnabled;
    private LinearLayout panelHeightLayout;
    private LinearLayout threatListPanelParent;

    private View detectingPanel;
    private TextView threatCountText;
    private LinearLayout threatListLayout;
    private ContentObserver threatObserver;
    private BroadcastReceiver serviceStatusReceiver;

    private Context context;
    private boolean resultShown;
    /**
     * FIFO queue of package names waiting for a row; entries leave it only through
     * removePackageFromQueue or a clear.
     */
    ArrayList<String> pendingPackages;
    /**
     * Packages already given a row in the default mode; cleared whenever the child views are
     * detached or scanning is toggled.
     */
    private HashSet<String> listedPackages;
    /**
     * True while a drain chain of messages is in flight, so enqueues do not start a second,
     * parallel chain.
     */
    private boolean queueBusy;
    private HandlerThread handlerThread;
    private View rootView;
    /**
     * Bound to handlerThread's looper, so drain steps are ordered on one background thread.
     */
    ScanMessageHandler messageHandler;

    private Thread leaveAppsThread;
}

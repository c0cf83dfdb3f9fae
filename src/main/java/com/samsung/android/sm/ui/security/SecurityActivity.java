/*
 * Hosts the security screen's four fragments and drives a device scan through their callbacks.
 * onScanRequested starts the scan service, hides the information and button fragments and starts
 * the panel's scan animation; each later callback starts the next panel or threat-list animation,
 * until onScanFinalize brings the information and button back, collapses the scroll view and
 * unlocks orientation. onResume rebuilds either the scanning or the finished layout from the
 * service status. onPause, onBackPressed and the scan callbacks keep scanProgressOpen and
 * scanCompleted in step with the intents sent to NotificationService. With the local cloud scan
 * property on, progress arrives through onScanProgressChanged, and the panel's scheduleCheck and
 * cancelCheck calls are paired.
 */
package com.samsung.android.sm.ui.security;

import android.app.ActionBar;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.samsung.android.sm.R;
import com.samsung.android.sm.base.SmApplication;
import com.samsung.android.sm.common.CommonUtils;
import com.samsung.android.sm.common.devicesecurity.SeatbeltLog;
import com.samsung.android.sm.ui.base.ThemedActivity;

public class SecurityActivity extends ThemedActivity
        implements DetectingThreatListFragment.ScanStateCallback, PanelShieldFragment.PanelCallback, ScanDeviceButtonFragment.ScanRequestListener, SecurityInformationFragment.StatusListener {

    /**
     * Read once when the class loads, so every branch on it below stays fixed for the life of the
     * process.
     */
    private static final boolean localCloudScanEnabled = SmApplication.isPropertyEnabled("chn.security.local_clound_scan");

    private ScrollView scrollView;
    private PanelShieldFragment panelShieldFragment;
    private SecurityInformationFragment securityInformationFragment;
    private ScanDeviceButtonFragment scanDeviceButtonFragment;
    private DetectingThreatListFragment detectingThreatListFragment;
    private ScanServiceAccess scanServiceController;
    private DeviceSecurityPreferences securityPrefs;
    private Handler handler = new Handler();
    /**
     * Last percent pushed to the notification; in local cloud mode it comes from
     * computeScanPercent, and otherwise only from setScanPercent.
     */
    private int scanPercent = 0;

    /**
     * Set by setScanOngoing. In local cloud mode onResume treats it as a running scan even when
     * the service status isn't started, and onBackPressed clears it.
     */
    private boolean scanOngoing = false;
    /**
     * True while this activity has sent the opened action. It is set by
     * openScanProgressNotification and onResume's scanning branch, and cleared by
     * closeScanProgressNotification, by onBackPressed in local cloud mode, and by onScanStop.
     */
    private boolean scanProgressOpen = false;

    /**
     * Set only by onScanStop in local cloud mode. onScanStop also clears scanProgressOpen, so this
     * flag is what still lets the next finished-state onResume send the closed action.
     */
    private boolean scanCompleted = false;

    private static int scanStep = 0;
    /**
     * Static, so the highest progress seen outlives a recreated activity; it is reset only by
     * onScanRequested in local cloud mode.
     */
    private static int maxScanProgress = 0;
    private static int scanTotal = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SeatbeltLog.logDebug("SecurityActivity->onCreate");

        if (CommonUtils.isPhoneLayout(this)) {
            CommonUtils.keepScreenOn(this);
        }

        if (SmApplication.isPropertyEnabled("screen.res.tablet")) {
            setContentView(R.layout.security_activity_tablet);
        } else {
            setContentView(R.layout.security_activity);
        }

        setTitle(R.string.title_security);
        final ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.title_security);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        scrollView = (ScrollView) findViewById(R.id.security_activity_scrollview);
        if (scrollView != null) {
            scrollView.setSmoothScrollingEnabled(true);
        }
        // Foreground scan controller. onResume and onBackPressed read its status string to tell
        // whether a scan is running, and startService2 and cancelService2 start and stop it.
        scanServiceController = new ScanServiceAccess(this, ScanServiceAccess.ScanType.FOREGROUND_SCAN_SERVICE);

        // Each fragment is taken from the inflated layout by id; newInstance is only a fallback
        // when the layout has no such fragment.
        panelShieldFragment = (PanelShieldFragment) getFragmentManager().findFragmentById(R.id.panel_shield_fragment);
        if (panelShieldFragment == null) {
            panelShieldFragment = PanelShieldFragment.newInstance();
        }

        securityInformationFragment = (SecurityInformationFragment) getFragmentManager().findFragmentById(R.id.security_information_fragment);
        if (securityInformationFragment == null) {
            securityInformationFragment = SecurityInformationFragment.newInstance();
        }

        scanDeviceButtonFragment = (ScanDeviceButtonFragment) getFragmentManager().findFragmentById(R.id.scan_device_button_fragment);
        if (scanDeviceButtonFragment == null) {
            scanDeviceButtonFragment = ScanDeviceButtonFragment.newInstance();
        }

        detectingThreatListFragment = (DetectingThreatListFragment) getFragmentManager().findFragmentById(R.id.detecting_threat_list_fragment);
        if (detectingThreatListFragment == null) {
            detectingThreatListFragment = DetectingThreatListFragment.newInstance();
        }

        // Sent only on first creation, not when the activity is recreated with saved state.
        if (savedInstanceState == null) {
            CommonUtils.sendInfoAsync(getApplicationContext(), "SFUC", "Security", this.getIntent(), this.getCallingPackage());
        }
    }

    @Override
    protected void onStart() {
        SeatbeltLog.logDebug("SecurityActivity->onStart");
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SeatbeltLog.logDebug("SecurityActivity->onResume");
        // Re-created on every resume; the finished branch below reads isAntiMalwareDisabled from
        // it.
        securityPrefs = new DeviceSecurityPreferences(this);

        String scanServiceStaus = this.scanServiceController.getScanServiceStatus2();


        // A scan counts as running if the service reports "started", or, in local cloud mode only,
        // if the last setScanOngoing call passed true. The literal-first comparison is simply
        // false for a null status.
        if ("started".equals(scanServiceStaus) || (localCloudScanEnabled && scanOngoing)) {
            SeatbeltLog.logDebug("SecurityActivity->onResume: scan is ongoing");
            scanProgressOpen = true;

            // Rebuilds the in-progress layout: panel and threat list shown, information and scan
            // button hidden.
            panelShieldFragment.setPanelVisibility(true, false, false);
            securityInformationFragment.setContentVisible(false, false);
            scanDeviceButtonFragment.setButtonVisibility(false, false);
            detectingThreatListFragment.setFragmentVisible(true, false);
            detectingThreatListFragment.startScanAnimation(false);
            // Outside local cloud mode this re-sends the opened action that onPause's close undid.
            // In local cloud mode only the panel check is rescheduled and no intent is sent.
            if (!localCloudScanEnabled) {
                openScanProgressNotification();
            } else {
                panelShieldFragment.scheduleCheck();
            }

            // Orientation stays locked for the scan; onScanFinalize and onBackPressed unlock it.
            CommonUtils.lockCurrentOrientation(this);
        } else {
            SeatbeltLog.logDebug("SecurityActivity->onResume: scan is finished");

            panelShieldFragment.setPanelVisibility(true, false, true);
            securityInformationFragment.setContentVisible(true, false);
            // Collapsed form: zero height with weight 1, so the scroll view takes the parent's
            // leftover space.
            setScrollViewExpanded(false);
            detectingThreatListFragment.setFragmentVisible(false, false);
            // With anti-malware disabled, the scan button stays hidden.
            if (securityPrefs.isAntiMalwareDisabled()) {
                scanDeviceButtonFragment.setButtonVisibility(false, false);
            } else {
                scanDeviceButtonFragment.setButtonVisibility(true, false);
            }

            // Sends the closed action when a progress notification was left open or a local cloud
            // scan completed while away; closeScanProgressNotification then clears both flags.
            if (scanProgressOpen || scanCompleted) {
                closeScanProgressNotification();
            }

            CommonUtils.unlockOrientation(this);
        }

    }


    @Override
    protected void onPause() {

        SeatbeltLog.logDebug("SecurityActivity->onPause");

        // Outside local cloud mode, the closed action is sent whenever the activity leaves the
        // foreground mid-scan; onResume sends opened again if the scan is still running.
        if (!localCloudScanEnabled && scanProgressOpen) {
            closeScanProgressNotification();
        }

        super.onPause();
    }


    @Override
    protected void onStop() {

        SeatbeltLog.logDebug("SecurityActivity->onStop");

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        SeatbeltLog.logDebug("SecurityActivity->onDestroy");

        // Cancels the check that onResume or openScanProgressNotification scheduled in local cloud
        // mode.
        if (localCloudScanEnabled) {
            panelShieldFragment.cancelCheck();
        }

        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        SeatbeltLog.logDebug("SecurityActivity->onOptionsItemSelected");

        boolean result = true;
        switch (item.getItemId()) {
            // The action bar's up button behaves exactly like back, including stopping a running
            // scan.
            case android.R.id.home: {
                onBackPressed();
                break;
            }
            default: {
                result = super.onOptionsItemSelected(item);
                break;
            }
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        SeatbeltLog.logDebug("SecurityActivity->onBackPressed");

        // Local cloud mode drops both scan flags and sends the disappear action to
        // NotificationService before the common cleanup below. Lock task mode is only checked in
        // the other branch.
        if (SecurityActivity.localCloudScanEnabled) {
            SeatbeltLog.logDebug("set fakeScanRunning to false");
            scanOngoing = false;
            scanProgressOpen = false;

            Intent intent = new Intent(this, NotificationService.class);
            intent.setAction("com.samsung.android.sm.security.ACTION_NOTIBAR_DISSAPPER");
            startService(intent);
        } else {
            ActivityManager aManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            Intent it = getIntent();
            boolean fromDashboard = it != null && it.getBooleanExtra("from_smart_manager_dashboard", false);

            // In lock task mode, leave the usual way unless opened from the dashboard
            if (aManager.isInLockTaskMode() && !fromDashboard) {
                super.onBackPressed();
                return;
            }
        }

        // Common cleanup, reached unless the lock task branch returned early.
        CommonUtils.unlockOrientation(this);

        String curStatus = this.scanServiceController.getScanServiceStatus2();

        // A running service scan has its notification closed and is cancelled before leaving; a
        // null status skips this.
        if (curStatus != null && curStatus.equals("started")) {
            closeScanProgressNotification();
            this.scanServiceController.cancelService2();
        }

        if (SecurityActivity.localCloudScanEnabled) {
            detectingThreatListFragment.onBackPressed();
        }

        // Drops every pending message and runnable on this activity's handler, then stops each
        // fragment's work and finishes.
        handler.removeCallbacksAndMessages(null);
        this.panelShieldFragment.stopScan();
        securityInformationFragment.stopService();
        scanDeviceButtonFragment.stopService();
        detectingThreatListFragment.stopService();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // DPAD_DOWN from an ImageButton with no id goes to the scroll view, or to the information
        // fragment when there is no scroll view, and that handler's result is returned (false when
        // neither exists). Every other key gets the default handling.
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            View focused = getCurrentFocus();
            if (focused instanceof ImageButton && focused.getId() == View.NO_ID) {
                if (scrollView != null) {
                    return scrollView.dispatchKeyEvent(event);
                }
                if (securityInformationFragment != null) {
                    result = securityInformationFragment.handleKeyEvent(event);
                }
                return result;
            }
        }

        result = super.onKeyDown(keyCode, event);

        return result;
    }

    /**
     * Expanded gives the scroll view its content height and no weight; collapsed gives it zero
     * height with weight 1 so it fills the leftover space. Both replace the layout params with
     * LinearLayout ones, so the parent is expected to be a LinearLayout.
     */
    private void setScrollViewExpanded(boolean isExpanded) {
        if (scrollView != null) {
            if (isExpanded) {
                scrollView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0f));
            } else {
                scrollView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            }
            scrollView.requestLayout();
        }
    }


    @Override
    public void onScanRequested() {

        SeatbeltLog.logDebug("SecurityActivity->startScan");

        // Progress counters are reset only in local cloud mode; otherwise maxScanProgress keeps
        // its old value.
        if (localCloudScanEnabled) {
            maxScanProgress = 0;
            scanPercent = 0;
            detectingThreatListFragment.startScan();
        }

        CommonUtils.lockCurrentOrientation(this);

        // In local cloud mode this also schedules the panel check, which onScanStop,
        // onThreatListingAnimationEnd or onDestroy cancel.
        openScanProgressNotification();

        if (scrollView != null) {
            scrollView.smoothScrollTo(0, 0);
        }
        scanServiceController.startService2();
        securityInformationFragment.setContentVisible(false, true);
        scanDeviceButtonFragment.setButtonVisibility(false, true);
        panelShieldFragment.startScanAnimation(true);

    }

    @Override
    public void onScanStart() {

        SeatbeltLog.logDebug("SecurityActivity->startScanAnimationEnd");

        // Expands the scroll view to content height and shows the threat list with its scan
        // animation once the scan starts.
        setScrollViewExpanded(true);

        detectingThreatListFragment.setFragmentVisible(true, false);
        detectingThreatListFragment.startScanAnimation(true);
    }

    @Override
    public void onScanStop() {

        SeatbeltLog.logDebug("SecurityActivity->startScanCompletionAnimationEnd");

        if(localCloudScanEnabled) {
            scanProgressOpen = false;
            // Keeps onResume able to send the closed action even though scanProgressOpen is now
            // false.
            scanCompleted = true;
            panelShieldFragment.cancelCheck();
        }

        // In every mode, this starts the checkbox and threat number animations.
        panelShieldFragment.startCheckBoxAnimation();
        detectingThreatListFragment.startThreatNumberAnimation();
    }

    @Override
    public void onScanComplete() {

        SeatbeltLog.logDebug("SecurityActivity->startCheckBoxAnimationEnd");

        // Hides the threat list and starts the panel's finalize animation; onScanFinalize then
        // restores the idle layout.
        detectingThreatListFragment.setFragmentVisible(false, true);
        panelShieldFragment.startScanFinalizeAnimation();
    }

    @Override
    public void onScanFinalize() {

        SeatbeltLog.logDebug("SecurityActivity->startScanFinalizeAnimationEnd");
        // Idle layout again: information and button shown, scroll view collapsed, closed action
        // sent and orientation unlocked.
        securityInformationFragment.setContentVisible(true, true);
        scanDeviceButtonFragment.setButtonVisibility(true, true);
        setScrollViewExpanded(false);

        closeScanProgressNotification();

        CommonUtils.unlockOrientation(this);
    }

    @Override
    public void onThreatListingAnimationEnd() {

        SeatbeltLog.logDebug("SecurityActivity->startThreatListingAnimationEnd");

        if (localCloudScanEnabled) {
            panelShieldFragment.cancelCheck();
        }

        // Only after the panel check is cancelled (local cloud mode) does the panel's
        // scan-complete animation start.
        panelShieldFragment.startScanCompleteAnimation();
    }

    @Override
    public void onThreatNumberAnimationEnd() {

        SeatbeltLog.logDebug("SecurityActivity->startThreatNumberAnimationEnd");
    }


    public int getScanPercent() {
        return scanPercent;
    }

    @Override
    public void onScanProgressChanged(int current, int total) {
        // Keeps the largest current value seen, so a smaller later report never moves the percent
        // backwards. For example, reports of 40 and then 30 out of 100 both leave maxScanProgress
        // at 40.
        maxScanProgress = (current > maxScanProgress) ? current : maxScanProgress;
        scanTotal = total;

        if(localCloudScanEnabled) {
            // The percent and notification update only in local cloud mode while the notification
            // is open.
            if (scanProgressOpen) {
                scanPercent = computeScanPercent(maxScanProgress, total);
                updateScanProgressNotification();
            }
        }
    }

    /**
     * Maps progress to a notification step. With 45 of 100, 45/11 is 4, giving 50; 98 of 100 gives
     * (8+1)*10 = 90; 99 or 100 gives 100, which is capped to 90; 0 gives 10. A total of 0 gives 90
     * when current is positive and 10 when current is 0, because the double division yields
     * infinity or NaN.
     */
    public int computeScanPercent(int current, int total) {
        int percent = (int)(100.0 * current / total);
        SeatbeltLog.logDebug("SecurityActivity -> getscanPercentChanged. before correction, percent = " + percent);
        // Round up to a step of ten and cap at 90
        percent = (percent / 11 + 1) * 10 ;
        percent = (percent >= 100) ? 90 : percent;
        SeatbeltLog.logDebug("SecurityActivity -> getscanPercentChanged. after correction, percent = " + percent);
        return percent;
    }

    @Override
    public void setScanPercent(int percent) {
        // Sets the percent directly and sends it at once, without the local cloud and
        // scanProgressOpen checks that onScanProgressChanged applies.
        this.scanPercent = percent;
        updateScanProgressNotification();
    }

    @Override
    public void setScanOngoing(boolean currentState) {
        this.scanOngoing = currentState;
    }


    @Override
    public void onStatusChanged(int l, int t) {

        SeatbeltLog.logDebug("SecurityActivity->setScrollView");

        // Scrolls to x l and to y t plus the shield panel height, so t is measured from below the
        // panel. With a 300 px panel and t of 120, the target y is 420.
        int paddingHeight = (int) getResources().getDimension(R.dimen.shield_panel_fragment_height);
        if (scrollView != null) {
            scrollView.setSmoothScrollingEnabled(true);
            scrollView.smoothScrollTo(l, paddingHeight + t);
        }
    }

    private void openScanProgressNotification() {
        SeatbeltLog.logDebug("SecurityActivity->setScanProgressOpen");

        // Marks the notification open and, in local cloud mode, schedules the panel check before
        // sending the opened action.
        scanProgressOpen = true;
        if(localCloudScanEnabled) {
            panelShieldFragment.scheduleCheck();
        }

        Intent intent = new Intent(this, NotificationService.class);
        intent.setAction("com.samsung.android.sm.security.ACTION_SCAN_PROGRESS_OPENED");
        startService(intent);
    }

    private void closeScanProgressNotification() {
        SeatbeltLog.logDebug("SecurityActivity->setScanProgressClose");

        // Both flags are cleared and the closed action is sent even when no notification was
        // opened.
        scanProgressOpen = false;
        scanCompleted = false;

        Intent intent = new Intent(this, NotificationService.class);
        intent.setAction("com.samsung.android.sm.security.ACTION_SCAN_PROGRESS_CLOSED");
        startService(intent);
    }

    private void updateScanProgressNotification() {
        SeatbeltLog.logInfo("SecurityActivity->setScanProgressOngoing scanPercent = " + this.scanPercent);

        Intent intent = new Intent(this, NotificationService.class);
        intent.setAction("com.samsung.android.sm.security.ACTION_SCAN_PROGRESS_ONGOING");
        // Sends the current scanPercent as the cur extra, so callers set scanPercent before
        // calling this.
        intent.putExtra("cur", scanPercent);
        startService(intent);
    }
}

/*
 * Hosts ScanController2 as a bound service. onBind gives clients the Messenger built around the
 * controller, and the controller reports back through the ScanListener callbacks. Those callbacks
 * move the service into and out of the foreground with an ongoing progress notification. They also
 * save the last scan time and the ForegroundScanStatusOngoing flag in the malware preferences, and
 * choose which notifier reports the threat count. MonitorReceiver reads lastScanTime through
 * getLastScanTime to decide when to schedule the next auto scan.
 */
package com.samsung.android.sm.ui.security;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.os.IBinder;
import android.os.Messenger;

import com.samsung.android.sm.R;
import com.samsung.android.sm.common.CommonUtils;
import com.samsung.android.sm.common.notification.ScanResultNotifier;
import com.samsung.android.sm.common.notification.SecurityNotifier;
import com.samsung.android.sm.common.security.MalwareScanResult;
import com.samsung.android.sm.common.security.SecurityLog;
import com.samsung.android.sm.common.security.SecurityUtils;

public class ScanServiceEx extends Service implements ScanController2.ScanListener {
    Notification.Builder notificationBuilder;
    private int appPosition;
    private Handler handler;
    private Messenger messenger;
    private boolean progressBarShown = false;
    private SecurityNotifier progressNotifier;
    private ScanResultNotifier resultNotifier;
    private ScanController2 scanner;
    private boolean scanActive = false;
    private MalwareScanResult threatTracker;

    public static void start(Context context) {
        SecurityLog.debug("ScanServiceEx->start");
        context.startService(new Intent(context, ScanServiceEx.class));
    }

    public static void stop(Context context) {
        SecurityLog.debug("ScanServiceEx->stop");
        context.stopService(new Intent(context, ScanServiceEx.class));
    }

    /**
     * Returns 0 when no scan has ever completed, which any elapsed-time check treats as long
     * overdue.
     */
    public static long getLastScanTime(Context context) {
        return context.getSharedPreferences("com.samsung.android.sm.sharedPref.malware", 4).getLong("lastScanTime", 0);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.messenger.getBinder();
    }

    @Override
    public void onCreate() {
        SecurityLog.debug("ScanServiceEx->onCreate, Application Context = " + getApplicationContext());
        this.scanner = new ScanController2(this);
        // The controller must exist before the Messenger is built, and onBind relies on the
        // Messenger being set here.
        this.messenger = new Messenger(this.scanner);
        this.notificationBuilder = new Notification.Builder(this);
        this.handler = new Handler();
        this.progressNotifier = SecurityNotifier.getInstance(this);
        this.threatTracker = MalwareScanResult.getInstance(this);
        this.resultNotifier = ScanResultNotifier.getInstance(this);
        Resources resources = getResources();
        Intent notificationIntent = new Intent("com.samsung.android.sm.ACTION_SECURITY");
        notificationIntent.setFlags(536870912);
        notificationIntent.putExtra("from_smart_manager_dashboard", false);
        notificationIntent.putExtra("from_security_check_notification", true);
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, 134217728);
        // Built once and reused by every startForeground call. It shows indeterminate progress and
        // is marked ongoing, so the user cannot dismiss it during a scan.
        this.notificationBuilder.setPriority(-2).setCategory("status").setDefaults(4).setColor(-9785661).setSmallIcon(R.drawable.stat_notify_smart_manager).setOngoing(true).setProgress(100, 20, true).setContentTitle(resources.getString(R.string.title_security)).setContentText(resources.getString(R.string.security_scanning_applications)).setShowWhen(true).setContentIntent(contentIntent);
        SharedPreferences mSharedPref = getSharedPreferences("com.samsung.android.sm.sharedPref.malware", 4);
        // If the flag is still true at creation, an earlier foreground scan never reached
        // onProgressScanCompleted, so the foreground state is cleared and the flag is reset.
        if (mSharedPref.getBoolean("ForegroundScanStatusOngoing", false)) {
            SharedPreferences.Editor mEditor = mSharedPref.edit();
            stopForeground(true);
            mEditor.putBoolean("ForegroundScanStatusOngoing", false);
            mEditor.commit();
        }
        // Marks the controller as running; onDestroy clears this before leaving the foreground.
        this.scanner.setServiceRunning(true);
    }

    @Override
    public void onDestroy() {
        this.scanner.setServiceRunning(false);
        stopForeground(true);
        SecurityLog.debug("ScanServiceEx -> onDestroy. cleanup resource");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SecurityLog.debug("ScanServiceEx->onStartCommand");
        if (intent != null) {
            SecurityLog.debug("ScanServiceEx->onStartCommand. intent = " + intent);
        }
        // Starting the service only logs; scan work is driven through the bound Messenger.
        return 2;
    }

    @Override
    public void onProgressBarAppearanceChange(boolean change) {
        SecurityLog.debug("ScanServiceEx->onProgressBarAppearanceChange: change = " + change);
        // The foreground state follows the progress bar: when it is shown, the service calls
        // startForeground with id 3 and the prepared notification, and when it is hidden it leaves
        // the foreground.
        this.progressBarShown = change;
        if (change) {
            startForeground(3, this.notificationBuilder.build());
        } else {
            stopForeground(true);
        }
    }

    @Override
    public void onProgressScanCompleted(boolean foreground) {
        SecurityLog.debug("ScanServiceEx->onProgressScanCompleted");
        SharedPreferences mSharedPref = getSharedPreferences("com.samsung.android.sm.sharedPref.malware", 4);
        SharedPreferences.Editor mEditor = mSharedPref.edit();
        // lastScanTime is written on every completion, foreground or background, and feeds
        // getLastScanTime.
        mEditor.putLong("lastScanTime", System.currentTimeMillis());
        if (foreground) {
            mEditor.putBoolean("ForegroundScanStatusOngoing", false);
            stopForeground(true);
        }
        mEditor.commit();
        int threatNum = this.threatTracker.getScannedThreatCount();
        // If no threats are found, a no-threat notice appears only for a foreground scan with
        // appPosition 2. Found threats go to progressNotifier for foreground scans and to
        // resultNotifier for background ones. Example: a background scan with 3 threats calls
        // resultNotifier.notifyThreats(3).
        if (threatNum == 0) {
            if (foreground && this.appPosition == 2) {
                this.progressNotifier.notifyNoThreat();
            }
        } else if (foreground) {
            SecurityLog.debug("ScanServiceEx->onProgressScanCompleted position = " + this.appPosition);
            this.progressNotifier.notifyThreats(threatNum);
        } else {
            this.resultNotifier.notifyThreats(threatNum);
        }
        CommonUtils.refreshSecurityStatus(getApplicationContext());
    }

    @Override
    public void onProgressScanStarted(boolean foreground) {
        SecurityLog.debug("ScanServiceEx->onProgressScanStarted");
        // Clears every earlier threat and result notification before a new scan reports anything.
        this.progressNotifier.cancelThreats();
        this.progressNotifier.cancelScanResult();
        this.resultNotifier.cancel();
        if (foreground) {
            // ScanStartRunnable runs 100 ms later on the service handler, while the foreground
            // flag below is committed right away.
            this.handler.postDelayed(new ScanStartRunnable(this), 100);
            SharedPreferences mSharedPref = getSharedPreferences("com.samsung.android.sm.sharedPref.malware", 4);
            SharedPreferences.Editor edit = mSharedPref.edit();
            edit.putBoolean("ForegroundScanStatusOngoing", true);
            edit.commit();
        }
    }

    public void setAppPosition(int position) {
        this.appPosition = position;
        SecurityLog.debug("ScanServiceEx->onAppPositionChanged position = " + this.appPosition);
        // Position 1 cancels the progressNotifier threat notification; any other value only
        // updates the stored position.
        if (this.appPosition == 1) {
            this.progressNotifier.cancelThreats();
        }
    }

    public ScanController2.ScanListener getProgressListener() {
        return this;
    }

    /**
     * Clears every pending callback on the handler, including a queued ScanStartRunnable. It then
     * posts ShutdownStartRunnable to run next and ShutdownTimeoutRunnable after delay ms. The
     * logged time is the wall-clock moment the timeout fires, and calling this again restarts
     * both.
     */
    public void scheduleShutdown(long delay) {
        long time = System.currentTimeMillis() + delay;
        SecurityLog.debug("ScanServiceEx->setShutdownSchedule: " + SecurityUtils.formatDate(this, time) + " " + SecurityUtils.formatTime(this, time));
        this.handler.removeCallbacksAndMessages(null);
        this.handler.postDelayed(new ShutdownStartRunnable(this), 0);
        this.handler.postDelayed(new ShutdownTimeoutRunnable(this), delay);
    }
}

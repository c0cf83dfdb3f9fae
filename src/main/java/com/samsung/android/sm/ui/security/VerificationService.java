/*
 * Scans a package waiting for install verification and answers PackageManager with the outcome.
 * Each request runs on the IntentService worker thread. If no database is recorded, it asks
 * UpdateService to restore one and polls until the UpdateCompletedReceiver registered in onCreate
 * sets databaseRestored, or until three minutes pass. It then scans the file, or every .apk
 * directly inside a directory, with a fresh engine. The engine callbacks set the shared flags that
 * the polling loop watches: a clean finish, a cancel, an error or any failure before scanning
 * answers 1, while a detection extends the timeout and leaves the answer to VerificationDialog.
 */
package com.samsung.android.sm.ui.security;

import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;

import com.samsung.android.lib.seatbelt.am.AmEngine;
import com.samsung.android.lib.seatbelt.am.AmScanCallback;
import com.samsung.android.lib.seatbelt.am.AmScanException;
import com.samsung.android.lib.seatbelt.am.AmScanResult;
import com.samsung.android.sm.common.security.SecurityLog;

import java.io.File;
import java.util.ArrayList;

public class VerificationService extends IntentService implements AmScanCallback {
    /**
     * Set for each intent and read by the scan callbacks, which report against it.
     */
    private int verificationId;

    /**
     * Cleared before each scan; once a callback sees a threat, onCompleted no longer answers the
     * install.
     */
    private boolean threatDetected;
    /**
     * Package-visible so the update receiver can end the restore wait.
     */
    boolean databaseRestored;

    private boolean scanCompleted;
    private boolean scanTimedOut;
    private BroadcastReceiver updateReceiver;

    public VerificationService() {
        super("VerificationService");

        this.scanCompleted = false;
        this.scanTimedOut = false;
    }

    public static void startVerification(Context context, int id, Uri contentPath) {
        Intent intent = new Intent(context, VerificationService.class);
        // The data URI carries the package location; onHandleIntent reads the path to scan from
        // it.
        intent.setDataAndType(contentPath, "application/vnd.android.package-archive");
        intent.putExtra(PackageManager.EXTRA_VERIFICATION_ID, id);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        SecurityLog.debug("VerificationService::onCreate()");
        super.onCreate();

        this.updateReceiver = new UpdateCompletedReceiver(this);
        IntentFilter filter = new IntentFilter("com.samsung.android.sm.security.action.UPDATE_DATABASE_COMPLETED");
        registerReceiver(this.updateReceiver, filter);
    }

    @Override
    public void onDestroy() {
        SecurityLog.debug("VerificationService::onDestroy()");
        if (this.updateReceiver != null) {
            unregisterReceiver(this.updateReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            SecurityLog.debug("bundle is null");
            return;
        }

        this.verificationId = bundle.getInt(PackageManager.EXTRA_VERIFICATION_ID);
        Uri contentPath = intent.getData();
        long start = System.currentTimeMillis();

        // Zero means no database was ever recorded; UpdateService.init then starts the asset
        // restore, or broadcasts at once if a value was recorded in the meantime.
        if (0 == UpdateService.getLastUpdated(this)) {
            SecurityLog.info("Verification: database is not found. restoring database before scanning");

            this.databaseRestored = false;
            UpdateService.init(this);

            // wait until the update receiver reports the restored database
            long waitTime = 0;
            int timeout = 0;
            while (!this.databaseRestored) {
                // Polls every 500 ms; if the restore finishes after 2.3 s, the flag is seen on the
                // fifth check. After 180000 ms (3 minutes) from start, the install is answered 1
                // and no scan runs.
                SystemClock.sleep(500L);

                waitTime = System.currentTimeMillis() - start;
                if (waitTime > 180000L) {
                    timeout = 1;
                    break;
                }
            }

            if (timeout == 1) {
                SecurityLog.warn(String.format("Verification: restore timeout(%d) msec ", new Object[]{Long.valueOf(180000L)}));
                verifyPendingInstall(this.verificationId, 1);
                return;
            }
            SecurityLog.info("Verification: completed restore database and resume scanning");
        }

        this.threatDetected = false;
        File file = new File(contentPath.getPath());
        // A missing file is answered 1 without opening the engine.
        if ((file == null) || (!file.exists())) {
            verifyPendingInstall(this.verificationId, 1);
            return;
        }
        // These flags are reset for each intent because the same service instance can handle
        // several queued requests.
        this.scanCompleted = false;
        this.scanTimedOut = false;
        long scanStart = System.currentTimeMillis();

        AmEngine engine = new AmEngine();
        engine.open(this);

        try {
            if (file.isDirectory()) {
                SecurityLog.debug(contentPath.getPath() + " is a directory");

                ArrayList files = new ArrayList();
                File[] listFiles = file.listFiles();

                // An empty or unreadable directory counts as a clean scan: calling onCompleted
                // answers 1, and the method returns.
                if ((listFiles == null) || (listFiles.length <= 0)) {
                    onCompleted();
                    return;
                }

                int apkCount = listFiles.length;
                for (int i = 0; i < apkCount; i++) {
                    File apk = listFiles[i];
                    // Only plain files whose name ends in .apk, in any case, are scanned, and only
                    // one level deep. For example, a.APK is taken, while b.txt and a subdirectory
                    // named c.apk are skipped.
                    if ((!apk.isDirectory())
                            && (apk.getName().toLowerCase().endsWith(".apk"))) {
                        SecurityLog.info("Verification: " + apk.getPath());
                        files.add(apk.getAbsolutePath());
                    }
                }
                engine.scanLocal((String[]) files.toArray(new String[0]), this);
            } else {
                SecurityLog.info("Verification: " + contentPath.getPath());
                engine.scanLocal(contentPath.getPath(), this);
            }
            // Checks once a second until onCompleted sets scanCompleted. After 300000 ms (5
            // minutes) from scanStart the scan is cancelled once; scanTimedOut stops a second
            // cancel on later passes.
            while (true) {
                if (this.scanCompleted) {
                    break;
                }
                Thread.sleep(1000L);
                if ((!this.scanCompleted) && (!this.scanTimedOut) && (System.currentTimeMillis() - scanStart > 300000L)) {
                    SecurityLog.warn(String.format("VerificationService::onHandleIntent: Verifying: scan timeout(%d) msec ", new Object[]{Long.valueOf(300000L)}));

                    engine.cancelScan();
                    this.scanTimedOut = true;
                }
            }
        } catch (InterruptedException e) {
            SecurityLog.printException(e);
        } catch (AmScanException e) {
            // A scan that cannot start is answered 1 so the install is not held.
            SecurityLog.printException(e);
            verifyPendingInstall(this.verificationId, 1);
        }

        SecurityLog.debug("VerificationService::onHandleIntent: Verifying: closing engine");
        engine.close();

        SecurityLog.debug("VerificationService::onHandleIntent: Verifying: finished");
    }

    private void verifyPendingInstall(int id, int result) {
        PackageManager packageManager = getPackageManager();
        if (packageManager != null) {
            packageManager.verifyPendingInstall(id, result);
        }
    }

    private void extendVerificationTimeout(int id) {
        PackageManager packageManager = getPackageManager();
        if (packageManager != null) {
            // Extends this verification by 3600000 ms, one hour, which gives the user time to
            // answer the dialog.
            packageManager.extendVerificationTimeout(id, -1, 3600000L);
        }
    }

    @Override
    public void onFileScanned(String path) {
        SecurityLog.debug("VerificationService::onFileScanned " + this.verificationId);
    }

    @Override
    public void onDetected(AmScanResult result) {
        // Only results with category 3 count; other detections leave threatDetected false, so
        // onCompleted still answers 1.
        if (result.getCategory() == 3) {
            SecurityLog.debug("VerificationService::onDetected " + this.verificationId);
            this.threatDetected = true;
            extendVerificationTimeout(this.verificationId);
            // From here on the dialog owns the answer for this verification id.
            VerificationDialog.start(this, this.verificationId, result);
        }
    }

    @Override
    public void onCompleted() {
        SecurityLog.debug("VerificationService::onCompleted " + this.verificationId);
        // When a threat was found, the answer is left to the dialog.
        if (!this.threatDetected) {
            verifyPendingInstall(this.verificationId, 1);
        }
        // Setting this releases the polling loop in onHandleIntent.
        this.scanCompleted = true;
    }

    @Override
    public void onCanceled() {
        SecurityLog.debug("VerificationService::onCanceled " + this.verificationId);
        // Any cancel, including the one issued on scan timeout, answers 1.
        verifyPendingInstall(this.verificationId, 1);
    }

    @Override
    public void onError(int errorCode) {
        SecurityLog.debug("VerificationService::onError " + this.verificationId);
        verifyPendingInstall(this.verificationId, 1);
    }
}

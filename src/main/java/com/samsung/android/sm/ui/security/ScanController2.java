/*
 * Receives client requests on the main looper and drives one AmEngine scan at a time; a non-null
 * engine field is what marks a scan as running. startScan collects the installed non-system apps
 * by source path, opens an engine and starts a scan whose callbacks count scanned files and
 * collect detections. finish then posts back to this handler to close the engine, store the
 * results on completion and reply. A status request returns a snapshot of the count and the threat
 * list while the engine's callbacks may still be adding to them.
 */
package com.samsung.android.sm.ui.security;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.samsung.android.lib.seatbelt.am.AmEngine;
import com.samsung.android.lib.seatbelt.am.AmScanCallback;
import com.samsung.android.lib.seatbelt.am.AmScanException;
import com.samsung.android.lib.seatbelt.am.AmScanResult;
import com.samsung.android.sm.common.security.MalwareScanResult;
import com.samsung.android.sm.common.security.ParcelableAmScanResult;
import com.samsung.android.sm.common.security.SecurityLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The scan service's side of the background scan, behind ScanServiceEx's Messenger: scans the
 * installed user apps with the seatbelt engine (a cloud scan falls back to the local one where the
 * cloud can't be had), keeps the result in the threat table and answers the client's requests.
 */
public class ScanController2 extends Handler {
    /**
     * Request codes 1 to 3 come from ScanController; reply codes 11 to 14 go back to it through
     * msg.replyTo.
     */
    static final int MSG_START_SCAN = 1;
    static final int MSG_CANCEL_SCAN = 2;
    static final int MSG_REQUEST_STATUS = 3;
    static final int MSG_SCAN_STARTED = 11;
    static final int MSG_SCAN_STATUS = 12;
    static final int MSG_SCAN_COMPLETED = 13;
    static final int MSG_SCAN_CANCELED = 14;

    public interface ScanListener {
        void onProgressBarAppearanceChange(boolean change);

        void onProgressScanCompleted(boolean foreground);

        void onProgressScanStarted(boolean foreground);
    }

    private final Context context;
    private final ScanListener listener;
    /**
     * Gates startScan: while false no scan starts, and setting it false cancels the running one.
     */
    private volatile boolean serviceRunning;
    private AmEngine engine;
    /**
     * Written from the engine's callbacks and read here when status is requested; reset to 0 at
     * each start.
     */
    private volatile int scannedCount;
    /**
     * Shared with the engine's callbacks. Every add and the copy made for a status reply hold its
     * lock, so each reply carries a whole snapshot.
     */
    private final ArrayList<ParcelableAmScanResult> threats = new ArrayList<ParcelableAmScanResult>();

    public ScanController2(ScanServiceEx service) {
        // Main looper: handleMessage and the runnables posted by finish run on the main thread, so
        // engine is only assigned there.
        super(Looper.getMainLooper());
        this.context = service.getApplicationContext();
        this.listener = service.getProgressListener();
    }

    /** A scan ends with the service. */
    public void setServiceRunning(boolean running) {
        serviceRunning = running;
        if (!running) {
            cancelScan();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_START_SCAN:
                // arg1 equal to 1 means cloud, and any other value means local. msg.replyTo is
                // kept by the callbacks for every reply about this scan.
                startScan(msg.replyTo, msg.arg1 == 1);
                break;
            case MSG_CANCEL_SCAN:
                cancelScan();
                break;
            case MSG_REQUEST_STATUS:
                Bundle data = new Bundle();
                data.putInt("result_count", scannedCount);
                synchronized (threats) {
                    data.putParcelableArrayList("result", new ArrayList<ParcelableAmScanResult>(threats));
                }
                // With no engine, whether idle or after finish, the reply shows 100 and
                // STATUS_IDLE, so a client polling after the end sees a finished scan.
                reply(msg.replyTo, MSG_SCAN_STATUS, engine == null ? 100 : engine.getProgress(),
                        engine == null ? AmEngine.STATUS_IDLE : engine.getStatus(), data);
                break;
            default:
                break;
        }
    }

    /** The watchdog's scans are background ones; a scan already running is left to go on. */
    private void startScan(final Messenger client, boolean cloud) {
        // A start that arrives while a scan runs, or while the service is not running, is dropped
        // with no reply, so the client gets neither MSG_SCAN_STARTED nor MSG_SCAN_CANCELED for it.
        if (engine != null || !serviceRunning) {
            return;
        }
        final Map<String, String> packages = new HashMap<String, String>();
        for (ApplicationInfo app : context.getPackageManager().getInstalledApplications(0)) {
            // Keyed by source path so each scanned path maps back to its package; apps with
            // FLAG_SYSTEM or without a sourceDir are left out.
            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && app.sourceDir != null) {
                packages.put(app.sourceDir, app.packageName);
            }
        }
        String[] paths = packages.keySet().toArray(new String[0]);
        // Earlier results are cleared before the new scan, even if this start then fails.
        threats.clear();
        scannedCount = 0;
        AmScanCallback callback = new AmScanCallback() {
            @Override
            public void onFileScanned(String path) {
                scannedCount++;
            }

            @Override
            public void onDetected(AmScanResult result) {
                synchronized (threats) {
                    threats.add(new ParcelableAmScanResult(result));
                }
            }

            @Override
            public void onError(int errorCode) {
                // An error ends the scan like a cancel: no results are saved and the client gets
                // MSG_SCAN_CANCELED.
                onCanceled();
            }

            @Override
            public void onCanceled() {
                finish(client, packages, false);
            }

            @Override
            public void onCompleted() {
                finish(client, packages, true);
            }
        };
        // Assigned before the scan call, so a cancel arriving during the scan finds the engine.
        engine = openEngine();
        try {
            if (cloud) {
                try {
                    engine.scanCloud(paths, callback);
                } catch (AmScanException e) {
                    SecurityLog.debug("ScanController2->cloud scan unavailable, scan locally");
                    engine.close();
                    engine = openEngine();
                    engine.scanLocal(paths, callback);
                }
            } else {
                engine.scanLocal(paths, callback);
            }
        } catch (AmScanException e) {
            // The engine is closed and cleared so a later start can run; the client is told the
            // scan was cancelled, and the listener is not told.
            SecurityLog.printException(e);
            engine.close();
            engine = null;
            reply(client, MSG_SCAN_CANCELED, 0, 0, null);
            return;
        }
        // Reached only when the scan call returned without an exception.
        listener.onProgressScanStarted(false);
        reply(client, MSG_SCAN_STARTED, 0, 0, null);
    }

    private AmEngine openEngine() {
        AmEngine opened = new AmEngine();
        opened.open(context);
        return opened;
    }

    /** Runs on this handler's thread, after the engine's thread ended the scan. */
    private void finish(final Messenger client, final Map<String, String> packages, final boolean completed) {
        // The callbacks come from the engine's thread. Posting moves the close and the clearing
        // onto this handler's thread, where startScan and the status replies also read engine.
        post(new Runnable() {
            @Override
            public void run() {
                engine.close();
                engine = null;
                if (completed) {
                    // Results are saved only for a completed scan; packages maps each scanned path
                    // back to its package name.
                    MalwareScanResult.getInstance(context).saveScanResult(packages, threats);
                    listener.onProgressScanCompleted(false);
                }
                reply(client, completed ? MSG_SCAN_COMPLETED : MSG_SCAN_CANCELED, 0, 0, null);
            }
        });
    }

    private void cancelScan() {
        // With no engine there is no scan to cancel; this method never replies itself.
        if (engine == null) {
            return;
        }
        try {
            engine.cancelScan();
        } catch (AmScanException e) {
            SecurityLog.printException(e);
        }
    }

    private void reply(Messenger client, int what, int arg1, int arg2, Bundle data) {
        // With no replyTo, replies are skipped, but a start request without one still runs its
        // scan.
        if (client == null) {
            return;
        }
        Message msg = Message.obtain(null, what, arg1, arg2);
        if (data != null) {
            msg.setData(data);
        }
        try {
            client.send(msg);
        } catch (RemoteException e) {
            SecurityLog.printException(e);
        }
    }
}

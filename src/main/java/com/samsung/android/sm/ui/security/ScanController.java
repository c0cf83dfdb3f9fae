/*
 * Runs on the main looper and covers both ends of the client side. It is the ServiceConnection
 * that receives ScanServiceEx's binder and the Handler that receives the service's replies through
 * replyTo. Callers must call connect and wait for onServiceConnected before startScan, cancelScan
 * or a status request can take effect, because send drops every message while no service Messenger
 * is held. Polling is driven by the caller: each status answer reaches onScanProgress, and the
 * listener must call requestScanStatus again to get the next one.
 */
package com.samsung.android.sm.ui.security;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.samsung.android.sm.common.security.ParcelableAmScanResult;
import com.samsung.android.sm.common.security.SecurityLog;

/**
 * The client of the scan service: binds ScanServiceEx, asks its ScanController2 over a Messenger to
 * start or cancel a scan or to report its status, and hands the answers to the listener. A status
 * request asked for with delay is sent after the status interval.
 */
public class ScanController extends Handler implements ServiceConnection {
    /**
     * A local code only: 100 lies outside ScanController2's request and reply codes (1 to 3 and 11
     * to 14), so it cannot be mistaken for a reply arriving on this same handler.
     */
    private static final int MSG_POLL_STATUS = 100;

    private final Context context;
    private final long statusInterval;
    /**
     * Attached to every outgoing message, so the service's replies land in handleMessage on the
     * main thread.
     */
    private final Messenger replyTo = new Messenger(this);
    private ScanListener listener;
    private Messenger service;
    /**
     * Records bindService's result, so unbindService runs only for a binding that succeeded, and
     * only once.
     */
    private boolean bound;

    public ScanController(Context context, long statusInterval) {
        super(Looper.getMainLooper());
        this.context = context;
        this.statusInterval = statusInterval;
    }

    public void setListener(ScanListener listener) {
        this.listener = listener;
    }

    public void connect() {
        bound = context.bindService(new Intent(context, ScanServiceEx.class), this, Context.BIND_AUTO_CREATE);
    }

    /** Unbinds, cancelling a running scan first when asked to. */
    public void disconnect(boolean cancelScan) {
        // A pending poll is dropped first so it cannot fire after the service is gone.
        removeMessages(MSG_POLL_STATUS);
        if (service != null) {
            if (cancelScan) {
                // The cancel goes out while service is still set; after the next line, send would
                // return without sending.
                cancelScan();
            }
            service = null;
        }
        if (bound) {
            // Cleared before unbinding so a second disconnect does not unbind again.
            bound = false;
            context.unbindService(this);
        }
    }

    public void startScan(boolean cloud) {
        // arg1 is 1 for a cloud scan and 0 for a local one; ScanController2 compares arg1 with 1.
        send(ScanController2.MSG_START_SCAN, cloud ? 1 : 0);
    }

    public void cancelScan() {
        send(ScanController2.MSG_CANCEL_SCAN, 0);
    }

    public void requestScanStatus(boolean delayed) {
        // Any pending poll is replaced, so at most one is queued. Example: requestScanStatus(true)
        // twice sends one request, statusInterval after the second call.
        removeMessages(MSG_POLL_STATUS);
        sendEmptyMessageDelayed(MSG_POLL_STATUS, delayed ? statusInterval : 0);
    }

    private void send(int what, int arg) {
        // With no connection the message is dropped silently and nothing is queued for later.
        if (service == null) {
            return;
        }
        Message msg = Message.obtain(null, what, arg, 0);
        msg.replyTo = replyTo;
        try {
            service.send(msg);
        } catch (RemoteException e) {
            SecurityLog.printException(e);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_POLL_STATUS:
                // The poll becomes a real request only here, so a poll that fires before the
                // connection is lost.
                send(ScanController2.MSG_REQUEST_STATUS, 0);
                break;
            case ScanController2.MSG_SCAN_STARTED:
                listener.onScanStarted();
                break;
            case ScanController2.MSG_SCAN_STATUS:
                Bundle data = msg.getData();
                // The class loader must be set before the list is read, or the
                // ParcelableAmScanResult entries from the other process cannot be unmarshalled.
                data.setClassLoader(ParcelableAmScanResult.class.getClassLoader());
                // arg1 is the progress (100 when the service has no engine) and arg2 is the
                // engine's status.
                listener.onScanProgress(data.getInt("result_count"), msg.arg1, msg.arg2,
                        data.<ParcelableAmScanResult>getParcelableArrayList("result"));
                break;
            case ScanController2.MSG_SCAN_COMPLETED:
                // A pending poll is removed on completion and on cancel, so no status request
                // follows the end of a scan.
                removeMessages(MSG_POLL_STATUS);
                listener.onScanCompleted();
                break;
            case ScanController2.MSG_SCAN_CANCELED:
                removeMessages(MSG_POLL_STATUS);
                listener.onScanCanceled();
                break;
            default:
                break;
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        service = new Messenger(binder);
        listener.onServiceConnected();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Called when the service's process goes away; bound stays true, so disconnect still
        // unbinds.
        service = null;
        listener.onServiceDisconnected();
    }
}

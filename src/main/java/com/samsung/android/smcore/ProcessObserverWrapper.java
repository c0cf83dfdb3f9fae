/*
 * Relays activity-manager process events to a listener. The constructor stores the listener and
 * gets the activity manager; registerProcessObserver hands it the inner binder stub and
 * unregisterProcessObserver removes it. A flag makes repeated calls of either one do nothing. The
 * stub forwards foreground-activity changes, process state changes and process deaths, and
 * receives process-start and foreground-service events without passing them on.
 */
package com.samsung.android.smcore;

import android.app.ActivityManagerNative;
import android.app.IActivityManager;
import android.app.IProcessObserver;
import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

public class ProcessObserverWrapper {

    protected static final String TAG = ProcessObserverWrapper.class.getSimpleName();
    private Context mContext = null;
    private IActivityManager mIActivityManager = null;
    /**
     * True between a successful register and the matching unregister, so the same observer is
     * never registered twice.
     */
    private boolean mbObserverRegistered;
    ProcessObserverListener mProcessObserverListener;

    /**
     * Binder callbacks run on binder threads, so the listener's methods are called off the
     * registering thread.
     */
    private IProcessObserver mProcessObserver = new IProcessObserver.Stub() {
        public void onForegroundActivitiesChanged(int pid, int uid, boolean fg)
        throws RemoteException {
            Log.d(TAG, "onForegroundActivitiesChanged = " + pid + " uuid = " + uid + " foreground = " + fg);
            // The listener is called without a null check, so a non-null listener must be passed
            // before registering.
            mProcessObserverListener.onForegroundActivitiesChanged(pid, uid, fg);
        }

        public void onProcessStateChanged(int pid, int uid, int procState) throws RemoteException {
            Log.d(TAG, "onImportanceChanged = " + pid);
            mProcessObserverListener.onProcessStateChanged(pid, uid, procState);
        }
        public void onProcessDied(int pid, int uid) throws RemoteException {
            Log.d(TAG, "onProcessDied = " + pid);
            mProcessObserverListener.onProcessDied(pid, uid);
        }

        // Required by the interface; these events are dropped.
        public void onProcessStarted(int pid, int processUid, int packageUid, String packageName,
                String processName) throws RemoteException {
        }

        public void onForegroundServicesChanged(int pid, int uid, int serviceTypes)
        throws RemoteException {
        }
    };

    public interface ProcessObserverListener {
        public void onProcessStateChanged(int pid, int uid, int procState);
        public void onProcessDied(int pid, int uid);
        public void onForegroundActivitiesChanged(int pid,int uid, boolean fg);
    }

    public ProcessObserverWrapper(Context context, ProcessObserverListener observerListener) {
        mContext = context;
        mIActivityManager = ActivityManagerNative.getDefault();
        mProcessObserverListener = observerListener;
        mbObserverRegistered = false;
    }

    /**
     * Synchronized with unregister so the flag and the remote call change together.
     */
    public synchronized void registerProcessObserver() {
        try {
            if (mbObserverRegistered == false) {
                mIActivityManager.registerProcessObserver(mProcessObserver);
                // The flag is set only after the remote call succeeds; on a RemoteException it
                // stays false and a later call tries again.
                mbObserverRegistered = true;
            }
        } catch (RemoteException e) {
            Log.e(TAG, "exception", e);
        }
    }

    public synchronized void unregisterProcessObserver() {
        try {
            if (mbObserverRegistered == true) {
                mIActivityManager.unregisterProcessObserver(mProcessObserver);
                // Cleared only after a successful unregister, so a failed attempt can be repeated.
                mbObserverRegistered = false;
            }
        } catch (RemoteException e) {
            Log.e(TAG, "exception", e);
        }
    }
}

/*
 * Runs a subclass's polling on its own HandlerThread for as long as at least one listener is
 * registered, and passes what the poll found to those listeners. The first addListener starts the
 * thread and posts onStart followed by the self-rescheduling tick. Removing the last listener
 * clears running and quits the looper. The poll result sits in the volatile data and refreshAll
 * fields, which the getters read from any thread.
 */
package com.samsung.android.sm.opt.taskmanager;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A periodic monitor and the change it reports. While a listener is registered, a worker thread
 * calls onStart once and then onMonitor every getIntervalMillis; a subclass stores what changed
 * with setData or setRefreshAll and calls notifyChanged, which hands this event to each listener.
 */
public abstract class PackageUpdateEvent {
    protected final String tag = "TaskManagerFragment:" + getClass().getSimpleName();

    /**
     * Copy-on-write, so notifyChanged can iterate on the worker thread while listeners are added
     * or removed on another without a ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<CleanListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean running;
    private HandlerThread thread;
    private Handler handler;
    private volatile Object data;
    private volatile boolean refreshAll;

    /**
     * Reposts itself after each onMonitor, so the period is getIntervalMillis plus the time
     * onMonitor takes; once running is false the chain ends at the next tick.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (running) {
                onMonitor();
                handler.postDelayed(this, getIntervalMillis());
            }
        }
    };

    protected abstract int getIntervalMillis();

    protected abstract boolean onStart();

    protected abstract void onMonitor();

    public boolean isRunning() {
        return running;
    }

    public synchronized void addListener(CleanListener listener) {
        listeners.addIfAbsent(listener);
        // Only the first listener starts a thread; later ones join the running monitor, and
        // addIfAbsent ignores a listener already registered.
        if (!running) {
            running = true;
            thread = new HandlerThread(tag);
            thread.start();
            handler = new Handler(thread.getLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onStart();
                    tick.run();
                }
            });
        }
    }

    public synchronized void removeListener(CleanListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty() && running) {
            // Looper.quit discards the pending tick; a later addListener starts a fresh thread and
            // calls onStart again.
            running = false;
            thread.quit();
        }
    }

    protected void setData(Object data) {
        this.data = data;
    }

    protected void setRefreshAll(boolean refreshAll) {
        this.refreshAll = refreshAll;
    }

    /**
     * Listeners run on whichever thread calls this, and each gets this same event object.
     */
    protected void notifyChanged() {
        for (CleanListener listener : listeners) {
            listener.onUpdate(this);
        }
    }

    public Object getData() {
        return data;
    }

    /** The change is a new list of running apps. */
    public boolean isPackageInfoUpdated() {
        return data instanceof List;
    }

    public boolean isUpdated() {
        return refreshAll || data != null;
    }

    /** The change asks for the whole list to be refreshed. */
    public boolean isFinished() {
        return refreshAll;
    }

    /**
     * Writes the same flag as setRefreshAll, so isFinished and isUpdated see it.
     */
    public void setFinished(boolean finished) {
        refreshAll = finished;
    }

    /** The app whose figures changed, when the change is about one app. */
    public AppItem getAppItem() {
        return data instanceof AppItem ? (AppItem) data : null;
    }
}

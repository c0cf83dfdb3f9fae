/*
 * Client-side wrapper around the remote modes service. bindAny tries the default component first,
 * then each package in PACKAGE_NAMES. The result arrives in ConnectionCallback, which stores the
 * service proxy and registers ServiceCallback. Service events and connect/disconnect reports are
 * posted as Runnables to the handler and fanned out to the listeners list. Each remote wrapper
 * returns a default (false, null or -1) when no service is held or the call throws. disconnect
 * unregisters before it unbinds, so the listener is removed while the proxy still exists.
 */
package com.opera.max.global.sdk.modes;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The Client for the Opera Max API.
 */
public class OperaMaxClient {

    private static final String LOG_TAG = "OperaMaxClient";
    /**
     * The notifier Runnables and StatsTask iterate this list directly. Adding or removing a
     * listener from inside a callback would break that iteration with a
     * ConcurrentModificationException.
     */
    final List<Listener> listeners = new ArrayList<>();
    /**
     * Bound to the looper of the thread that builds the client, so that thread must have a Looper.
     * Every listener callback except onStats runs there.
     */
    final Handler handler = new Handler();
    /**
     * Set only by getInstance. Clients built with the public constructor are separate objects and
     * never become this instance.
     */
    private static OperaMaxClient instance;

    /**
     * Fallback packages tried in this order once the default component fails to bind.
     */
    private static final String[] PACKAGE_NAMES = new String[] {
            "com.opera.max",
            "com.opera.max.global", };

    public interface Listener {
        void onStateChanged(boolean connected);

        void onMessage(String message);

        void onFlagChanged(boolean enabled);

        void onEvent(int status, String appName, int uid);

        void onConnected2();

        void onDisconnected2();

        void onStats(DataStats stats);
    }

    /**
     * A single stub kept for the client's lifetime, so that unregisterCallbacks passes the same
     * object that registerCallbacks registered.
     */
    private final ModesListener serviceCallback = new ServiceCallback(OperaMaxClient.this);
    private final Context context;
    /**
     * Set by ConnectionCallback and nulled by unbind. Every public wrapper checks it before
     * calling out.
     */
    ModesService service;
    /**
     * True once registerModeListener succeeded. It prevents a second registration and gates
     * unregistration.
     */
    boolean registered;
    /**
     * True as soon as bindService accepts the request, before the connection arrives. It stops a
     * second bind and an unbind when nothing is bound.
     */
    private boolean bound;
    /**
     * Records the package whose bind request was accepted; unbind resets it to null.
     */
    private String boundPackage;

    /**
     * Later calls return the same instance and ignore their context argument.
     */
    public static OperaMaxClient getInstance(Context context) {
        if (instance == null) {
            instance = new OperaMaxClient(context);
        }
        return instance;
    }

    public OperaMaxClient(Context context) {
        // Only the application context is kept, so the binding does not depend on the lifetime of
        // the caller's activity or service.
        this.context = context.getApplicationContext();
    }

    /**
     * Shared by bindOem, bindComponent and unbind, because unbindService needs the same object
     * that was passed to bindService.
     */
    private ServiceConnection serviceConnection = new ConnectionCallback(OperaMaxClient.this);

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * If the default bind fails and the first fallback succeeds, packageName ends as that entry
     * and the loop stops. If all binds fail, boundPackage becomes null and false is returned. When
     * already bound, bindOem returns true at once and nothing new is bound.
     */
    public boolean bindAny() {
        boolean ok = bindOem();
        String packageName = "com.opera.max.oem";
        if (!ok) {
            for (String name : PACKAGE_NAMES) {
                packageName = name;
                ok = bindComponent(name, "com.opera.max.global.sdk.modes.ModesService");
                if (ok) {
                    break;
                }
            }
        }
        boundPackage = ok ? packageName : null;
        return ok;
    }

    /**
     * unregisterCallbacks must run first because it needs the proxy that unbind clears. An
     * explicit unbind does not trigger onServiceDisconnected, so the posted notifyUnbound is the
     * only report, and it is posted even when nothing was bound.
     */
    public void disconnect() {
        unregisterCallbacks();
        unbind();
        notifyUnbound();
    }

    public boolean isBound() {
        return bound;
    }

    /**
     * Like the wrappers below, this returns its starting value when there is no service or a
     * RemoteException occurs, so false cannot tell a failure from a refusal.
     */
    public boolean setModeEnabled(String pkgName, boolean enabled) {
        boolean applied = false;
        if (service != null) {
            try {
                applied = service.setModeEnabled(pkgName, enabled);
            } catch (RemoteException e) {
            }
        }
        return applied;
    }

    public void stopModes() {
        if (service != null) {
            try {
                service.reset();
            } catch (RemoteException e) {
            }
        }
    }

    public void resumeModes() {
        if (service != null) {
            try {
                service.activate();
            } catch (RemoteException e) {
            }
        }
    }

    public boolean isModeActive() {
        boolean enabled = false;
        if (service != null) {
            try {
                enabled = service.isEnabled();
            } catch (RemoteException e) {
            }
        }
        return enabled;

    }

    public void flushModes() {
        if (service !=null) {
            try {
                service.deactivate();
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * Returns the service's getCurrentModeId result, or null when there is no service or the call
     * fails.
     */
    public String getVersion() {
        String version = null;
        if (service != null) {
            try {
                version = service.getCurrentModeId();
            } catch (RemoteException e) {
            }
        }
        return version;
    }

    public String getPackageName() {
        String name = null;
        if (service != null) {
            try {
                name = service.getCurrentModeName();
            } catch (RemoteException e) {
            }
        }
        return name;
    }

    public boolean setPolicy(int uid, String pkgName, int policy) {
        boolean applied = false;
        if (service != null) {
            try {
                applied = service.setModeForApp(uid, pkgName, policy);
            } catch (RemoteException e) {
            }
        }
        return applied;
    }

    /**
     * The result is -1 without a service or on RemoteException, which cannot be told apart from a
     * service that itself answers -1.
     */
    public int getStat(int uid, String pkgName) {
        int stats = -1;
        if (service != null) {
            try {
                stats = service.getModeIdFor(uid, pkgName);
            } catch (RemoteException e) {
            }
        }
        return stats;
    }

    public void setUids(int[] uids) {
        if (service != null) {
            try {
                service.setModeUids(uids);
            } catch (RemoteException e) {
            }
        }
    }

    public void release() {
        if (service != null) {
            try {
                service.refresh();
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * Must be called on the main thread, as AsyncTask.execute requires. The result, possibly null,
     * reaches listeners through onStats, unless the client was unbound before the fetch finished.
     */
    public void loadStats(long startTimp, long duration, int inflags) {
        new StatsTask(startTimp, duration, inflags).execute();

    }

    /**
     * Unlike loadStats, the service delivers results to the given callback and not to the
     * listeners.
     */
    public void requestStats(long startTimp, long duration, int inflags, DataUpdateListener callback) {
        if (service != null) {
            try {
                service.requestStatsUpdates(startTimp, duration, inflags, callback);
            } catch (RemoteException e) {
            }
        }

    }

    public void registerStatsListener(DataUpdateListener callback) {
        if (service != null) {
            try {
                service.registerStatsListener(callback);
            } catch (RemoteException e) {
            }
        }

    }

    /*    -------------------- internals goes bellow -------------------
     *
     */

    private boolean bindOem() {
        // When already bound this returns true without binding again, which is what makes bindAny
        // stop early.
        if (!bound) {
            try {
                // Any exception, for example a SecurityException, is logged and leaves bound
                // false.
                bound = ModesLauncher.bindModesService(context, serviceConnection);
            } catch (Exception e) {
                Log.e(LOG_TAG, "Cannot bind to com.opera.max.oem: " + e);
            }
        }
        return bound;
    }

    private boolean bindComponent(String packageName, String clazz) {
        if (!bound) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(packageName, clazz));
            try {
                bound = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            } catch (Exception e) {
                Log.e(LOG_TAG, "Cannot bind to " + clazz + ": " + e);
            }
        }
        return bound;
    }

    /**
     * Does nothing unless bound. Clearing service turns the public wrappers into no-ops.
     * registered is left as it is, so callers reset it themselves when needed.
     */
    final void unbind() {
        if (bound) {
            context.unbindService(serviceConnection);
            bound = false;
            boundPackage = null;
            service = null;
        }
    }

    void notifyBound(boolean ok) {
        // Posted rather than called inline, so listeners always run on the handler's thread, even
        // when the caller is the connection callback.
        handler.post(new BoundNotifier(OperaMaxClient.this, ok));
    }

    final void notifyUnbound() {
        handler.post(new UnboundNotifier(this));
    }

    /**
     * Returns true with no remote call when already registered. It returns false when there is no
     * service or registration throws, and ConnectionCallback then unbinds.
     */
    final boolean registerCallbacks() {
        boolean ok = true;

        if (service == null) {
            ok = false;
        }

        if (ok && !registered) {
            try {
                service.registerModeListener(serviceCallback);
                registered = true;
            } catch (RemoteException e) {
                ok = false;
            }
        }

        return ok;
    }

    private void unregisterCallbacks() {
        if (service != null) {
            if (registered) {
                try {
                    service.unregisterModeListener(serviceCallback);
                } catch (RemoteException e) {
                }
            }
        }
        // Reset even when there is no service, so the next connection registers again.
        registered = false;
    }


    /**
     * Non-static, so it reads the client's service, bound and listeners fields. It fetches in
     * doInBackground and reports in onPostExecute on the main thread.
     */
    private class StatsTask extends AsyncTask<Void, Void, DataStats> {
        private final long startTimp;
        private final long duration;
        private final int inflags;

        public StatsTask(long startTimp, long duration, int inflags) {
            this.startTimp = startTimp;
            this.duration = duration;
            this.inflags = inflags;
        }

        protected DataStats fetchStats(Void... params) {
            DataStats stats = null;
            if (service != null) {
                try {
                    stats = service.getDataStats(startTimp, duration, inflags);
                } catch (RemoteException e) {
                }
            }
            return stats;
        }

        protected void notifyListeners(DataStats out) {
            // Delivery is skipped when the client was unbound while the fetch was running.
            if (bound) {
                for (Listener l : listeners) {
                    l.onStats(out);
                }
            }
        }

        @Override
        protected DataStats doInBackground(Void... params) {
            return fetchStats(params);
        }

        @Override
        protected void onPostExecute(DataStats dataStats) {
            notifyListeners(dataStats);
        }
    }


}

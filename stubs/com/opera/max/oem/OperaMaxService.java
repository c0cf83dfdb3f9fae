/*
 * Stand-in for the data-saving engine's modes service (package com.opera.max.oem, class
 * com.opera.max.global.sdk.modes.ModesService), which is another app on a phone: it compresses the
 * phone's traffic through a VPN. This one keeps the modes' state (enabled modes, active or not,
 * the uids left out of compression), records the traffic that the host reports for each app
 * (received, sent and what compression saved), answers the stats that are asked for from those
 * records and calls its listeners back. The terms and privacy addresses it hands out come from the
 * settings opera.terms.url and opera.privacy.url (system properties), on this machine by default.
 * The host (Start, tests) registers this binder for the component the app binds.
 */
package com.opera.max.oem;

import android.content.ComponentName;
import android.os.RemoteException;

import com.opera.max.global.sdk.modes.DataStats;
import com.opera.max.global.sdk.modes.DataUpdateListener;
import com.opera.max.global.sdk.modes.MaxMode;
import com.opera.max.global.sdk.modes.ModesListener;
import com.opera.max.global.sdk.modes.ModesService;
import com.opera.max.global.sdk.modes.ProtectionStats;
import com.opera.max.global.sdk.modes.ProtectionUpdateListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class OperaMaxService extends ModesService.ModesServiceStub {
    public static final ComponentName COMPONENT =
            new ComponentName("com.opera.max.oem", "com.opera.max.global.sdk.modes.ModesService");

    private final Set<String> enabledModes = new LinkedHashSet<>();
    private final Set<Integer> excludedUids = new HashSet<>();
    private final List<long[]> traffic = new ArrayList<>();
    private final List<ModesListener> modeListeners = new ArrayList<>();
    private final List<Object[]> statsListeners = new ArrayList<>();
    private boolean active;

    /**
     * Traffic of an app seen by the engine now. Compression saves only while a mode is active and
     * the app is not left out.
     */
    public synchronized void recordTraffic(int uid, long received, long sent, long saved) {
        boolean compressed = active && !excludedUids.contains(uid);
        traffic.add(new long[]{System.currentTimeMillis(), uid, received, sent, compressed ? saved : 0});
        for (Object[] l : new ArrayList<>(statsListeners)) {
            try {
                ((DataUpdateListener) l[0]).onDataUpdated(getDataStats((Long) l[1], (Long) l[2], 0));
            } catch (RemoteException e) {
                statsListeners.remove(l);
            }
        }
    }

    private void setActive(boolean value) throws RemoteException {
        if (active != value) {
            active = value;
            for (ModesListener l : new ArrayList<>(modeListeners)) {
                l.onTimerToggled(value);
            }
        }
    }

    @Override
    public synchronized void activate() throws RemoteException {
        setActive(!enabledModes.isEmpty());
    }

    @Override
    public synchronized void deactivate() throws RemoteException {
        setActive(false);
    }

    @Override
    public synchronized List<String> getModeNames() {
        return new ArrayList<>(enabledModes);
    }

    @Override
    public long getModeDuration(String name) {
        return 0;
    }

    @Override
    public synchronized MaxMode getMode(String name) {
        return new MaxMode(0, name, name, enabledModes.contains(name), false, false, 0, 0);
    }

    @Override
    public synchronized boolean isActive() {
        return active;
    }

    @Override
    public synchronized boolean isEnabled() {
        return active;
    }

    @Override
    public long getUsageForMode(String name, int which) {
        return 0;
    }

    @Override
    public synchronized int getModeIdFor(int uid, String pkg) {
        return excludedUids.contains(uid) ? 0 : 1;
    }

    @Override
    public synchronized boolean setModeForApp(int uid, String pkg, int modeId) {
        if (modeId == 0) {
            excludedUids.add(uid);
        } else {
            excludedUids.remove(uid);
        }
        return true;
    }

    @Override
    public synchronized void setModeUids(int[] uids) {
        excludedUids.clear();
        for (int uid : uids) {
            excludedUids.add(uid);
        }
    }

    @Override
    public synchronized boolean setModeEnabled(String name, boolean enabled) {
        return enabled ? enabledModes.add(name) : enabledModes.remove(name);
    }

    @Override
    public synchronized void reset() throws RemoteException {
        enabledModes.clear();
        setActive(false);
        for (ModesListener l : new ArrayList<>(modeListeners)) {
            l.onReset();
        }
    }

    @Override
    public void refresh() {
    }

    @Override
    public synchronized void registerModeListener(ModesListener listener) {
        if (listener != null) {
            modeListeners.add(listener);
        }
    }

    @Override
    public synchronized void unregisterModeListener(ModesListener listener) {
        modeListeners.remove(listener);
    }

    /** The address of the terms of service. */
    @Override
    public String getCurrentModeId() {
        return System.getProperty("opera.terms.url", "http://127.0.0.1/terms");
    }

    /** The address of the privacy policy. */
    @Override
    public String getCurrentModeName() {
        return System.getProperty("opera.privacy.url", "http://127.0.0.1/privacy");
    }

    /** The traffic recorded from {@code from} for {@code duration} milliseconds. */
    @Override
    public synchronized DataStats getDataStats(long from, long duration, int resolution) {
        long received = 0;
        long sent = 0;
        long saved = 0;
        for (long[] t : traffic) {
            if (t[0] >= from && t[0] - from <= duration) {
                received += t[2];
                sent += t[3];
                saved += t[4];
            }
        }
        return new DataStats(received, sent, saved);
    }

    @Override
    public synchronized boolean requestStatsUpdates(long from, long duration, int resolution,
                                                    DataUpdateListener listener) throws RemoteException {
        statsListeners.add(new Object[]{listener, from, duration});
        listener.onDataUpdated(getDataStats(from, duration, resolution));
        return true;
    }

    /** Ends the updates that requestStatsUpdates started for this listener. */
    @Override
    public synchronized void registerStatsListener(DataUpdateListener listener) {
        statsListeners.removeIf(l -> ((DataUpdateListener) l[0]).asBinder() == listener.asBinder());
    }

    @Override
    public ProtectionStats getProtectionStats(long from, long to) {
        return null;
    }

    @Override
    public boolean requestProtectionUpdates(long from, long to, ProtectionUpdateListener listener) {
        return false;
    }

    @Override
    public void registerProtectionListener(ProtectionUpdateListener listener) {
    }

    @Override
    public android.os.IBinder asBinder() {
        return this;
    }
}

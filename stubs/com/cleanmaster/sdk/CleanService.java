/*
 * Stand-in for the cleaner app's service (package com.cleanmaster.sdk, bound by action
 * com.cleanmaster.action.sdk.CleanService), which is another app on a phone. It scans the device
 * storage for app cache folders, leftover folders of packages that are no longer installed and
 * temp folders (tmp, temp), reports each through the registered callback, and measures and lists paths. It has
 * no junk-rule database of its own, so it finds no ad folders and offers no database update.
 * The host (Start, tests) registers this binder for the intent the app binds.
 */
package com.cleanmaster.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.RemoteException;

import com.lorvono.ipc.ICleaner;
import com.lorvono.ipc.IResidualCallback;
import com.lorvono.ipc.Listener;
import com.lorvono.ipc.ObserverCallback;
import com.lorvono.ipc.ProgressCallback;
import com.lorvono.ipc.SystemCacheCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CleanService extends ICleaner.Stub {
    public static final String ACTION = "com.cleanmaster.action.sdk.CleanService";

    private final Context context;
    private volatile boolean scanning;
    private ObserverCallback observer;
    private ProgressCallback cacheCallback;
    private SystemCacheCallback tempCallback;
    private IResidualCallback residualCallback;
    private Listener adListener;

    public CleanService(Context context) {
        this.context = context;
    }

    @Override
    public void moveFile(String language, String country) {
    }

    @Override
    public void setSilent(boolean silent) {
    }

    @Override
    public boolean isScanning() {
        return scanning;
    }

    @Override
    public boolean isBusy() {
        return scanning;
    }

    @Override
    public void startScan() throws RemoteException {
        if (cacheCallback != null) registerCallback(1, cacheCallback);
        if (tempCallback != null) registerCleanCallback(tempCallback);
        if (residualCallback != null) registerResidualCallback(4, residualCallback);
        if (adListener != null) setListener(adListener);
    }

    @Override
    public void registerCallback(int mask, ProgressCallback callback) throws RemoteException {
        cacheCallback = callback;
        scanning = true;
        callback.onCacheProgress(mask);
        PackageManager pm = context.getPackageManager();
        int count = 0;
        // A true answer to a progress report stops the scan.
        scan:
        for (ApplicationInfo app : pm.getInstalledApplications(0)) {
            for (File dir : cacheDirs(app)) {
                if (callback.hasCache(dir.getPath(), ++count)) break scan;
                if (getDirectorySize(dir.getPath()) > 0) {
                    boolean system = (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                    callback.onCacheEntry(app.packageName, dir.getPath(),
                            String.valueOf(pm.getApplicationLabel(app)), system, null, null);
                }
            }
        }
        scanning = false;
        callback.onCacheReady();
    }

    @Override
    public void registerCleanCallback(SystemCacheCallback callback) throws RemoteException {
        tempCallback = callback;
        scanning = true;
        callback.onProgress(2);
        List<File> temps = new ArrayList<>();
        findTempDirs(Environment.getExternalStorageDirectory(), temps);
        int count = 0;
        for (File dir : temps) {
            if (callback.shouldSkip(dir.getPath(), ++count)) continue;
            callback.onItemFound(dir.getPath(), null, getDirectorySize(dir.getPath()));
        }
        scanning = false;
        callback.onFinished();
    }

    @Override
    public void registerResidualCallback(int mask, IResidualCallback callback)
            throws RemoteException {
        residualCallback = callback;
        scanning = true;
        callback.onProgress(mask);
        PackageManager pm = context.getPackageManager();
        int count = 0;
        scan:
        for (String area : new String[] {"data", "obb", "media"}) {
            File[] dirs = new File(Environment.getExternalStorageDirectory(), "Android/" + area)
                    .listFiles();
            if (dirs == null) continue;
            for (File dir : dirs) {
                if (callback.onFileFound(dir.getPath(), ++count)) break scan;
                try {
                    pm.getApplicationInfo(dir.getName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    callback.onResidualDetected(dir.getPath(), dir.getName(), true, area);
                }
            }
        }
        scanning = false;
        callback.onComplete();
    }

    @Override
    public void setListener(Listener listener) throws RemoteException {
        adListener = listener;
        listener.onStateChanged(8);
        listener.onDone();
    }

    @Override
    public void setObserver(ObserverCallback observer) throws RemoteException {
        this.observer = observer;
        observer.onUpdateFound(0, 0L, null);
    }

    @Override
    public void updateData() throws RemoteException {
        if (observer != null) {
            observer.onUpdateStatus(0);
        }
    }

    @Override
    public String getVersion() {
        return "0";
    }

    @Override
    public String[] listFiles(String packageName) {
        List<String> paths = new ArrayList<>();
        for (String area : new String[] {"data", "obb", "media"}) {
            File dir = new File(Environment.getExternalStorageDirectory(),
                    "Android/" + area + "/" + packageName);
            if (dir.exists()) paths.add(dir.getPath());
        }
        return paths.toArray(new String[0]);
    }

    @Override
    public long getDirectorySize(String path) {
        File file = new File(path);
        File[] children = file.listFiles();
        if (children == null) return file.isFile() ? file.length() : 0;
        long size = 0;
        for (File child : children) size += getDirectorySize(child.getPath());
        return size;
    }

    private List<File> cacheDirs(ApplicationInfo app) {
        List<File> dirs = new ArrayList<>();
        if (app.dataDir != null) dirs.add(new File(app.dataDir, "cache"));
        dirs.add(new File(Environment.getExternalStorageDirectory(),
                "Android/data/" + app.packageName + "/cache"));
        return dirs;
    }

    private static void findTempDirs(File dir, List<File> out) {
        File[] children = dir.listFiles(File::isDirectory);
        if (children == null) return;
        for (File child : children) {
            String name = child.getName().toLowerCase();
            if (name.equals("tmp") || name.equals(".tmp") || name.equals("temp")) {
                out.add(child);
            } else {
                findTempDirs(child, out);
            }
        }
    }
}

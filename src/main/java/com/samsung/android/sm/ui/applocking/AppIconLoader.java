/*
 * Loads app icons, labels, removability flags and last-used times on a background HandlerThread,
 * and caches them by package name in four LRU caches. start creates the worker and main-thread
 * handlers and must run before loadIcon, because loadIcon posts to the worker. loadIcon answers
 * from the caches when the icon, last-used time and locked flag are all present. Otherwise it tags
 * the view holder with the package name and queues a LoadRequest at the front of the worker queue.
 * The worker fills the request and the caches, then passes it to the main-thread handler, which
 * sets the icon only if the holder still shows the same package.
 */
package com.samsung.android.sm.ui.applocking;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.LruCache;

import com.samsung.android.sm.common.CommonUtils;

import java.util.List;

public class AppIconLoader {

    /**
     * The worker receives LoadRequest objects under the first code, and the main thread receives
     * finished ones under the second.
     */
    private static final int MESSAGE_START_ICON_REQUEST = 0x1234;
    private static final int MESSAGE_ICON_REQUEST_COMPLETE = 0x1235;

    /**
     * Each cache is bounded by entry count, because LruCache's default sizeOf counts every entry
     * as 1, so the least recently used package is evicted once a 201st is added.
     */
    private LruCache<String, Drawable> drawableCache = new LruCache<String, Drawable>(200);
    private LruCache<String, String> labelCache = new LruCache<String, String>(200);
    private LruCache<String, Long> lastUsedCache = new LruCache<String, Long>(200);
    private LruCache<String, Boolean> lockedCache = new LruCache<String, Boolean>(200);

    private IconLoadHandler iconLoadHandler;
    private HandlerThread workerThread;
    private MainThreadHandler mainHandler;
    private Context context;

    public AppIconLoader(Context context) {
        // Holding the application context rather than the caller's context keeps the worker thread
        // from retaining that caller.
        this.context = context.getApplicationContext();
    }

    public void start() {
        // The null worker is the only guard, so repeated calls reuse the first thread; stop leaves
        // the field non-null, so a later start does not create a new thread.
        if (workerThread == null) {
            workerThread = new HandlerThread(AppIconLoader.class.getSimpleName());
            mainHandler = new MainThreadHandler();

            workerThread.start();
            // The worker handler is built only after start() so that getLooper returns the running
            // thread's looper; its constructor queries usage stats once, on the calling thread.
            iconLoadHandler = new IconLoadHandler(context, workerThread.getLooper());
        }
    }

    public void loadIcon(AppLockingAdapter.AppIconViewHolder holder, String packageName, AppLockingAdapter.AppItem appItem) {
        Drawable drawable = drawableCache.get(packageName);
        Long lastUsedTime = lastUsedCache.get(packageName);
        Boolean locked = lockedCache.get(packageName);

        // A hit needs the drawable, the last-used time and the locked flag all cached; the label
        // is not checked. On a hit the item is filled synchronously and no load is queued.
        if (drawable != null && lastUsedTime != null && locked != null) {
            holder.icon.setImageDrawable(drawable);
            appItem.lastUsedTime = lastUsedTime;
            appItem.locked = locked;
            iconLoadHandler.obtainMessage(MESSAGE_START_ICON_REQUEST, packageName.hashCode(), 0);
            mainHandler.obtainMessage(MESSAGE_ICON_REQUEST_COMPLETE, packageName.hashCode(), 0);
            return;
        }

        // Tagging the holder lets the main-thread handler drop results for a recycled holder that
        // now shows another package.
        holder.packageName = packageName;
        LoadRequest request = new LoadRequest(holder, packageName);
        // Posting at the front of the queue makes the most recently bound row load first, so older
        // requests wait behind it.
        iconLoadHandler.sendMessageAtFrontOfQueue(
                iconLoadHandler.obtainMessage(MESSAGE_START_ICON_REQUEST, packageName.hashCode(), 0, request));
    }

    public void clearIconCache() {
        // Only the icon cache is cleared, so the next loadIcon for any package misses and reloads
        // every field, even though the other caches still hold values.
        drawableCache.evictAll();
    }

    public void stop() {
        // quitSafely lets messages that are already due finish before the looper ends; messages
        // posted afterwards are not delivered.
        if (workerThread != null)
            workerThread.quitSafely();
    }

    /**
     * Carries one lookup from the worker to the main thread: the holder and package name go in,
     * and the icon, label, locked flag and last-used time come back.
     */
    private static class LoadRequest {
        public AppLockingAdapter.AppIconViewHolder holder;
        public String packageName;

        public Drawable icon;
        public String label;
        public boolean locked;
        public long lastUsedTime;

        public LoadRequest(AppLockingAdapter.AppIconViewHolder holder, String packageName) {
            this.holder = holder;
            this.packageName = packageName;
        }
    }

    private static class MainThreadHandler extends Handler {
        public MainThreadHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_ICON_REQUEST_COMPLETE: {
                    LoadRequest request = (LoadRequest) msg.obj;
                    // If the holder was rebound to another package in the meantime, the icon that
                    // was loaded for the old package is discarded.
                    if (request.packageName.equals(request.holder.packageName))
                        request.holder.icon.setImageDrawable(request.icon);
                    break;
                }
            }
        }
    }

    private class IconLoadHandler extends Handler {
        private PackageManager packageManager;
        private List<UsageStats> usageStats;
        private ApplicationInfo appInfo;
        private Context context;

        public IconLoadHandler(Context context, Looper looper) {
            super(looper);
            this.context = context;

            packageManager = context.getPackageManager();

            UsageStatsManager usageStatsManager =
                    (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            final long currentTime = System.currentTimeMillis();
            // The usage list is read once when the handler is built and shared by every request,
            // so last-used times reflect that moment.
            usageStats =
                    usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_YEARLY, currentTime - 30758400000L, currentTime);
        }

        /**
         * The vendor PackageManager's tray icon is reached by reflection; where it is absent the
         * application icon is used.
         */
        private Drawable getIconForIconTray(ApplicationInfo info) {
            try {
                return (Drawable) PackageManager.class.getMethod("getApplicationIconForIconTray", String.class, int.class)
                        .invoke(packageManager, info.packageName, 1);
            } catch (ReflectiveOperationException e) {
                return packageManager.getApplicationIcon(info);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_START_ICON_REQUEST: {
                    LoadRequest request = (LoadRequest) msg.obj;
                    try {
                        // A package that is not installed throws NameNotFoundException, which is
                        // only printed: no cache is written and no completion is posted, so the
                        // holder keeps its previous image.
                        appInfo = packageManager.getApplicationInfo(request.packageName,
                                PackageManager.GET_META_DATA);

                        request.icon = getIconForIconTray(appInfo);
                        request.label = appInfo.loadLabel(packageManager).toString();
                        // locked holds CommonUtils.isAdminRemovable for this package.
                        request.locked = CommonUtils.isAdminRemovable(context, request.packageName);

                        drawableCache.put(request.packageName, request.icon);
                        labelCache.put(request.packageName, request.label);
                        lockedCache.put(request.packageName, request.locked);

                        // The first UsageStats entry with a matching package supplies
                        // lastUsedTime; with no match or no list, 0 is cached so that the next
                        // loadIcon for this package still counts as a hit.
                        if (usageStats != null) {
                            boolean found = false;
                            for (UsageStats s : usageStats) {

                                if (request.packageName.equals(s.getPackageName())) {
                                    request.lastUsedTime = s.getLastTimeUsed();
                                    lastUsedCache.put(request.packageName, request.lastUsedTime);
                                    found = true;
                                    break;
                                }
                            }
                            if (!found)
                                lastUsedCache.put(request.packageName, 0L);
                        } else
                            lastUsedCache.put(request.packageName, 0L);

                        // Posting at the front of the main queue shows the icon ahead of other
                        // pending UI work.
                        mainHandler.sendMessageAtFrontOfQueue(
                                mainHandler.obtainMessage(MESSAGE_ICON_REQUEST_COMPLETE, request.packageName.hashCode(), 0, request));
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}

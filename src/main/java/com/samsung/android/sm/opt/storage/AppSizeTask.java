/*
 * Collects the size and last-use time of each app that AppManagerUtils reports as non-system and
 * that has a launcher icon, then splits the apps into rarely used and recent lists for a listener.
 * doInBackground builds a usage map from the last 30 days of usage stats and requests each app's
 * size through IPackageStatsObserverWrapper. Each PackageSizeListener reply adds an item to
 * allApps and bumps requestCount. Once requestCount equals the app count, sendResult posts to
 * ResultHandler, which sorts and splits allApps and calls SizeCallback.onAppsLoaded. onPreExecute
 * must create the three lists before any reply arrives.
 */
package com.samsung.android.sm.opt.storage;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.secutil.Log;

import com.samsung.android.sm.base.AppManagerUtils;
import com.samsung.android.sm.base.SmDbManager;
import com.samsung.android.sm.base.SmartManagerUtils;
import com.samsung.android.smcore.IPackageStatsObserverWrapper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class AppSizeTask extends AsyncTask<Void, Void, Void> {

    static final String TAG = "SMART-TAG:" + AppSizeTask.class.getName();

    SizeCallback listener;

    /**
     * Filled by PackageSizeListener replies, then sorted and split by separateRarelyUsedApps into
     * rarelyUsedApps and recentApps.
     */
    ArrayList<JunkItem> allApps;
    ArrayList<JunkItem> rarelyUsedApps;
    ArrayList<JunkItem> recentApps;

    private List<ApplicationInfo> downloadedApps;
    /**
     * Number of apps whose size request has finished, failed icon lookups included; compared with
     * getAppCount to detect completion.
     */
    int requestCount;

    /**
     * Created in the field initializer, and ResultHandler uses the default Handler constructor, so
     * it is bound to the looper of the thread that constructs the task and results are handled
     * there.
     */
    Handler handler = new ResultHandler(this);

    Context context;
    private PackageManager packageManager;

    public AppSizeTask(Context context) {
        this.context = context;
        packageManager = context.getPackageManager();
    }

    public void setListener(SizeCallback listener) {
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return collectAppSizes(params);
    }

    @Override
    protected void onPreExecute() {
        // Runs on the calling thread before doInBackground, so the lists exist before any size
        // reply adds to allApps.
        allApps = new ArrayList<JunkItem>();
        rarelyUsedApps = new ArrayList<JunkItem>();
        recentApps = new ArrayList<JunkItem>();
        super.onPreExecute();
    }

    /**
     * iterate over all downloaded apps, request their package sizes
     *
     * @return Void
     */
    protected Void collectAppSizes(Void... params) {
        PackageManager packageManager = context.getPackageManager();
        List<ApplicationInfo> downloadedApps = getDownloadedAppList2(context);

        // With no qualifying apps nothing would ever raise requestCount, so the empty result is
        // sent at once as message 4096.
        if (downloadedApps.size() == 0) {
            sendResult(true);
        } else {

            // temporarily enable usage access while querying usage stats
            boolean retval = SmartManagerUtils.hasUsageAccess(context);

            if (!retval) {
                SmartManagerUtils.setUsageAccessEnable(context, true);
            }

            //Statistics for the last 30 days ~ one month approx
            UsageStatsManager mUsageStatsManager = (UsageStatsManager) context
                    .getSystemService(Context.USAGE_STATS_SERVICE);

            long time = System.currentTimeMillis();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);

            Calendar startDate = Calendar.getInstance();
            // 30 days in milliseconds: 30 × 24 × 60 × 60 × 1000 = 2,592,000,000.
            startDate.setTimeInMillis(time - 2592000000L);

            final List<UsageStats> stats = mUsageStatsManager
                    .queryUsageStats(UsageStatsManager.INTERVAL_MONTHLY, startDate.getTimeInMillis(),
                            calendar.getTimeInMillis());

            SortedMap<String, Long> packageUsage = new TreeMap<>();

            // A null result leaves the map empty, so every app later gets timestamp 0; if the
            // stats hold several entries for one package, the later one in the list overwrites the
            // earlier.
            if (stats != null) {
                for (UsageStats usageStats : stats) {
                    packageUsage.put(usageStats.getPackageName(), usageStats.getLastTimeUsed());
                }
            }

            // Reset before any request is made so the completion count starts from zero.
            requestCount = 0;

            for (ApplicationInfo app : downloadedApps) {
                final String appName = String.valueOf(packageManager.getApplicationLabel(app));
                if (appName != null) {
                    final String packageName = app.packageName;
                    Drawable icon = null;
                    // The icon lookup can throw before the request starts; that app is then
                    // counted as finished right away so the total can still reach getAppCount and
                    // trigger the 4097 result.
                    try {
                        icon = this.packageManager.getApplicationIcon(packageName);
                        IPackageStatsObserverWrapper wrapper = new IPackageStatsObserverWrapper();
                        wrapper.setIPackageStatsObserverWrapperListener(new PackageSizeListener(this, packageName,
                                packageUsage, icon, appName));
                        wrapper.getPackageSizeInfo(context, app.packageName);
                    } catch (PackageManager.NameNotFoundException e1) {
                        e1.printStackTrace();
                        requestCount++;
                        sendResult(false);
                    }
                }
            }

            // Access is switched back off only if it was off on entry.
            if (!retval) {
                SmartManagerUtils.setUsageAccessEnable(context, false);
            }
        }
        return null;
    }

    private int getAppCount() {
        // Reads the cached field that getDownloadedAppList2 fills; collectAppSizes calls that
        // first, so the field is set before any reply calls sendResult(false).
        return downloadedApps.size();
    }

    /**
     * true reports the lists unchanged through message 4096; false sends 4097 only when the last
     * reply is in, e.g. with 3 apps, on the call that brings requestCount to 3.
     */
    void sendResult(boolean allSmall) {
        if (allSmall) {
            Message message = new Message();
            message.what = 4096;
            handler.sendMessage(message);
        } else {
            if (requestCount == getAppCount()) {
                Message message = new Message();
                message.what = 4097;
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Builds the app list once and caches it in downloadedApps; later calls return that same list.
     * An app is kept only if AppManagerUtils calls it non-system, it is not in the excluded list
     * from SmDbManager, it has a launcher icon and its label is non-empty.
     */
    private List<ApplicationInfo> getDownloadedAppList2(Context context) {
        if (downloadedApps == null) {
            Log.secD(TAG, "getDownloadedAppList()");
            downloadedApps = new ArrayList<ApplicationInfo>();
            PackageManager pm = context.getPackageManager();
            List<ApplicationInfo> list = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES |
                    PackageManager.GET_SHARED_LIBRARY_FILES | PackageManager.GET_META_DATA);
            ArrayList<String> excludedPackages = SmDbManager.getType2ExcludedPackages(
                    context.getContentResolver());

            for (ApplicationInfo app : list) {
                if (!AppManagerUtils.isNonSystemPackage(pm, app.packageName)) {
                    continue;
                }

                if (excludedPackages.contains(app.packageName)) {
                    continue;
                }

                if (!AppManagerUtils.hasLauncherIcon(packageManager, app.packageName)) {
                    continue;
                }

                String appName = String.valueOf(pm.getApplicationLabel(app));
                if (appName == null || appName.isEmpty()) {
                    Log.secD(TAG, "APP NAME IS NOT AVAILABLE");
                    continue;
                }
                downloadedApps.add(app);
            }
        }
        return downloadedApps;
    }

    /**
     * iterate over all downloaded apps, to separate recent and rarely apps
     *
     */

    final void separateRarelyUsedApps() {

        // With nothing collected, rarelyUsedApps and recentApps stay as onPreExecute left them.
        if (allApps.isEmpty()) {
            return;
        }

        // Sorted oldest timestamp first, so zero timestamps lead; recentApps starts as a copy of
        // every app, and rarely used ones are then removed from it.
        Collections.sort(allApps, new LastLaunchComparator());
        recentApps = (ArrayList<JunkItem>) allApps.clone();

        long currentTime = System.currentTimeMillis();
        long timeDiff;
        for (JunkItem app : allApps) {
            timeDiff = currentTime - app.getTimestamp();
            Log.secV(TAG, "timeDiff: " + timeDiff + "appName :" + app.getLabel() + "getLastLaunched : " + app
                    .getTimestamp());
            // Older than 30 days, or never seen in the usage stats, counts as rarely used. Since
            // the list is ascending, the first recent app ends the scan: timestamps 0, now−40 days
            // and now−5 days put the first two in rarelyUsedApps and stop at the third.
            if (timeDiff > 2592000000L || app.getTimestamp() == 0) {
                Log.secV(TAG, "Rarely used apps.");
                rarelyUsedApps.add(app);
                recentApps.remove(app);
            } else {
                break;
            }
        }
    }

    /**
     * Orders JunkItems by ascending timestamp using Long.compare; objects of any other type make
     * compare throw ClassCastException.
     */
    public static class LastLaunchComparator implements Serializable, Comparator {
        public LastLaunchComparator() {
        }

        @Override
        public int compare(Object obj1, Object obj2) {
            return compareLastLaunched((JunkItem) obj1, (JunkItem) obj2);
        }

        public int compareLastLaunched(JunkItem app1, JunkItem app2) {
            return Long.compare(app1.getTimestamp(), app2.getTimestamp());
        }
    }


    /**
     * Called from ResultHandler, on that handler's thread, with the final rarely used and recent
     * lists.
     */
    public interface SizeCallback {
        void onAppsLoaded(ArrayList<JunkItem> rarelyUsedApps, ArrayList<JunkItem> recentApps);
    }
}

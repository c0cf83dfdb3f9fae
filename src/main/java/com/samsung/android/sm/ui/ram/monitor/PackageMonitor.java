/*
 * Periodically checks whether the set of running apps differs from the list the adapter shows, and
 * pushes the fresh list when it does. Every 3000 ms the monitor loads running apps from the
 * tracker and compares that list with the adapter's app list, first by size and then by
 * membership. onStart forces the first pass to push, and clears cached labels when the locale
 * changed since the previous start. The context, adapter and app source must all be set before
 * starting, because these paths dereference them unguarded.
 */
package com.samsung.android.sm.ui.ram.monitor;

import android.content.Context;
import android.util.secutil.Log;

import com.samsung.android.sm.opt.taskmanager.PackageUpdateEvent;
import com.samsung.android.sm.opt.taskmanager.AppItem;
import com.samsung.android.sm.opt.taskmanager.AppItemCache;
import com.samsung.android.sm.opt.taskmanager.RunningAppTracker;
import com.samsung.android.sm.ui.ram.RunningAppsAdapter;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class PackageMonitor extends PackageUpdateEvent
{

    private static PackageMonitor instance = new PackageMonitor();
    /**
     * Static, so a locale change is detected across successive starts of the monitor.
     */
    private static Locale lastLocale;
    private Context context;
    private RunningAppsAdapter processList;
    private boolean pending;
    private RunningAppTracker appSource;

    public static PackageMonitor getInstance()
    {
        return instance;
    }

    public PackageMonitor setContext(Context context)
    {
        if (this.context == null && context != null)
        {
            this.context = context;
        }
        return this;
    }

    @Override
    protected int getIntervalMillis()
    {
        return 3000;
    }

    @Override
    protected boolean onStart()
    {
        Log.secV(tag, "PackageMonitor.onStart()");
        pending = true;

        // Needs setContext to have been called first; a null context fails here.
        Locale currentLocale = context.getResources().getConfiguration().locale;
        if (lastLocale != null && !currentLocale.equals(lastLocale))
        {
            Log.secV(tag, "Locale Changed");
            AppItemCache.getInstance().clearLabels();
        }
        lastLocale = currentLocale;
        return false;
    }

    @Override
    protected void onMonitor()
    {
        Log.secV(tag, "PackageMonitor.onMonitor()");

        boolean needUpdate = false;
        List<AppItem> watchingList = processList.getAppList();
        // Loaded on every pass, even when an update is already forced, because this list is the
        // data that gets pushed.
        List<AppItem> runningList = appSource.loadRunningApps(true);

        if (watchingList == null || pending)
        {
            needUpdate = true;
        }

        if (!needUpdate)
        {
            // A size mismatch alone proves a change; equal sizes fall through to a membership
            // check using AppItem equality.
            if (watchingList.size() != runningList.size())
            {
                needUpdate = true;
            }
            else
            {
                for (Iterator<AppItem> i = runningList.iterator(); i.hasNext(); )
                {
                    AppItem item = i.next();

                    if (!isRunning())
                    {
                        // An early return leaves pending set, so the next pass still forces an
                        // update.
                        return;
                    }

                    if (!watchingList.contains(item))
                    {
                        needUpdate = true;
                        break;
                    }
                }
            }
        }

        // The list is pushed whenever a change is found, on the first pass or any later one.
        if (needUpdate)
        {
            setData(runningList);
            notifyChanged();
        }

        // Cleared only after a completed comparison, so later passes push only on a real
        // difference.
        pending = false;
    }

    public void setAppSource(RunningAppTracker appSource)
    {
        this.appSource = appSource;
    }

    public void setProcessList(RunningAppsAdapter processList)
    {
        this.processList = processList;
    }

}

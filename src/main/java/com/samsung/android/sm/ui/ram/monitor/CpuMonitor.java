/*
 * Periodically computes each listed app's share of CPU time and pushes changed values to the app
 * list. Every pass, run at a 3000 ms interval, first refreshes the system-wide CPU total through
 * the tracker. It then walks a copy of the adapter's app list plus its active app list, reloads
 * process ids where needed, and recomputes each item's percentage from per-pid user and system
 * time. reset and markDirty set a pending flag that forces pid reloads and one final refresh-all
 * notification. setProcessList must be called before monitoring, because onMonitor dereferences
 * the adapter unguarded.
 */
package com.samsung.android.sm.ui.ram.monitor;

import android.content.Context;
import android.util.secutil.Log;

import com.samsung.android.sm.opt.taskmanager.PackageUpdateEvent;
import com.samsung.android.sm.opt.taskmanager.AppItem;
import com.samsung.android.sm.opt.taskmanager.MemoryMonitor;
import com.samsung.android.sm.opt.taskmanager.CpuTracker;
import com.samsung.android.sm.ui.ram.RunningAppsAdapter;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class CpuMonitor extends PackageUpdateEvent
{

    private static CpuMonitor instance = new CpuMonitor();

    private final CpuTracker cpuTracker = new CpuTracker(false);
    private MemoryMonitor listener;
    private RunningAppsAdapter processList;
    /**
     * Sum of user, system, iowait and irq time from the last computeTotals; zero or less means the
     * next update calls init rather than update.
     */
    private float totalCpuTime;
    private Context context;
    /**
     * Set by reset and markDirty, and cleared only at the end of a completed pass.
     */
    private boolean pending;


    public static CpuMonitor getInstance()
    {
        return instance;
    }

    public CpuMonitor setContext(Context context)
    {
        if (this.context == null && context != null)
        {
            this.context = context;
        }
        return this;
    }

    /**
     * Sums user and system time over the item's pids, skipping pids the tracker has no stats for,
     * then scales against the total. For example, pids with 30 and 20 ticks and a total of 400
     * give 5000 / 400 = 12.5. It returns 0 when there is no pid array or no positive total, which
     * avoids dividing by zero.
     */
    public float calculateUsage(AppItem item)
    {
        int result = 0;
        int[] pids = item.getPidArray();
        if (pids == null)
        {
            return 0;
        }

        for (int i = 0; i < pids.length; i++)
        {
            int pid = pids[i];
            CpuTracker.Stats stat = cpuTracker.getStats(pid);
            if (stat != null)
            {
                result += stat.userTime + stat.systemTime;
            }
        }
        if (this.totalCpuTime > 0)
        {
            return result * 100 / this.totalCpuTime;
        }
        else
        {
            return 0;
        }
    }

    /**
     * Zeroing the total makes the next updateTotalCpuTime reinitialise the tracker instead of
     * computing a delta.
     */
    public void reset()
    {
        totalCpuTime = 0;
        pending = true;
    }

    public void markDirty()
    {
        pending = true;
    }

    public void updateTotalCpuTime()
    {
        // The first sample uses init, since no earlier reading exists to compute a delta from.
        if (totalCpuTime <= 0)
        {
            cpuTracker.init();
        }
        else
        {
            cpuTracker.update();
        }
        cpuTracker.computeTotals();

        int userTime = cpuTracker.getUserTime();
        int systemTime = cpuTracker.getSystemTime();
        int ioWaitTime = cpuTracker.getIoWaitTime();
        int irqTime = cpuTracker.getIrqTime();

        totalCpuTime = userTime + systemTime + ioWaitTime + irqTime;
        // A non-positive total is only logged; calculateUsage then reports 0 for every item.
        if (this.totalCpuTime <= 0)
        {
            Log.secE(tag, "update() : mTotalCpuTime is wrong!!! " + totalCpuTime);
            Log.secE(tag, "update() : " + userTime + "," + systemTime + "," + ioWaitTime + "," + irqTime);
        }
    }

    @Override
    protected int getIntervalMillis()
    {
        return 3000;
    }

    @Override
    protected boolean onStart()
    {
        Log.secV(tag, "CpuMonitor.onStart()");
        // Each start begins with a fresh baseline and a forced full refresh.
        reset();
        return false;
    }

    @Override
    protected void onMonitor()
    {
        Log.secV(tag, "CpuMonitor.onMonitor()");

        AppItem item;
        boolean needUpdate;

        updateTotalCpuTime();

        if (processList.getAppList() == null)
        {
            return;
        }

        // Iterates over a copy, so changes the adapter makes to its lists during the pass cannot
        // disturb the loop.
        CopyOnWriteArrayList<AppItem> list = new CopyOnWriteArrayList<AppItem>(processList.getAppList());
        if (processList.getActiveAppList() != null)
        {
            list.addAll(processList.getActiveAppList());
        }

        for (Iterator<AppItem> i = list.iterator(); i.hasNext(); )
        {
            item = i.next();

            // Stopping mid-pass returns before pending is cleared, so the next started pass still
            // does the full reload.
            if (!isRunning())
            {
                return;
            }
            needUpdate = false;

            // Reload the pids when none were loaded yet, or on a full refresh unless they are kept
            if (item.getPidLoadTime() <= 0 || pending && !item.hasStablePids())
            {
                item.setPids(AppItem.loadPids(item));
                needUpdate = true;
            }

            float cpuUsage = calculateUsage(item);
            // Differences below 0.01 percent are ignored, so tiny fluctuations do not trigger a
            // redraw.
            if (Math.abs(cpuUsage - item.getPercent()) >= 0.01D)
            {
                item.setPercent(cpuUsage);
                needUpdate = true;
            }

            if (needUpdate)
            {
                // Only items bound to a view holder are pushed; others are logged but still keep
                // their new percentage.
                if (item.getViewHolder() != null)
                {
                    setData(item);
                    notifyChanged();
                }
                else
                {
                    Log.secE(tag, "CpuMonitor : onMonitor()-" + item.getPackageName() + " : holder is invalid!!");
                }

                Log.secI(tag, "CpuMonitor-" + item.getLabel() + ":" + item.getPackageName() + " " + item.getPercentText());
            }
        }

        // One refresh-all notification follows a pending pass, after every item has been updated.
        if (pending)
        {
            setRefreshAll(true);
            notifyChanged();
            pending = false;
        }
    }

    public void setListener(MemoryMonitor listener)
    {
        this.listener = listener;
    }

    public void setProcessList(RunningAppsAdapter processList)
    {
        this.processList = processList;
    }
}

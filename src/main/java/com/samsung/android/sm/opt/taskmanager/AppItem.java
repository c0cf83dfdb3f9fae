/*
 * Models one running application package for the task manager list: its display text, icon,
 * selection and launch data, plus the pids its processes hold. The setters for percent and memory
 * also rebuild the matching display strings, placing the sign or unit by text direction. Pids
 * enter through addPid or setPids into a sorted set and come out through getPidArray, which caches
 * an int array that any change discards. hasStablePids checks that array against /proc.
 */
package com.samsung.android.sm.opt.taskmanager;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.util.Formatter;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

public class AppItem {
    private static int idCounter = 0;
    private int itemId;

    private String processName;
    private boolean selected = false;
    private Drawable icon;
    public static Drawable defaultIcon;
    
    private float percent;

    private String percentText;
    private long memoryKb;
    private String sizeText;
    private CharSequence label;
    private String packageName;

    /**
     * pids of processes started by applications
     */
    private Set<Integer> pids;
    private int[] pidArray;
    private long pidLoadTime;

    private boolean optTarget = false;
    private boolean running = false;
    private boolean frozen = false;
    private boolean visible;
    private boolean inForeground;
    private AppViewHolder viewHolder;
    private int taskId;
    private Intent launchIntent;


    public AppItem(String packageName) {
        this.packageName = packageName;
        this.icon = defaultIcon;
        // Each new item takes the next id, starting at 0.
        itemId = idCounter++;
        setPercent(0.0f);
        setMemoryKb(0);
    }

    static {
        // Runs once at class load, before any constructor, so the constructor can hand out this
        // shared icon.
        defaultIcon =  Resources.getSystem().getDrawable(
                android.R.drawable.sym_def_app_icon);
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setPercent(float percent) {
        this.percent = percent;
        Formatter formatter = new Formatter();
        // The sign leads only in right-to-left locales other than Hebrew (iw) and Arabic (ar):
        // 12.5 gives %12.50 there and 12.50% everywhere else.
        if (MemoryGc.isRtl()&&(!Locale.getDefault().getLanguage().equals("iw"))
                &&(!Locale.getDefault().getLanguage().equals("ar"))) {
            percentText = (String.format("%%%2.2f", percent));
        } else {
            percentText = (String.format("%2.2f%%", percent));
        }
        formatter.close();
    }

    public String getPackageName() {
        return packageName;
    }

    public int[] getPidArray() {
        synchronized (this) {
            // Built lazily from the TreeSet, so the array is sorted ascending; it stays cached
            // until addPid or clearPids sets pidArray back to null, and it stays null if no pid
            // was ever added.
            if (this.pidArray == null && this.pids != null) {
                pidArray = new int[pids.size()];
                int i = 0;
                for (int x : this.pids) {
                    pidArray[i++] = x;
                }
            }
        }
        return pidArray;
    }

    /** When the pids were last set by setPids, in ms; 0 if never. */
    public long getPidLoadTime() {
        return pidLoadTime;
    }

    /** The pids were loaded and each of their processes still runs. */
    public boolean hasStablePids() {
        int[] current = getPidArray();
        if (current == null || current.length == 0) {
            return false;
        }
        for (int pid : current) {
            // Each running process has a /proc/<pid> entry, and one missing pid fails the whole
            // set: with pids 120 and 455 and only /proc/120 present, the result is false.
            if (!new File("/proc/" + pid).exists()) {
                return false;
            }
        }
        return true;
    }

    public void setPids(int[] newPids) {
        // Replaces the pids rather than merging. An empty newPids leaves pids empty, or null if
        // the set was never created, so getPidArray then returns an empty array or null.
        clearPids();
        for (int pid : newPids) {
            addPid(pid);
        }
        pidLoadTime = System.currentTimeMillis();
    }

    /** The pids of the running processes that host the app's package. */
    public static int[] loadPids(AppItem app) {
        // Only queries; the caller must pass the result to setPids to store it.
        return RunningAppTracker.getInstance().getPids(app.getPackageName());
    }

    public void clearPids() {
        if (pids != null) {
            synchronized (this) {
                pids.clear();
            }
        }
        pidArray = null;
    }

    public void addPid(int pid) {
        if (pids == null) {
            pids = new TreeSet<Integer>();
        }
        synchronized (this) {
            pids.add(pid);
        }
        pidArray = null;
    }

    public CharSequence getLabel() {
        return label;
    }

    public void setLabel(CharSequence label) {
        this.label = label;
    }

    public float getPercent() {
        return percent;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean loaded) {
        this.running = loaded;
    }

    public String getPercentText() {
        return percentText;
    }

    public long getMemoryKb() {
        return this.memoryKb;
    }


    public void setMemoryKb(long memoryKb) {
        this.memoryKb = memoryKb;
        Formatter formatter = new Formatter();
        // getIdentifier returns 0 for a missing name, and that selects the literal MB instead of
        // throwing.
        int resId = Resources.getSystem().getIdentifier("megabyteShort", "string", "android");
        // Platforms from API 26 on no longer carry this framework string.
        String unit = resId != 0 ? Resources.getSystem().getString(resId) : "MB";
        // Kilobytes divide by 1024 into MB, so 51200 shows as 50.00MB left to right, with no
        // space. Right to left, the unit comes first, joined by a tab for Hebrew and a space
        // otherwise.
        if (MemoryGc.isRtl()) {
            if (Locale.getDefault().getLanguage().equals("iw")) {
                sizeText = unit + "\t" + formatter.format("%2.2f",
                        memoryKb / 1024f);
            } else {
                sizeText = unit + " " +  formatter.format("%2.2f",
                        memoryKb / 1024f);
            }
        } else {
            sizeText = formatter.format("%2.2f", memoryKb / 1024f)
                    + unit;
        }
        formatter.close();
    }

    public String getSizeText() {
        return sizeText;
    }

    public String getProcessName() {
        return processName;
    }


    public boolean isInForeground() {
        return inForeground;
    }

    public boolean isVisible() {
        return visible;
    }

    public int getPriority() {
        // Lower means more important: 1 in the foreground, 2 when visible, 3 otherwise.
        return (isInForeground() ? 1 : (isVisible() ? 2 : 3));
    }

    public Intent getLaunchIntent() {
        return launchIntent;
    }

    public void setLaunchIntent(Intent intent) {
        this.launchIntent = intent;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public void setFrozen(boolean freeze) {
        this.frozen = freeze;
    }

    public boolean isOptTarget() {
        return optTarget;
    }

    public void setOptTarget(boolean optTarget) {
        this.optTarget = optTarget;
    }

    public AppViewHolder getViewHolder() {
        // A holder whose appInfo now points at another item is not returned, so this item never
        // updates a row that shows a different app.
        return (viewHolder != null && viewHolder.appInfo == this) ? viewHolder : null;
    }

    public void setViewHolder(AppViewHolder holder) {
        this.viewHolder = holder;
    }
}

/*
 * Adapter for a ListView of app auto-launch history. The constructor calls refreshAll, which runs
 * four steps. It clears the rows, then reads the opt-target package names from the AppFreezer
 * provider. Next it keeps the ApplicationInfo of installed apps among those targets. Last, it
 * appends history rows from the AppStartHistoryRecord provider for a day range whose bounds come
 * from a shared-preferences day value and lastQueryDay. loadHistory is also called on its own to
 * add rows incrementally. getView renders each row with allowed or restricted wording, a day
 * header shared by consecutive rows, and an icon cached per package.
 */
package com.samsung.android.sm.ui.ram;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.util.secutil.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.sm.R;
import com.samsung.android.sm.base.SmContract;
import com.samsung.android.sm.common.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AutoLaunchAdapter extends BaseAdapter{
    private static final String TAG = AutoLaunchAdapter.class.getSimpleName();

    /**
     * Projection for the history query; loadHistory reads each of these columns by name through
     * getColumnIndex, so a column used there must also be listed here.
     */
    private static final String[] QUERY_COLUMNS = new String[]{
            "package_name",
            "count",
            "isblocked",
            "name",
            "requestTime"
    };
    private final int recordLimit = 10;
    /**
     * Private preferences file and key holding the record day; it is read in the constructor and
     * again at the start of every loadHistory call.
     */
    private final String prefsName = "pref_sm_ram_history";
    private final String recordDayKey = "ram_history_appstart_record_day";

    private Context context;
    private PackageManager packageManager, iconPackageManager;
    private LayoutInflater inflater;
    private SharedPreferences prefs;

    /**
     * Rows backing the list, in the order loadHistory appended them. getView compares each row's
     * timeText with the row before it, so this order decides where day headers appear.
     */
    private final List<HistoryEntry> historyEntries;
    /**
     * Holds only installed packages that are also opt targets, because loadInstalledApps filters
     * by optTargetPackages; that list must be loaded first.
     */
    private final HashMap<String, ApplicationInfo> appInfoMap;
    /**
     * Package name to loaded application icon; filled lazily by getView so each app icon is
     * fetched from the package manager once.
     */
    private final HashMap<String, Drawable> iconCache;
    private final ArrayList<String> optTargetPackages;
    /**
     * lastQueryDay is the record day the history was last loaded up to and starts at 0; recordDay
     * is the latest value read from preferences.
     */
    private int lastQueryDay, recordDay;

    /**
     * Row views found once at inflation and stored as the row's tag, so recycled rows skip the
     * findViewById lookups.
     */
    private static class AutoLaunchViewHolder {
        public RelativeLayout itemLayout;
        public ImageView icon;
        public TextView useData;
        public TextView name;
        public TextView detail;
        public RelativeLayout titleLayout;
    }

    /**
     * One history record; blocked holds the provider's text value and is compared against the
     * string "true" when the row is rendered.
     */
    private static class HistoryEntry {
        public String timeText;
        public String appName;
        public String blocked;
        public String packageName;
        public long requestTime;
        public int count;

    }

    /**
     * The collections must exist before refreshAll runs at the end of the constructor, since every
     * load step writes into them.
     */
    public AutoLaunchAdapter(Context ctx) {
        optTargetPackages = new ArrayList<String>();
        historyEntries = new ArrayList<HistoryEntry>();
        appInfoMap = new HashMap<String, ApplicationInfo>();
        iconCache = new HashMap<String, Drawable>();

        context = ctx;
        packageManager = context.getPackageManager();
        iconPackageManager = ctx.getPackageManager();
        inflater = LayoutInflater.from(context);
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        lastQueryDay = 0;
        recordDay = prefs.getInt(recordDayKey, 0);

        refreshAll();
    }

    /**
     * Replaces optTargetPackages with the package_name of every AppFreezer row where
     * isAppOptTarget=1; a null cursor leaves the list empty.
     */
    public void loadOptTargets() {
        Cursor cursor = context.getContentResolver().query(SmContract.AppFreezer.CONTENT_URI,
                new String[]
                        {"_id", "package_name"},
                "isAppOptTarget=1",
                null, null);
        Log.secI(this.TAG, "refreshPkgsState");

        optTargetPackages.clear();
        if (cursor != null) {
            try {
                Log.secI(TAG, "refreshPkgsState cursor.getCount() = " + cursor.getCount());
                // Positioning before the first row makes the first moveToNext land on row 0, so
                // the loop visits every row.
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    int packageIdx = cursor.getColumnIndex("package_name");
                    String packageName = cursor.getString(packageIdx);
                    optTargetPackages.add(packageName);
                }
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Rereads the stored record day and runs the range query only when it has grown past
     * lastQueryDay. Matching rows, newest request first, are appended after any existing rows.
     * lastQueryDay is then advanced.
     */
    public void loadHistory() {
        recordDay = prefs.getInt(recordDayKey, 0);
        // For example, a stored day of 3 with lastQueryDay 0 runs the query and sets lastQueryDay
        // to 3; a later call while the stored day is still 3 changes nothing.
        if(recordDay > lastQueryDay) {
            Cursor cursor = context.getContentResolver().query(SmContract.AppStartHistoryRecord.CONTENT_URI,
                     QUERY_COLUMNS,
                    "requestTime" + " < " +
                    CommonUtils.getStartOfDayMillis(lastQueryDay) +
                    " AND " + "requestTime" + " >= " +
                    CommonUtils.getStartOfDayMillis(recordDay),
                    null, "requestTime" + " DESC");

            // With a null cursor or zero rows nothing is appended, but lastQueryDay below is still
            // advanced, so that range is not queried again.
            if(cursor != null && cursor.getCount() != 0) {
                try {
                    Log.secD(TAG, "refreshAutoLaunchHistoryFromDB cursor.getCount() = " + cursor.getCount());
                    cursor.moveToPosition(-1);
                    HistoryEntry entry;
                    while (cursor.moveToNext()) {
                        entry = new HistoryEntry();

                        int packageIdx = cursor.getColumnIndex("package_name");
                        entry.packageName = cursor.getString(packageIdx);

                        int blockedIdx = cursor.getColumnIndex("isblocked");
                        entry.blocked = cursor.getString(blockedIdx);

                        entry.requestTime = cursor.getLong(cursor.getColumnIndex("requestTime"));

                        int nameIdx = cursor.getColumnIndex("name");
                        entry.appName = cursor.getString(nameIdx);

                        int countIdx = cursor.getColumnIndex("count");
                        entry.count = cursor.getInt(countIdx);

                        // The formatted day label serves as the section title; consecutive rows
                        // with equal labels share one header in getView.
                        entry.timeText = CommonUtils.formatDayLabel(context, entry.requestTime);

                        historyEntries.add(entry);
                    }
                } finally {
                    cursor.close();
                }
            }
            lastQueryDay = recordDay;
        }
    }

    /**
     * Order matters: opt targets must be loaded before loadInstalledApps, which filters installed
     * apps by them.
     */
    public void refreshAll(){
        Log.secD(this.TAG, "updateAdapter");
        clearHistory();
        loadOptTargets();
        loadInstalledApps();
        loadHistory();
    }

    private void clearHistory(){
        historyEntries.clear();
    }

    /**
     * Rebuilds appInfoMap from the package manager's installed list, keeping only packages found
     * in optTargetPackages; a target that is not in that list gets no entry.
     */
    private void loadInstalledApps(){
        List<ApplicationInfo> list =
                packageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
        appInfoMap.clear();
        for (ApplicationInfo info : list) {
            if (optTargetPackages.contains(info.packageName)) {
                appInfoMap.put(info.packageName, info);
            }
        }
    }

    @Override
    public int getCount() {
        Log.secD(TAG, "getCount =" + historyEntries.size());
        return historyEntries.size();
    }

    @Override
    public Object getItem(int i) {
        Log.secD(TAG, "getItem i=" + i);
        return historyEntries.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot be used to tell rows apart.
        return 0;
    }

    private ApplicationInfo getAppInfo(String packageName){
        return appInfoMap.get(packageName);
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        AutoLaunchViewHolder holder;
        View view;
        HistoryEntry entry = (HistoryEntry) getItem(i);
        if (convertView == null) {
            view = inflater.inflate(R.layout.auto_launch_app_list_item, viewGroup, false);
            holder = new AutoLaunchViewHolder();
            holder.icon = (ImageView) view.findViewById(R.id.app_icon);
            holder.useData = (TextView) view.findViewById(R.id.app_use_data);
            holder.name = (TextView) view.findViewById(R.id.app_name);
            holder.detail = (TextView) view.findViewById(R.id.app_detail);
            holder.itemLayout = (RelativeLayout) view.findViewById(R.id.item_layout);
            holder.titleLayout = (RelativeLayout)view.findViewById(R.id.list_title);
            view.setTag(holder);
            holder.itemLayout.setTag(entry);
        } else {
            if(convertView.getTag() instanceof AutoLaunchViewHolder) {
                view = convertView;
                holder = (AutoLaunchViewHolder) view.getTag();
            } else {
                return null;
            }
        }
        if (entry != null) {
            holder.name.setText(entry.appName);
            holder.useData.setText(entry.timeText);

            // Only the exact text "true" selects the restricted strings; any other value is shown
            // as allowed.
            if(entry.blocked.equals(Boolean.toString(true))) {
                // A count of 0 or 1 uses the single-time string with only the formatted time; a
                // larger count, for example 3, uses the plural string with 3 and the time.
                if(entry.count <= 1){
                    holder.detail.setText(context.getResources().getString(R.string.applocking_ram_history_restricted_1_time, CommonUtils.formatHourMinute(entry.requestTime)));
                } else {
                    holder.detail.setText(context.getResources().getString(R.string.applocking_ram_history_restricted_times, entry.count, CommonUtils.formatHourMinute(entry.requestTime)));
                }
            } else {
                if(entry.count <= 1){
                    holder.detail.setText(context.getResources().getString(R.string.applocking_ram_history_allowed_1_time, CommonUtils.formatHourMinute(entry.requestTime)));
                } else {
                    holder.detail.setText(context.getResources().getString(R.string.applocking_ram_history_allowed_times, entry.count, CommonUtils.formatHourMinute(entry.requestTime)));
                }
            }

            /* if list title is already shown on screen, then don't show it anymore
             */
            if(i > 0) {
                // The header shows on row 0 and wherever the day label differs from the previous
                // row, for example labels A, A, B give visible, gone, visible. Both branches set
                // visibility because recycled views keep the old state.
                HistoryEntry previousEntry = (HistoryEntry)getItem(i - 1);
                if(entry.timeText.equals(previousEntry.timeText)) {
                    holder.titleLayout.setVisibility(View.GONE);
                } else {
                    holder.titleLayout.setVisibility(View.VISIBLE);
                }
            } else {
                holder.titleLayout.setVisibility(View.VISIBLE);
            }

            if(iconCache.get(entry.packageName) != null) {
                holder.icon.setImageDrawable(iconCache.get(entry.packageName));
            } else {
                // getAppInfo returns null for packages that are not targets or not installed, and
                // those rows show the default icon, which is not cached.
                ApplicationInfo appInfo = getAppInfo(entry.packageName);
                if (appInfo == null) {
                    holder.icon.setImageDrawable(iconPackageManager.getDefaultActivityIcon());
                } else {
                    // Only real app icons are cached, so later binds of this package skip
                    // getApplicationIcon.
                    Drawable icon = iconPackageManager.getApplicationIcon(appInfo);
                    iconCache.put(entry.packageName, icon);
                    holder.icon.setImageDrawable(icon);
                }
            }
        }

        return view;
    }

    /**
     * Only notifies the list view; callers must load new data first, as AutoLaunchReceiver does
     * with loadHistory.
     */
    public void onDataChanged() {
        notifyDataSetChanged();
    }
}

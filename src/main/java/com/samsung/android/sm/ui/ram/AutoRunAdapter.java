/*
 * Adapter listing opt-target apps with an auto-run switch per row. rebuildList reads the
 * auto-run-off, opt-target and auto-lock package sets from the AppFreezer provider and snapshots
 * items from the RunningAppsAdapter. It splits the targets into apps with auto-run on and apps
 * with it off. The display list is the sorted on-group followed by the sorted off-group, and both
 * counts go to the CountListener. When the chn.autorun property is enabled, the on-group is
 * ordered unlocked apps first, and each row gets a status line that depends on the locking period.
 */
package com.samsung.android.sm.ui.ram;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.util.secutil.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.samsung.android.sm.R;
import com.samsung.android.sm.base.SmApplication;
import com.samsung.android.sm.base.SmContract;
import com.samsung.android.sm.base.SmDbManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AutoRunAdapter extends BaseAdapter {
    private static final String TAG = AutoRunAdapter.class.getSimpleName();

    Context context;
    private PackageManager packageManager;
    private LayoutInflater inflater;

    /**
     * What getView shows: allowedList entries followed by nonTargetList entries, rebuilt on each
     * rebuildList.
     */
    final AppList displayList = new AppList();
    /**
     * Opt-target apps whose package is not in autoRunOffPackages.
     */
    final AppList allowedList = new AppList();
    /**
     * Opt-target apps whose package is in autoRunOffPackages, that is auto-run off.
     */
    final AppList nonTargetList = new AppList();
    /**
     * Package name to item from optManager's list; a later item with the same package name
     * overwrites an earlier one.
     */
    private final HashMap<String, com.samsung.android.sm.opt.taskmanager.AppItem> optItemMap = new HashMap<String, com.samsung.android.sm.opt.taskmanager.AppItem>();
    private final ArrayList<String> optTargetPackages = new ArrayList<String>();
    /**
     * Opt-target packages with autoRun=0; isAutoRunEnabled and isAutoRunDisabled both test
     * membership here.
     */
    private final ArrayList<String> autoRunOffPackages = new ArrayList<String>();

    CountListener listener;
    RunningAppsAdapter optManager;
    /**
     * Packages from AppFreezer rows with isSMFreezed=0 and extras '1'; used for ordering and
     * status text only when chn.autorun is enabled.
     */
    private final ArrayList<String> autoLockPackages = new ArrayList<String>();
    /**
     * Locking period in hours, 72 by default. When chn.autorun is enabled it is replaced from
     * spcm_locking_time, defaulting to 168, and getView shows periodHours / 24 days.
     */
    private int periodHours = Integer.parseInt("72");
    private Comparator<AppItem> labelComparator = new AppLabelComparator(this);
    /**
     * One listener shared by all row switches; each switch's tag carries its ApplicationInfo so
     * the listener can tell which app changed.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new AppToggleListener(this);

    /**
     * Fields must be assigned before rebuildList: it reads optManager in loadOptItems and calls
     * listener.onCountsChanged, so both arguments are needed at construction.
     */
    public AutoRunAdapter(Context ctx, RunningAppsAdapter rAdapter, CountListener cListener) {
        context = ctx;
        listener = cListener;
        packageManager = context.getPackageManager();
        inflater = LayoutInflater.from(context);
        optManager = rAdapter;

        rebuildList();
    }

    public void loadAutoLockPackages() {
        final Cursor cursor = context.getContentResolver().query(SmContract.AppFreezer.CONTENT_URI, null,
                "isSMFreezed=0 AND (extras= '1')", null, null);
        Log.secD(this.TAG, "refleshPkgsState");

        autoLockPackages.clear();
        if (cursor != null) {
            try {
                Log.secD(TAG, "refleshPkgsState cursor.getCount() = " + cursor.getCount());
                cursor.moveToPosition(-1);

                while (cursor.moveToNext()) {
                    int packageIdx = cursor.getColumnIndex("package_name");
                    String packageName = cursor.getString(packageIdx);
                    autoLockPackages.add(packageName);
                }
            } finally {
                cursor.close();
            }
        }
    }

    public void rebuildList() {
        loadAutoRunOffPackages();
        loadOptItems();
        loadOptTargets();
        // Lists are cleared before every rebuild, so repeated calls do not duplicate rows.
        clearLists();
        AppList preListedAutoRunOnList = new AppList();
        AppList preListedAutoRunOffList = new AppList();
        loadAutoLockPackages();
        // The loop walks an array copy of optTargetPackages.
        final String[] optPkgsTargets = new String[optTargetPackages.size()];
        optTargetPackages.toArray(optPkgsTargets);
        for (String pkgName : optPkgsTargets) {
            try {
                // A target the package manager no longer knows throws NameNotFoundException; it is
                // logged and left out of both lists.
                ApplicationInfo info = packageManager.getApplicationInfo(pkgName, 0);
                if (isAutoRunEnabled(info)) {
                    if(SmApplication.isPropertyEnabled("chn.autorun")){
                        if (!autoLockPackages.contains(pkgName)) {
                            preListedAutoRunOnList.addApp(info);
                        } else {
                            preListedAutoRunOffList.addApp(info);
                        }
                    }else{
                        allowedList.addApp(info);
                    }
                } else {
                    nonTargetList.addApp(info);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        // The period is reread on every rebuild when chn.autorun is enabled.
        if(SmApplication.isPropertyEnabled("chn.autorun")) {
            periodHours = Integer.parseInt(SmDbManager.getStringValue(context.getContentResolver(),
                    "spcm_locking_time", "168"));
        }
        Log.secD(TAG, "updateAdapter");
        if(SmApplication.isPropertyEnabled("chn.autorun")){
            // For example, unlocked B and C with locked A give allowedList B, C, A; with the
            // property off the same three are sorted together as A, B, C.
            Collections.sort(preListedAutoRunOnList, labelComparator);
            allowedList.addAll(preListedAutoRunOnList);
            Collections.sort(preListedAutoRunOffList, labelComparator);
            allowedList.addAll(preListedAutoRunOffList);
        }else{
            Collections.sort(allowedList, labelComparator);
        }
        displayList.addAll(allowedList);
        Collections.sort(nonTargetList, labelComparator);
        displayList.addAll(nonTargetList);
        // Reports the auto-run-on count and the total; 3 allowed plus 2 off gives (3, 5).
        listener.onCountsChanged(allowedList.size(), displayList.size());
    }

    private void clearLists() {
        displayList.clear();
        allowedList.clear();
        nonTargetList.clear();
    }

    public boolean isAutoRunDisabled(String pkgName) {
        return autoRunOffPackages.contains(pkgName);
    }

    private void loadOptTargets() {
        Cursor cursor = context.getContentResolver().query(SmContract.AppFreezer.CONTENT_URI,
                new String[]{"_id", "package_name"},
                "isAppOptTarget=1", null, null);

        optTargetPackages.clear();
        if (cursor != null) {
            try {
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

    final void loadAutoRunOffPackages() {
        Cursor cursor;
        // Selects opt-target rows whose autoRun column equals 0.
        String selection = "isAppOptTarget=1 AND autoRun=" + Integer.toString(0);
        cursor = context.getContentResolver().query(SmContract.AppFreezer.CONTENT_URI,
                new String[]{"_id", "package_name"},
                selection, null, null);
        autoRunOffPackages.clear();

        if (cursor != null) {
            try {
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    int packageIdx = cursor.getColumnIndex("package_name");
                    String packageName = cursor.getString(packageIdx);
                    autoRunOffPackages.add(packageName);
                }
            } finally {
                cursor.close();
            }
        }
    }

    private void loadOptItems() {
        optItemMap.clear();
        if (optManager.getAppList() != null) {
            // The loop iterates over a CopyOnWriteArrayList copy of the manager's list.
            CopyOnWriteArrayList<com.samsung.android.sm.opt.taskmanager.AppItem> optApps = new CopyOnWriteArrayList<com.samsung.android.sm.opt.taskmanager.AppItem>(optManager.getAppList());
            for (com.samsung.android.sm.opt.taskmanager.AppItem item : optApps) {
                optItemMap.put(item.getPackageName(), item);
            }
        }
    }

    @Override
    public int getCount() {
        return displayList.size();
    }

    @Override
    public Object getItem(int i) {
        return displayList.getAppInfo(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    private boolean isAutoRunEnabled(ApplicationInfo info) {
        return !autoRunOffPackages.contains(info.packageName);
    }

    /**
     * Reloads the map lazily when it is empty but the manager now has items, then looks up the
     * package; an unknown package returns null.
     */
    final com.samsung.android.sm.opt.taskmanager.AppItem getOptItem(String pkgName) {
        if (optManager.getAppList() != null && optManager.getAppList().size() != 0 && optItemMap.size() == 0) {
            loadOptItems();
        }
        return optItemMap.get(pkgName);
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        AutoRunViewHolder holder;
        View view;

        ApplicationInfo appInfo = (ApplicationInfo) getItem(i);

        if (convertView == null) {
            view = inflater.inflate(R.layout.auto_run_app_list_item, viewGroup, false);

            holder = new AutoRunViewHolder();
            holder.icon = (ImageView) view.findViewById(R.id.app_icon);
            holder.name = (TextView) view.findViewById(R.id.app_name);
            holder.detail = (TextView) view.findViewById(R.id.app_detail);
            holder.autoSwitch = (Switch) view.findViewById(R.id.auto_switch);
            holder.itemLayout = (RelativeLayout) view.findViewById(R.id.item_layout);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (AutoRunViewHolder) view.getTag();
        }

        if (appInfo != null) {
            holder.icon.setImageDrawable(packageManager.getApplicationIcon(appInfo));
            holder.name.setText(displayList.getLabel(i));
            holder.autoSwitch.setTag(appInfo);
            // The listener is removed before setChecked so binding a recycled row's state does not
            // fire a toggle; it is reattached below.
            holder.autoSwitch.setOnCheckedChangeListener(null);
            holder.autoSwitch.setChecked(isAutoRunEnabled(appInfo));
            if(SmApplication.isPropertyEnabled("chn.autorun")) {
                // Periods above 168 hours show force-stop or do-not-optimise text. Otherwise
                // unlocked apps show the auto-lock days, so 168 hours falls here and shows 7.
                if (periodHours > 168/* 168 = 7days */) {
                    if (!isAutoRunEnabled(appInfo) || autoLockPackages.contains(appInfo.packageName)) {
                        holder.detail.setText(context.getResources().getString(R.string.applocking_state_force_stop_chn));
                        holder.detail.setTextColor(context.getResources().getColor(R.color.applocking_optimized_chn));
                        holder.detail.setVisibility(View.VISIBLE);
                    } else {
                        holder.detail.setText(context.getResources().getString(R.string.applocking_state_do_not_optimise));
                        holder.detail.setTextColor(context.getResources().getColor(R.color.list_item_secondary_text_color));
                        holder.detail.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (autoLockPackages.contains(appInfo.packageName) || !isAutoRunEnabled(appInfo)) {
                        holder.detail.setText(context.getResources().getString(R.string.applocking_state_force_stop_chn));
                        holder.detail.setTextColor(context.getResources().getColor(R.color.applocking_optimized_chn));
                        holder.detail.setVisibility(View.VISIBLE);
                    } else {
                        Log.secD(TAG, "isAutoRunAllowed 3, mPeriodValue: " + periodHours);
                        // Integer division: 100 hours is shown as 4 days.
                        holder.detail.setText(context.getResources().getString(R.string.applocking_auto_lock_chn, periodHours / 24));
                        holder.detail.setTextColor(context.getResources().getColor(R.color.list_item_secondary_text_color));
                        holder.detail.setVisibility(View.VISIBLE);
                    }
                }
            }
            holder.autoSwitch.setOnCheckedChangeListener(checkedListener);
            // A new click listener is bound to this holder on every bind, so tapping anywhere on
            // the row toggles that row's switch.
            holder.itemLayout.setOnClickListener(new SwitchToggleListener(this, holder));
        }

        return view;
    }

    /**
     * Rebuilds all lists from the providers and then redraws.
     */
    public void refresh() {
        rebuildList();
        notifyDataSetChanged();
    }

    /**
     * Rereads only the locking period and redraws; membership and order stay as they are until
     * rebuildList.
     */
    public void onLockingTimeChanged() {
        if(SmApplication.isPropertyEnabled("chn.autorun")) {
            periodHours = Integer.parseInt(SmDbManager.getStringValue(context.getContentResolver(),
                    "spcm_locking_time", "168"));
        }
        notifyDataSetChanged();
    }

    /**
     * Wraps an ApplicationInfo with its label, loaded once in the constructor through the package
     * manager. Equality compares labels only, so two apps with the same label count as equal.
     */
    class AppItem {
        private ApplicationInfo appInfo;
        private String label;

        public AppItem(ApplicationInfo info) {
            appInfo = info;
            label = info.loadLabel(packageManager).toString();
        }

        public ApplicationInfo getAppInfo() {
            return appInfo;
        }

        public String getLabel() {
            return label;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof AppItem) {
                AppItem item = (AppItem) o;
                return label.equals(item.getLabel());
            }
            return false;
        }
    }

    static class AutoRunViewHolder {
        public RelativeLayout itemLayout;
        public ImageView icon;
        public TextView name;
        public TextView detail;
        public Switch autoSwitch;

        private AutoRunViewHolder() {}
    }

    public interface CountListener {
        void onCountsChanged(int allowedCount, int displayCount);
    }

    /**
     * List of AppItem with helpers that wrap an ApplicationInfo on add and unwrap by position.
     */
    class AppList extends ArrayList<AppItem> {
        public void addApp(ApplicationInfo app) {
            add(new AppItem(app));
        }

        void removeApp(ApplicationInfo app) {
            // Removes the first item whose label equals the given app's label, based on
            // AppItem.equals.
            remove(new AppItem(app));
        }

        public String getLabel(int i) {
            return get(i).getLabel();
        }

        public ApplicationInfo getAppInfo(int i) {
            return get(i).getAppInfo();
        }
    }
}

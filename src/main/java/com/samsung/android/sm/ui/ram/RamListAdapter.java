/*
 * Builds a sectioned app list from a cursor and serves it to a list view. buildEntries sorts each
 * row into month, week or recent lists by last use, then flattens them into displayItems: a
 * separator heads each non-empty section, with divider items between apps. Age comes from the
 * cursor, or, for inactive-engine rows without a time, from the map loadUsageStats last filled, so
 * calling loadUsageStats first gives current ages. Rows carry uninstall and freeze buttons, and
 * the confirm dialogs it opens get this adapter as their listener.
 */
package com.samsung.android.sm.ui.ram;

import android.app.FragmentManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.secutil.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.sm.R;
import com.samsung.android.sm.base.AppFreezerDb;
import com.samsung.android.sm.base.AppManagerUtils;
import com.samsung.android.sm.base.SmartManagerUtils;
import com.samsung.android.sm.common.CommonUtils;
import com.samsung.android.sm.opt.taskmanager.LabeledName;
import com.samsung.android.sm.ui.dialog.UninstallConfirmDialog;
import com.samsung.android.sm.ui.widget.MultiTypeAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class RamListAdapter extends MultiTypeAdapter implements UninstallConfirmDialog.ConfirmDismissListener,
        UninstallConfirmDialog.UninstallActionListener {

    private static final String TAG = RamListAdapter.class.getSimpleName();
    /**
     * Holds the flattened rows the list shows, in order: separator, app, divider, app, and so on.
     * List positions index straight into it.
     */
    final private ArrayList<BaseItem> displayItems = new ArrayList<>();
    /**
     * Working lists that buildEntries fills and addSection copies into displayItems; all of them
     * are cleared at the start of every build.
     */
    final private ArrayList<AppEntry> monthEntries = new ArrayList<>();
    final private ArrayList<AppEntry> weekEntries = new ArrayList<>();
    final private ArrayList<AppEntry> recentEntries = new ArrayList<>();
    /**
     * Maps each package to its last-used time in milliseconds from usage stats. Only
     * loadUsageStats replaces it; clearArrays does not.
     */
    final private SortedMap<String, Long> lastUsedTimestamps = new TreeMap<>();
    /**
     * Inactive-engine rows with no stored last-used time, held until classifyByTimestamp places
     * them by usage stats.
     */
    private final ArrayList<AppEntry> neverUsedEntries = new ArrayList<>();
    Handler handler;
    private Context context;
    private FragmentManager fragmentManager;
    private PackageManager packageManager;
    private UsageStatsManager usageStatsManager;
    private LayoutInflater inflater;
    /**
     * Package and label of the app whose uninstall dialog is open; showActionDialog sets them and
     * onDismissed clears them.
     */
    private String selectedPackage;
    private String selectedAppName;
    /**
     * The force-stop button of the row whose force-stop dialog was last opened, disabled once that
     * stop is confirmed.
     */
    private Button forceStopButton;

    public RamListAdapter(Context context, Handler handler, FragmentManager fragmentManager) {
        this.context = context;
        packageManager = context.getPackageManager();
        inflater = LayoutInflater.from(context);
        this.handler = handler;
        this.fragmentManager = fragmentManager;
        usageStatsManager = (UsageStatsManager) this.context.getSystemService(Context.USAGE_STATS_SERVICE);
        boolean hasUsageDataAccessPermission = SmartManagerUtils.hasUsageAccess(this.context);
        Log.secI(TAG, "UsageDataAccessible : " + hasUsageDataAccessPermission);
        // Enable usage data access when it is not granted yet
        if (!hasUsageDataAccessPermission) {
            SmartManagerUtils.setUsageAccessEnable(this.context, true);
        }
    }

    @Override
    public void onDismissed() {
        // Only the uninstall dialog registers this listener, so closing it clears the selection
        // that dialog set.
        selectedPackage = null;
        selectedAppName = null;
    }

    /**
     * Rebuilds the whole list from the cursor, reading from its current position to the end. The
     * flag selects the inactive-engine rules over the LRU ones, for both timestamps and log tags.
     */
    public void buildEntries(Cursor entries, boolean isInactiveEngine) {
        final String tag;
        long timeStamp;
        long tempTimestamp;
        if (isInactiveEngine) {
            tag = "InactiveEngine";
        } else {
            tag = "LRU";
        }
        // Clears every working list and displayItems first, so a rebuild never duplicates rows;
        // the usage-stats map is kept.
        clearArrays();
        while (entries.moveToNext()) {
            AppEntry entry = new AppEntry();

            // LRU rows with no stored time already read as now, so the -1 marker below comes only
            // from inactive-engine rows.
            tempTimestamp = readLastUsedTime(entries, isInactiveEngine);
            // -1 marks entries whose age is later taken from the usage stats
            timeStamp = (isInactiveEngine && tempTimestamp <= 0) ? -1 : CommonUtils.getAgeBucketSeconds(tempTimestamp);

            entry.stableId = entries.getLong(entries.getColumnIndex("_id"));
            entry.packageName = entries.getString(entries.getColumnIndex("package_name"));
            entry.lastUsedTime = tempTimestamp;
            // An isSMFreezed value of 0 marks the app as not frozen, which later selects the
            // auto_stop label for its freeze button.
            entry.notFrozen =
                    entries.getInt(entries.getColumnIndex("isSMFreezed")) == 0;

            Log.secI(TAG, "buildEntries : ");

            try {
                ApplicationInfo appInfo = packageManager.getApplicationInfo(entry.packageName,
                        PackageManager.GET_META_DATA);
                entry.label = packageManager.getApplicationLabel(appInfo).toString();

                entry.icon = packageManager.getApplicationIcon(appInfo);
                // A NameNotFoundException from any of these lookups skips the row, so a package
                // the manager can't find is left out of every list.
                packageManager.getPackageInfo(entry.packageName, PackageManager.GET_META_DATA);

                // In LRU mode, apps without a launcher icon go to recent regardless of age.
                // Otherwise the bucket is compared with the values the code files as month
                // (2592000 seconds, 30 days) and week (604800 seconds, 7 days). Any other value
                // counts as recent.
                if (!isInactiveEngine && !AppManagerUtils.hasLauncherIcon(packageManager, entry.packageName)) {
                    recentEntries.add(entry);
                } else if (timeStamp == -1) {
                    neverUsedEntries.add(entry);
                } else if (timeStamp == 2592000L) {
                    Log.secI(TAG, tag + " Month, pkg=" + entry.packageName + ", timestamp=" + entry.lastUsedTime);
                    monthEntries.add(entry);
                } else if (timeStamp == 604800L) {
                    Log.secI(TAG, tag + " Week, pkg=" + entry.packageName + ", timestamp=" + entry.lastUsedTime);
                    weekEntries.add(entry);
                } else {
                    Log.secI(TAG, tag + " Recent, pkg=" + entry.packageName + ", timestamp=" + entry.lastUsedTime);
                    recentEntries.add(entry);
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.secW(TAG, entry.packageName, e);
            } catch (Resources.NotFoundException e) {
                Log.secW(TAG, "Resources NotFoundException", e);
            }
        }

        // Parked rows are classified only after the cursor loop, so they join the end of their
        // bucket lists.
        if (neverUsedEntries.size() > 0) {
            classifyByTimestamp(neverUsedEntries);
        }

        // Sections are added month, week, recent, so the least recently used apps come first; an
        // empty section adds nothing.
        String separatorText = context.getString(R.string.not_used_for_month);
        this.addSection(monthEntries, separatorText);

        separatorText = context.getString(R.string.not_used_for_week);
        this.addSection(weekEntries, separatorText);

        separatorText = context.getString(R.string.appfreezer_list_separator_recently);
        this.addSection(recentEntries, separatorText);

        this.notifyDataSetChanged();

    }

    /**
     * Appends a separator titled separatorText, then the entries, with a divider item between
     * consecutive apps but none after the last. Three entries give six rows: separator, app,
     * divider, app, divider, app.
     */
    private void addSection(ArrayList<AppEntry> entries, String separatorText) {
        if (entries.size() > 0) {
            SeparatorEntry monthSeparator = new SeparatorEntry();
            monthSeparator.title = separatorText;
            displayItems.add(monthSeparator);
            for (int i = 0; i < entries.size(); i++) {
                if (i != 0) {
                    this.displayItems.add(new Type2Item());
                }
                this.displayItems.add(entries.get(i));
            }
        }
    }

    /**
     * Flips the stored freeze state: 0 becomes 1 and any other value becomes 0. The toast appears
     * only on the change from 0.
     */
    void toggleForceStop(String packageName, String appName) {
        int frozenState = AppFreezerDb.getFreezeState(context, packageName);
        AppFreezerDb.updateFreezeState(context, packageName, frozenState == 0 ? 1 : 0);
        if (frozenState == 0) {
            String text = String.format(context.getString(R.string.forced_to_stop_in_time), appName);
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Places each parked entry by its usage-stats time. A package missing from the map is aged
     * from the current time instead, and the bucket is compared exactly as in buildEntries.
     */
    private void classifyByTimestamp(ArrayList<AppEntry> entries) {
        for (AppEntry entry : entries) {
            Long timestamp = lastUsedTimestamps.get(entry.packageName);
            Log.secI(TAG, "Inactive value is empty. Take timestamp from UsageStatManager : pkg=" + entry.packageName + ", timestamp=" + timestamp);

            if (timestamp == null) {
                timestamp = System.currentTimeMillis();
                Log.secI(TAG, "All timestamp is empty. Take current time : " + "pkg=" + entry.packageName + ", timestamp=" + timestamp);
            }

            long timeStamp = CommonUtils.getAgeBucketSeconds(timestamp);
            if (timeStamp == 2592000L) {
                monthEntries.add(entry);
            } else if (timeStamp == 604800L) {
                weekEntries.add(entry);
            } else {
                recentEntries.add(entry);
            }
        }
    }

    public void clearArrays() {
        displayItems.clear();
        monthEntries.clear();
        weekEntries.clear();
        recentEntries.clear();
        neverUsedEntries.clear();
        Log.secI(TAG, "clearArrays : ");
    }

    /**
     * Refills the usage-stats map with monthly stats from one month back up to now. Calendar is
     * lenient, so subtracting one from January rolls back to December of the previous year.
     */
    public void loadUsageStats() {
        final long currentTimestamp = System.currentTimeMillis();
        final Calendar endDate = Calendar.getInstance();
        endDate.setTimeInMillis(currentTimestamp);

        final Calendar startDate = Calendar.getInstance();
        startDate.setTimeInMillis(currentTimestamp);
        startDate.set(Calendar.MONTH, startDate.get(Calendar.MONTH) - 1);

        List<UsageStats> listUsageStat = usageStatsManager
                .queryUsageStats(UsageStatsManager.INTERVAL_MONTHLY, startDate.getTimeInMillis(), endDate.getTimeInMillis());

        // Clearing first makes packages absent from this query lose their old time. If a package
        // appears in several stats objects, the later one in the list overwrites the earlier one.
        lastUsedTimestamps.clear();

        if (listUsageStat != null) {
            for (UsageStats usageStats : listUsageStat) {
                lastUsedTimestamps.put(usageStats.getPackageName(), usageStats.getLastTimeUsed());
                Log.secI(TAG, "Usage stat manager, pkg=" + usageStats.getPackageName());
            }
        }
    }

    @Override
    public boolean isEnabled(int index) {
        // A row's enabled state follows the item's flag; AppEntry sets that flag to true.
        return this.getEntry(index).isFlagged();
    }

    @Override
    public int getCount() {
        return this.displayItems.size();
    }

    @Override
    public Object getItem(int position) {
        return getEntry(position);
    }

    public BaseItem getEntry(int index) {
        return this.displayItems.get(index);
    }

    @Override
    public long getItemId(int position) {
        // Returns the row item's stableId, or -1 only when the stored item is null.
        BaseItem item = this.displayItems.get(position);
        if (item != null) {
            return item.stableId;
        }
        return -1;
    }

    @Override
    public int getItemViewType(int position) {
        // A position past the end reports type -1 instead of throwing.
        if (position >= this.displayItems.size()) {
            return -1;
        }
        return this.displayItems.get(position).getViewType();
    }

    @Override
    public View getView(int position, View recycled, ViewGroup container) {
        // The base class supplies the view for this row's type; bindEntry then fills it with this
        // row's data.
        View result = super.getView(position, recycled, container);
        Log.secD(TAG, "GET VIEW IS CALLED");
        this.bindEntry(position, result);
        return result;
    }

    /**
     * Fills a view with the item at index. App rows get label, icon, fresh button listeners and
     * the freeze label; separator rows get the title plus a spoken suffix. Listeners are replaced
     * on every bind because a recycled view may show a different app.
     */
    private void bindEntry(int index, View view) {
        if (index < this.displayItems.size()) {
            ItemViewHolder viewHolder = (ItemViewHolder) view.getTag();
            BaseItem entryValue = this.displayItems.get(index);
            if (entryValue instanceof AppEntry) {
                AppEntry entry = (AppEntry) entryValue;
                String packageNameToDrain = entry.packageName;
                String labelToDrain = entry.label;
                try {
                    viewHolder.titleView.setText(labelToDrain);
                    viewHolder.iconView.setImageDrawable(entry.icon);

                    Log.secV(TAG, "Adding " + labelToDrain + " to draining list");
                    viewHolder.uninstallButton.setOnClickListener(new ActionClickListener(this, packageNameToDrain, labelToDrain));
                    viewHolder.freezeButton.setOnClickListener(new ConfirmClickListener(this, packageNameToDrain, labelToDrain));
                    // Shows auto_stop for apps that are not frozen and cancel_auto_stop for frozen
                    // ones.
                    viewHolder.freezeButton.setText(entry.notFrozen ? R.string.auto_stop : R.string.cancel_auto_stop);
                } catch (Resources.NotFoundException e) {
                    Log.secW(TAG, "Resources NotFoundException", e);
                }
            } else if (entryValue instanceof Type0Item) {
                SeparatorEntry separatorEntry = (SeparatorEntry) entryValue;
                TextView textView = (TextView) view.findViewById(R.id.separator_label);
                textView.setText(separatorEntry.title);
                // The content description is the title, a comma and a space, then the
                // talkback_header string in lower case.
                textView.setContentDescription(separatorEntry.title
                        + ", "
                        + context.getResources().getString(R.string.talkback_header).toLowerCase());
            }
        }
    }

    /**
     * Reads lastUsedTime from the cursor. In LRU mode, a zero or negative value is replaced by the
     * current time. In inactive-engine mode the value is returned as read, so buildEntries can
     * mark it with -1.
     */
    private long readLastUsedTime(Cursor entries, boolean isInactiveEngine) {
        long timeStamp = entries.getLong(entries.getColumnIndex("lastUsedTime"));
        if (!isInactiveEngine && timeStamp <= 0) {
            // Without a stored time the app counts as used just now
            timeStamp = System.currentTimeMillis();
        } else {
            Log.secI(TAG, "last used time : " + timeStamp);
        }
        return timeStamp;
    }

    @Override
    public View createType0View(int position, View convertView, ViewGroup parent) {
        // Separator and divider views are inflated anew on every call, ignoring convertView.
        View v = inflater.inflate(R.layout.section_divider, parent, false);
        return v;
    }

    @Override
    public View createType1View(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it carries a holder; otherwise a new row is inflated
        // with its holder attached, which bindEntry reads back.
        if (convertView == null || convertView.getTag() == null) {
            convertView = inflater.inflate(R.layout.battery_appfreezer_list_item, parent, false);
            convertView.setTag(new ItemViewHolder(convertView));
        }

        return convertView;
    }

    @Override
    public View createType2View(int position, View convertView, ViewGroup parent) {
        View v = inflater.inflate(R.layout.divider_line_layout, parent, false);
        return v;
    }

    @Override
    public void onUninstallClick(int btnID, String packageName, String appName) {
        // Button 1 uninstalls via CommonUtils.deletePackage, reporting through the adapter's
        // handler, then resets the package's implicit notification and logs survey code 0953.
        // Button 2 force-stops the package and disables the remembered row button. Any other id
        // does nothing.
        switch (btnID) {
        case 1:
            CommonUtils.deletePackage(context, handler, new LabeledName(packageName, appName),
                    packageName);
            CommonUtils.resetImplicitNotification(context, packageName, 0);
            SmartManagerUtils.sendFeatureSurveyLog(context, "0953");
            break;
        case 2:
            AppManagerUtils.forceStopPackage(context, packageName);
            // The button is set only after showActionDialog has opened a force-stop dialog; until
            // then it is null and skipped.
            if (forceStopButton != null) {
                forceStopButton.setEnabled(false);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onNeutralClick2(int btnID, String packageName, String appName) {
        Log.secV(TAG, "onNeutralClick()");
    }

    public String getSelectedPackage() {
        return selectedPackage;
    }

    public String getSelectedAppName() {
        return selectedAppName;
    }

    /**
     * Opens the confirm dialog for action 1 (uninstall) or 2 (force stop); any other type shows
     * nothing. Both dialogs use the same argument keys and take this adapter as their action
     * listener.
     */
    public void showActionDialog(String packageName, String applicationName, View viewInList,
            int actionType) {
        UninstallConfirmDialog dialog = new UninstallConfirmDialog();
        Bundle b = new Bundle();
        switch (actionType) {
        case 1:
            b.putInt("itemType", 1);
            b.putInt("titleResId", 0);
            b.putInt("negativeResId", R.string.cancel);
            b.putInt("positiveResId", R.string.app_uninstall);
            b.putString("bodystr",
                    String.format(context.getResources().getString(R.string.uninstall_message),
                            applicationName));
            b.putString("applicationNameId", applicationName);
            b.putString("packageNameId", packageName);
            // The selection is recorded only for uninstall, and only this dialog gets the dismiss
            // listener that clears it.
            selectedAppName = applicationName;
            selectedPackage = packageName;
            dialog.setArguments(b);
            dialog.setListener(this);
            dialog.setDismissListener(this);
            dialog.show(fragmentManager, null);
            break;
        case 2:
            // Remembers the tapped button so onUninstallClick can disable it after the stop.
            forceStopButton = (Button) viewInList;
            b.putInt("itemType", 2);
            b.putInt("titleResId", R.string.force_stop);
            b.putInt("negativeResId", R.string.cancel);
            b.putInt("positiveResId", R.string.ok);
            b.putString("bodystr", context.getString(R.string.force_stop_dlg_text));
            b.putString("applicationNameId", applicationName);
            b.putString("packageNameId", packageName);
            dialog.setArguments(b);
            dialog.setListener(this);
            dialog.show(fragmentManager, null);
            break;
        default:
            break;
        }
    }

    private static class SeparatorEntry extends Type0Item {
        public String title;

        public SeparatorEntry() {
        }
    }

    /**
     * Represents one app row; flagged is set true so isEnabled reports the row as enabled.
     */
    private static class AppEntry extends Type1Item {
        public String packageName;
        public long lastUsedTime;
        public boolean notFrozen;
        public String label;
        public Drawable icon;

        public AppEntry() {
            packageName = null;
            lastUsedTime = 0;
            notFrozen = false;
            label = null;
            icon = null;
            flagged = true;
        }
    }

    /**
     * Caches an app row's four child views so bindEntry avoids repeated lookups.
     */
    private static class ItemViewHolder {
        public ImageView iconView;
        public TextView titleView;
        public Button uninstallButton;
        public Button freezeButton;

        public ItemViewHolder(View container) {
            iconView = ((ImageView) container.findViewById(R.id.app_icon));
            titleView = ((TextView) container.findViewById(R.id.label));
            uninstallButton = (Button) container.findViewById(R.id.uninstall_btn);
            freezeButton = (Button) container.findViewById(R.id.freeze_btn);
        }

    }
}

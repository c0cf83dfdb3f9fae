/*
 * Builds one list of rows from four package sources, each under its own header, and shows it in an
 * AlertDialog hosted by this activity; closing the dialog finishes the activity. RogueAppAdapter
 * reads the sources once in its constructor and keeps only packages the PackageManager still
 * knows. pruneHeaders then drops empty headers before anything is shown. Each app row wires a
 * remove and an uninstall click listener. insertExcludeEntry writes the exclusions for a row's
 * type flags, and removeEntriesFor takes a package's rows out of the list.
 */
package com.samsung.android.sm.ui.dashboard;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.secutil.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.sm.R;
import com.samsung.android.sm.base.SmApplication;
import com.samsung.android.sm.base.SmDbManager;
import com.samsung.android.sm.common.CommonUtils;
import com.samsung.android.sm.ui.base.DialogActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the battery-draining, crashed, recent-location and malware apps under one header each;
 * every row can be ignored (excluded) or uninstalled, and the dialog closes once no row is left.
 */
public class RogueAppListDialogActivity extends DialogActivity {
    private static final String TAG = "SM_RogueAppActivity";
    // Row type flags; each row carries the flag of the header it is listed under.
    static final int TYPE_BATTERY = 1;
    static final int TYPE_CRASH = 2;
    static final int TYPE_LOCATION = 4;
    static final int TYPE_MALWARE = 8;

    /**
     * Kept for the uninstall call in RogueAppAdapter.showDialog.
     */
    Context context;
    RogueAppAdapter adapter;
    private AlertDialog dialog;

    /**
     * A bitwise test, so one type value can carry several flags: type 5 has both TYPE_BATTERY and
     * TYPE_LOCATION set.
     */
    static boolean isFlagSet(int flag, int type) {
        return (type & flag) != 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        Log.secD(TAG, "onCreate, from notification: " + getIntent().getBooleanExtra("mNotify", false));
        // The adapter reads every source and queries the PackageManager here, before the dialog
        // exists.
        adapter = new RogueAppAdapter(this);
        // Nothing to list: the dialog is not shown at all.
        if (adapter.pruneHeaders()) {
            finish();
            return;
        }
        ListView listView = new ListView(this);
        listView.setAdapter(adapter);
        // Done has a null listener, yet the button still dismisses the dialog, and the dismiss
        // listener then finishes the activity.
        dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.rogue_app_list_title)
                .setView(listView)
                .setPositiveButton(R.string.done, null)
                .create();
        // Any dismissal, whether by Done, back or a touch outside, ends the activity too.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                finish();
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // Dismissing a dialog that is still showing before the activity goes keeps its window from
        // leaking.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The badge counts what is left once the list is closed.
        new Handler(Looper.getMainLooper()).post(new RogueAppDismissRunnable(this));
        super.onDestroy();
    }

    /**
     * Excludes the package from the lists of the row's type: battery under exclude type 1,
     * crashed under 20, malware under 21; a recent-location app is taken off the stored list.
     */
    void insertExcludeEntry(String packageName, int type) {
        ContentResolver cr = getContentResolver();
        // Each flag is checked on its own, so a type with several flags writes one exclusion for
        // each.
        if (isFlagSet(TYPE_BATTERY, type)) {
            SmDbManager.insertExcludedPackage(cr, 1, packageName);
        }
        if (isFlagSet(TYPE_CRASH, type)) {
            SmDbManager.insertExcludedPackage(cr, 20, packageName);
        }
        if (isFlagSet(TYPE_MALWARE, type)) {
            SmDbManager.insertExcludedPackage(cr, 21, packageName);
        }
        if (isFlagSet(TYPE_LOCATION, type)) {
            // Rewrites the stored list without the package: "a;b;c" minus b is stored as "a;c".
            // Removing the only name leaves an empty list, which getLocationPackages reads back as
            // no packages.
            List<String> left = new ArrayList<>();
            for (String pkg : getLocationPackages(this)) {
                if (!pkg.equals(packageName)) {
                    left.add(pkg);
                }
            }
            SmDbManager.putStringValue(cr, "recent_location_pkgs", TextUtils.join(";", left));
        }
    }

    /** Stored as names joined by ";". */
    static ArrayList<String> getLocationPackages(Context context) {
        ArrayList<String> packages = new ArrayList<>();
        String value = SmDbManager.getStringValue(context.getContentResolver(), "recent_location_pkgs", "");
        if (!TextUtils.isEmpty(value)) {
            // Empty pieces are skipped, so "a;;b" gives a and b.
            for (String pkg : value.split(";")) {
                if (!pkg.isEmpty()) {
                    packages.add(pkg);
                }
            }
        }
        return packages;
    }

    /**
     * Label and package name of one app row; the label is read once, when the list is built.
     */
    static class AppInfoPair {
        private final String appName;
        private final String packageName;

        AppInfoPair(String appName, String packageName) {
            this.appName = appName;
            this.packageName = packageName;
        }

        String getAppName() {
            return appName;
        }

        String getPackageName() {
            return packageName;
        }
    }

    /** View holder of a row; type is the flag of the row's header. */
    static class AppItem {
        TextView header;
        View appRow;
        ImageView icon;
        TextView label;
        View remove;
        View uninstall;
        int type;
    }

    /** A header row has no app. */
    private static class Row {
        final int type;
        final AppInfoPair app;

        Row(int type, AppInfoPair app) {
            this.type = type;
            this.app = app;
        }
    }

    static class RogueAppAdapter extends BaseAdapter {
        final RogueAppListDialogActivity activity;
        private final PackageManager pm;
        /**
         * Headers and apps in display order; pruneHeaders and removeEntriesFor edit it in place.
         */
        private final ArrayList<Row> rows = new ArrayList<>();

        RogueAppAdapter(RogueAppListDialogActivity activity) {
            this.activity = activity;
            this.pm = activity.getPackageManager();
            // Section order is fixed: battery, crash, malware, location.
            addSection(TYPE_BATTERY, SmDbManager.getBatteryPackages(activity));
            addSection(TYPE_CRASH, SmDbManager.getCrashPackages(activity));
            // The malware section is left out while the "security.remove" property is enabled.
            if (!SmApplication.isPropertyEnabled("security.remove")) {
                addSection(TYPE_MALWARE, CommonUtils.getUnlistedInstalledPackages(activity));
            }
            addSection(TYPE_LOCATION, getLocationPackages(activity));
        }

        /** The header is always added; pruneHeaders drops it when no installed app follows. */
        private void addSection(int type, List<String> packages) {
            rows.add(new Row(type, null));
            for (String pkg : packages) {
                try {
                    // A package no longer installed throws NameNotFoundException and is only
                    // logged, so it gets no row. A package found in two sources gets a row in
                    // each.
                    ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
                    rows.add(new Row(type, new AppInfoPair(pm.getApplicationLabel(info).toString(), pkg)));
                } catch (PackageManager.NameNotFoundException e) {
                    Log.secD(TAG, "not installed: " + pkg);
                }
            }
        }

        /** Returns true if at least one row of the package was removed. */
        boolean removeEntriesFor(String pkg) {
            boolean removed = false;
            // Runs backwards so removing a row doesn't shift the rows still to be checked; every
            // row of the package goes, whichever section holds it.
            for (int i = rows.size() - 1; i >= 0; i--) {
                AppInfoPair app = rows.get(i).app;
                if (app != null && app.getPackageName().equals(pkg)) {
                    rows.remove(i);
                    removed = true;
                }
            }
            return removed;
        }

        /** Drops the headers with no app under them; returns true when nothing is left. */
        boolean pruneHeaders() {
            // Backwards, each header is judged against the row that now follows it. Rows H1, H2,
            // app, H4 keep only H2 and the app: H4 has nothing after it, and H1 is then followed
            // by a header.
            for (int i = rows.size() - 1; i >= 0; i--) {
                boolean nextIsApp = i + 1 < rows.size() && rows.get(i + 1).app != null;
                if (rows.get(i).app == null && !nextIsApp) {
                    rows.remove(i);
                }
            }
            return rows.isEmpty();
        }

        void showDialog(final String pkg, final String label, int userId, int mode) {
            Log.secD(TAG, "uninstall " + pkg + " user " + userId + " mode " + mode);
            // Mode 1 is a malware app, mode 3 any other listed app.
            int message = mode == 1 ? R.string.uninstall_malware_app_message : R.string.uninstall_single_app_message;
            new AlertDialog.Builder(activity)
                    .setMessage(String.format(activity.getString(message), label))
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.uninstall, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            // The deletion reports to a RogueAppHandler on the main looper, so its
                            // messages are handled on the UI thread.
                            CommonUtils.deletePackage(activity.context,
                                    new RogueAppHandler(activity, Looper.getMainLooper()),
                                    new AppInfoPair(label, pkg), pkg);
                        }
                    })
                    .show();
        }

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every row shares one view type and one layout holding both a header and an app part,
            // so each bind shows one part and hides the other.
            AppItem holder;
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.rogue_app_list_item, parent, false);
                holder = new AppItem();
                holder.header = (TextView) convertView.findViewById(R.id.rogue_header);
                holder.appRow = convertView.findViewById(R.id.rogue_app_row);
                holder.icon = (ImageView) convertView.findViewById(R.id.rogue_app_icon);
                holder.label = (TextView) convertView.findViewById(R.id.rogue_app_label);
                holder.remove = convertView.findViewById(R.id.rogue_app_remove);
                holder.uninstall = convertView.findViewById(R.id.rogue_app_uninstall);
                convertView.setTag(holder);
            } else {
                holder = (AppItem) convertView.getTag();
            }
            Row row = rows.get(position);
            // Set before the branch so the click listeners, which get the holder, see the current
            // row's type.
            holder.type = row.type;
            if (row.app == null) {
                holder.header.setVisibility(View.VISIBLE);
                holder.appRow.setVisibility(View.GONE);
                holder.header.setText(headerText(row.type));
                return convertView;
            }
            holder.header.setVisibility(View.GONE);
            holder.appRow.setVisibility(View.VISIBLE);
            String pkg = row.app.getPackageName();
            holder.label.setText(row.app.getAppName());
            try {
                // The app may be gone since the list was built; the icon is then cleared rather
                // than left over from a recycled row.
                holder.icon.setImageDrawable(pm.getApplicationIcon(pkg));
            } catch (PackageManager.NameNotFoundException e) {
                holder.icon.setImageDrawable(null);
            }
            // New listeners on every bind, so a recycled view acts on its current package.
            holder.remove.setOnClickListener(new RogueAppRemoveClickListener(this, pkg, holder));
            holder.uninstall.setOnClickListener(new RogueAppUninstallClickListener(this, holder, pkg,
                    row.app.getAppName(), UserHandle.myUserId()));
            return convertView;
        }

        private int headerText(int type) {
            switch (type) {
                case TYPE_BATTERY:
                    return R.string.rogue_battery_draining_apps;
                case TYPE_CRASH:
                    return R.string.rogue_crashed_apps;
                case TYPE_MALWARE:
                    return R.string.rogue_malware_apps;
                default:
                    // TYPE_LOCATION and any other value get the location header.
                    return R.string.rogue_location_apps;
            }
        }
    }
}

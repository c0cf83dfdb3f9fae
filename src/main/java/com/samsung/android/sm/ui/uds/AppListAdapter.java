/*
 * Adapter that shows AppInfo rows in a list, each with label, icon, formatted data usage and a
 * progress bar. The list starts empty and is replaced through setApps. setSortOrder re-sorts the
 * list in place (0 by label, 1 by size) and redraws it. getView binds one row at a time and reads
 * the shared sortOrder and maxProgress fields to scale each row's bar.
 */
package com.samsung.android.sm.ui.uds;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.format.Formatter;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.samsung.android.sm.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This class is used for diaplaying the applications in list view with ImageView,
 * TextView.
 */

public class AppListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<AppInfo> apps;
    private List<AppInfo> pendingApps;
    private ContextThemeWrapper themeWrapper;
    private PackageManager packageManager;
    /**
     * 0 means label order and 1 means size order; setSortOrder leaves the list as it is for any
     * other value.
     */
    private int sortOrder = 0;
    /**
     * Upper bound for every row's bar, in KiB. getView refreshes it from the first row only while
     * sortOrder is 1; in any other order it keeps its last value, which is 0 before any
     * size-ordered bind.
     */
    private int maxProgress;

    @Override
    public Object getItem(int i) {
        return getApp(i);
    }

    /**
     * Keeps the caller's list object itself, and does not re-sort it. The current sortOrder takes
     * effect only when setSortOrder is called again.
     */
    public void setApps(List<AppInfo> apps) {
        this.apps = apps;
        this.notifyDataSetChanged();
    }

    public AppListAdapter(final Activity activity, List<AppInfo> apps, Context context) {

        Log.d("AppListAdapter", "AppListAdapter");
        this.context = context;
        // Inflating through this wrapper gives the rows the light dialog theme instead of the
        // theme of the passed context.
        this.themeWrapper = new ContextThemeWrapper(this.context,
                android.R.style.Theme_DeviceDefault_Light_Dialog);

        this.inflater = (LayoutInflater) this.themeWrapper
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.packageManager = this.context.getPackageManager();
        // Starts empty, so getCount returns 0 until setApps supplies data.
        this.apps = new ArrayList<AppInfo>();
        this.pendingApps = new ArrayList<AppInfo>();
    }

    @Override
    public int getCount() {
        Log.d("AppListAdapter", "getCount: " + apps.size());
        return apps.size();
    }

    public AppInfo getApp(int i) {
        return apps.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, so ids change whenever the list is re-sorted.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder;
        if (view == null) {
            view = inflater.inflate(R.layout.application_list_item, viewGroup, false);

            viewHolder = createViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)view.getTag();
            // A recycled view without a holder tag is thrown away and a fresh row is inflated in
            // its place.
            if (viewHolder == null) {
                view = inflater.inflate(R.layout.application_list_item, null);
                viewHolder = createViewHolder(view);
                view.setTag(viewHolder);
            }
        }

        viewHolder.nameView.setText(apps.get(i).getLabel());
        viewHolder.iconView.setImageDrawable(apps.get(i).getIcon());
        // Formatter turns the raw byte count into a human-readable size string.
        String sizeStrng = Formatter.formatFileSize(this.context,
                apps.get(i).getSize());
        viewHolder.sizeView.setText(sizeStrng);

        ProgressBar progressBar = (ProgressBar)view.findViewById(R.id.progress);
        // When sorted by size the first app is the largest one
        if (this.sortOrder == 1) {
            // Example: the first row uses 5,242,880 bytes, so the max is 5120. A row using
            // 1,048,576 bytes gets progress 1024, which fills 20% of its bar.
            maxProgress = (int)(apps.get(0).getSize() / 1024);
        }
        progressBar.setMax(maxProgress);
        // Integer division truncates, so an app using under 1024 bytes shows an empty bar.
        progressBar.setProgress((int)(apps.get(i).getSize() / 1024));
        return view;
    }

    private ViewHolder createViewHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.nameView = (TextView)view.findViewById(R.id.listviewapplicationname);
        holder.iconView = (ImageView)view.findViewById(R.id.listviewapplicationnameimage);
        holder.sizeView = (TextView)view.findViewById(R.id.listviewapplicationsize);
        return holder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
        if (sortOrder == 0) {
            Collections.sort(this.apps, AppInfo.NAME_COMPARATOR);
        } else if (sortOrder == 1) {
            Collections.sort(this.apps, AppInfo.SIZE_COMPARATOR);
        }
        this.notifyDataSetChanged();
    }

    public void refresh() {
        this.notifyDataSetChanged();
    }

    /**
     * Caches the three child views so a recycled row skips the findViewById lookups.
     */
    private static class ViewHolder {
        TextView nameView;
        ImageView iconView;
        TextView sizeView;
    }
}

/*
 * Backs the running-apps list in one of two layouts, chosen by the chn.ram.normal_system property:
 * either a normal section plus a collapsible hidden section, or appList followed by a collapsible
 * active-process section. getCount and getPackageInfo map a flat row position onto those lists.
 * getView binds each row, then updateSectionHeader turns the first item of a section into its
 * header and hides the divider under the last item. The toggle and click listeners in this package
 * read and change the expansion flags and lists directly, then call notifyDataSetChanged. Lists
 * passed in are kept by reference, so clearLists and trimLists also change the caller's lists.
 */
package com.samsung.android.sm.ui.ram;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.secutil.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.interpolator.SineInOut33;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.sm.R;
import com.samsung.android.sm.base.SmApplication;
import com.samsung.android.sm.opt.taskmanager.AppItemComparator;
import com.samsung.android.sm.opt.taskmanager.AppItem;
import com.samsung.android.sm.opt.taskmanager.AppViewHolder;
import com.samsung.android.sm.opt.taskmanager.RunningAppTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Task Manager Fragment's RunningApps List Adapter
 *
 */
public class RunningAppsAdapter extends BaseAdapter {
    /**
     * In the normal/hidden layout it starts with every app, and trimLists then removes the normal
     * ones. In the other layout its items are the first rows.
     */
    List<AppItem> appList;// Lists of AppItem
    List<AppItem> normalAppList;
    /**
     * While the hidden section is collapsed, it holds only a placeholder AppItem that acts as the
     * section header row.
     */
    List<AppItem> hiddenAppList;
    /**
     * Its rows follow appList. While the section is collapsed, only one row is counted: its first
     * item, which is the section header.
     */
    private List<AppItem> activeAppList;

    // default text color of the kill button
    private ColorStateList textColor;

    private LayoutInflater inflater;
    private OnClickListener headerClickListener;

    private OnTouchListener touchListener;
    private boolean hasMemoryInfo;
    boolean normalExpanded;
    boolean activeExpanded;// active apps is expanded
    Context context;
    /**
     * Whether the list is in edit mode.
     */
    private boolean editMode;
    /**
     * The maximum number of rows that trimLists keeps.
     */
    private final int maxVisible = 6;

    /**
     * Passed to loadIcon2 for every bound row.
     */
    private boolean showBadge = false;

    /**
     * Each listener is created once per adapter and shared by all rows. A listener finds its row
     * through the AppViewHolder tag that getView sets on the views.
     */
    private OnClickListener itemClickListener = new AppDetailsClickListener(this);

    private OnClickListener normalHeaderListener = new NormalAppsToggleListener(this);

    private OnClickListener activeHeaderListener = new ActiveAppsToggleListener(this);

    /**
     * Constructor
     *
     * @param context
     */
    public RunningAppsAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (SmApplication.isPropertyEnabled("chn.ram.normal_system")) {
            normalExpanded = false;
        } else {
            activeExpanded = false;
        }
    }

    public boolean isNormalExpanded() {
        return normalExpanded;
    }

    public void setNormalExpanded(boolean expanded) {
        normalExpanded = expanded;
    }

    public boolean isActiveExpanded() {
        return activeExpanded;
    }

    public void setActiveExpanded(boolean expanded) {
        activeExpanded = expanded;
    }

    public void setShowBadge(boolean showBadge) {
        this.showBadge = showBadge;
    }

    @Override
    public int getCount() {
        int count = 0;

        // In the app/active layout, appList rows come first, then either every active row or a
        // single header row. For example, 4 apps and 3 active processes count 7 rows when expanded
        // and 5 when collapsed.
        if (!SmApplication.isPropertyEnabled("chn.ram.normal_system")) {
            if ((appList == null) && (activeAppList == null)) {
                return count;
            }
            if (appList != null) {
                count += appList.size();
            }

            if (activeExpanded) {
                if (activeAppList != null) {
                    count += activeAppList.size();
                }
            } else {
                if (activeAppList != null && !activeAppList.isEmpty()) {
                    count += 1;
                }
            }
        } else {
            // The hidden list adds either its real items or the single placeholder header.
            if (normalAppList == null || hiddenAppList == null) {
                return count;
            }
            count = normalAppList.size() + hiddenAppList.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return getPackageInfo(position);
    }

    @Override
    public long getItemId(int position) {
        // position is static -> it can be used as id
        return position;
    }

    /**
     * gets package information
     */
    public AppItem getPackageInfo(int position) {
        AppItem pkgInfo = null;

        // Positions below appList.size() map to appList, and the rest map to activeAppList shifted
        // by that size. For example, with 4 apps, position 5 returns activeAppList.get(1). Empty
        // or null lists and out-of-range positions are logged, and the method returns null.
        if (!SmApplication.isPropertyEnabled("chn.ram.normal_system")) {
            if (appList == null && activeAppList == null || appList != null && appList.isEmpty()
                    && activeAppList != null && activeAppList.isEmpty()) {
                Log.secE("TaskManagerFragment:RunningAppsPackageInfoAdapter",
                        "getItem() : Lists are Empty or Null.");
            } else if (position < 0 || position >= getCount()) {
                Log.secE("TaskManagerFragment:RunningAppsPackageInfoAdapter",
                        "getItem() : Lists are Empty or Null.");
            } else {
                if (appList != null && !appList.isEmpty()) {
                    if (position < appList.size() && (activeAppList == null || activeAppList.isEmpty())) {
                        pkgInfo = appList.get(position);
                    } else {
                        if (position < appList.size()) {
                            pkgInfo = appList.get(position);
                        } else {
                            pkgInfo = activeAppList.get(position - appList.size());
                        }
                    }
                } else {
                    // An empty or null appList means every position indexes activeAppList
                    // directly.
                    pkgInfo = activeAppList.get(position);
                }
            }

        } else {
            if (normalAppList == null || hiddenAppList == null) {
                Log.secE("TaskManagerFragment:RunningAppsPackageInfoAdapter",
                        "getItem() : List is NULL.");
            } else if (position >= (normalAppList.size() + hiddenAppList.size()) || position < 0) {
                Log.secE("TaskManagerFragment:RunningAppsPackageInfoAdapter",
                        "getItem() : List is NULL.");
            } else {
                // Normal rows come first, then hidden rows shifted by the normal count. For
                // example, with 6 normal apps, position 6 is the first hidden row.
                if (position < normalAppList.size()) {
                    pkgInfo = normalAppList.get(position);
                } else {
                    pkgInfo = hiddenAppList.get(position - normalAppList.size());
                }
            }

        }
        return pkgInfo;
    }

    /**
     * Change Edit Mode
     *
     * @param isEditMode
     */
    public void setEditMode(boolean isEditMode) {
        editMode = isEditMode;
        // Entering or leaving edit mode collapses the hidden section and expands the active one.
        // The current lists are then reapplied, so setAllLists rebuilds the collapsed hidden list
        // as a lone placeholder.
        setNormalExpanded(false);
        setActiveExpanded(true);

        if (SmApplication.isPropertyEnabled("chn.ram.normal_system")) {
            setAllLists(appList, normalAppList, hiddenAppList);
        } else {
            setAppLists(appList, activeAppList);
        }

    }

    public void removeApp(AppItem packageInfo) {
        if (SmApplication.isPropertyEnabled("chn.ram.normal_system")) {
            // In the normal/hidden layout, the item is removed from the stored lists in place.
            normalAppList.remove(packageInfo);
            appList.remove(packageInfo);
        } else {
            if (appList != null) {
                // In the other layout, copies are edited and then installed, so the lists the
                // caller passed in earlier keep the item.
                List<AppItem> tmpAppList = new ArrayList<AppItem>(appList);
                if (tmpAppList.contains(packageInfo)) {
                    tmpAppList.remove(packageInfo);
                }

                List<AppItem> tmpActiveAppList = new ArrayList<AppItem>(activeAppList);
                if (tmpActiveAppList.contains(packageInfo)) {
                    tmpActiveAppList.remove(packageInfo);
                }

                setAppLists(tmpAppList, tmpActiveAppList);
            }
        }
    }

    public List<AppItem> getAppList() {
        return appList;
    }

    public List<AppItem> getNormalAppList() {
        // Created lazily, so callers always receive a list they can fill.
        if (normalAppList == null) {
            normalAppList = new ArrayList<AppItem>();
        }
        return normalAppList;
    }

    public List<AppItem> getHiddenAppList() {
        if (hiddenAppList == null) {
            hiddenAppList = new ArrayList<AppItem>();
        }
        return hiddenAppList;
    }

    public List<AppItem> getActiveAppList() {
        return activeAppList;
    }

    public void setAppLists(List<AppItem> mAppList, List<AppItem> mActiveAppList) {
        // The given lists are stored as they are, with no copy. Later clearing or trimming
        // therefore affects the caller's lists too.
        appList = mAppList;
        activeAppList = mActiveAppList;
    }

    public void setAllLists(List<AppItem> mAppList, List<AppItem> mNormalList,
                                        List<AppItem> mHiddenList) {
        appList = mAppList;
        normalAppList = mNormalList;

        // When collapsed, the given hidden items are not kept. A fresh list gets one placeholder
        // AppItem if there were any hidden items, and updateSectionHeader turns that placeholder
        // into the hidden header. An empty mHiddenList gives an empty list with no header.
        if (normalExpanded) {
            hiddenAppList = mHiddenList;
        } else {
            hiddenAppList = new ArrayList<AppItem>();
            if (mHiddenList.size() > 0) {
                // create the hidden apps list header object
                AppItem hiddenAppListHeader = new AppItem("");
                hiddenAppList.add(hiddenAppListHeader);
            }
        }
    }

    public void trimLists() {

        ArrayList<AppItem> combinedList = null;
        if (SmApplication.isPropertyEnabled("chn.ram.normal_system")) {
            // appList ends up holding only the apps outside the normal section, and the hidden
            // rows are dropped. The normal section keeps its first six entries; for example, 9
            // normal apps become the first 6.
            for (AppItem entry : normalAppList) {
                appList.remove(entry);
            }
            hiddenAppList.clear();

            if (normalAppList.size() > maxVisible) {
                ArrayList<AppItem> tempList = new ArrayList<AppItem>(normalAppList);
                normalAppList.clear();

                for (int i = 0; i < maxVisible; i++) {
                    normalAppList.add(tempList.get(i));
                }
            }
        } else {
            int listMax = 0;
            // The combined list takes every appList item except the last. It adds the active items
            // only when appList holds fewer than six. For example, 4 apps and 3 active processes
            // give 3 + 3 = 6 rows.
            combinedList = new ArrayList<AppItem>(appList.subList(0, Math.max(0, appList.size() - 1)));
            if (appList.size() < maxVisible) {
                combinedList.addAll(activeAppList);
            }

            // Both lists are cleared in place. appList is then refilled with at most the first six
            // combined items, and activeAppList stays empty.
            appList.clear();

            if (activeAppList != null) {
                activeAppList.clear();
            }

            listMax = maxVisible;
            for (int i = 0; i < listMax; i++) {
                if (combinedList.size() > i) {
                    appList.add(combinedList.get(i));
                }
            }
            combinedList.clear();
        }
        notifyDataSetChanged();
    }

    public void setHeaderClickListener(OnClickListener listener) {
        headerClickListener = listener;
    }

    public void setTouchListener(OnTouchListener listener) {
        touchListener = listener;
    }

    /**
     * getting the description for the app
     *
     * @param pkgInfo
     * @return
     */
    public String getAppDescription(AppItem pkgInfo) {
        // Joins a RAM part and a CPU part with a comma, skipping either part when its text is
        // empty. For example, a size of "12 MB" with an empty percent gives only the RAM part. A
        // null item gives an empty string.
        StringBuilder detailText = new StringBuilder();
        String percentText;
        String sizeText;

        if (pkgInfo != null) {
            percentText = pkgInfo.getPercentText();
            sizeText = pkgInfo.getSizeText();

            // In the normal/hidden layout, an app whose memory reads 0 shows the processing
            // message instead of figures.
            if (SmApplication.isPropertyEnabled("chn.ram.normal_system")
                    && pkgInfo.getMemoryKb() == 0) {
                return context.getString(R.string.processing_sync_app_data);
            }

            if (!"".equals(sizeText)) {
                detailText.append(context.getText(R.string.title_ram)).append(" : ").append(sizeText);
            }

            if (!"".equals(percentText)) {
                if (detailText.length() != 0) {
                    detailText.append(", ");
                }
                detailText.append(context.getText(R.string.item_cpu)).append(" : ").append(percentText);
            }
        }
        return detailText.toString();
    }

    @Override
    public boolean isEnabled(int arg0) {
        // Edit mode disables every row.
        return !editMode && super.isEnabled(arg0);
    }

    private void updateSectionHeader(AppViewHolder holder) {
        AppItem item = holder.appInfo;

        // This runs at the end of getView, so its visibility and focus settings override the ones
        // set earlier. Section membership is checked by list membership. A header is found by
        // comparing package names with the first item of its list.
        if (SmApplication.isPropertyEnabled("chn.ram.normal_system")) {
            // The first normal app shows the normal header with the section size. That header has
            // no arrow and no toggle.
            if (normalAppList.contains(item) && item.getPackageName().equals(normalAppList.get(0).getPackageName())) {
                holder.extraLayout.setVisibility(View.VISIBLE);
                holder.arrowView.setOnClickListener(null);
                holder.extraLayout.setOnClickListener(null);
                holder.statusView.setText(context.getString(R.string.normal_apps, normalAppList.size()));
                holder.arrowView.setVisibility(View.GONE);
                holder.container.setVisibility(View.VISIBLE);
            } else if (hiddenAppList.contains(item)
                    && item.getPackageName().equals(hiddenAppList.get(0).getPackageName())) {
                // The first hidden row, which is the placeholder while the section is collapsed,
                // gets the header that toggles the section. Its count is appList size minus normal
                // size.
                holder.extraLayout.setVisibility(View.VISIBLE);
                holder.arrowView.setOnClickListener(normalHeaderListener);
                holder.extraLayout.setOnClickListener(normalHeaderListener);
                // will add hidden apps count here
                holder.statusView.setText(context.getString(R.string.key_apps, appList.size()
                                - normalAppList.size()));

                // Collapsing hides the row's content, so only the header line remains visible.
                if (!normalExpanded) {
                    holder.arrowView.setImageResource(R.drawable.tw_expander_open);
                    holder.container.setVisibility(View.GONE);
                } else {
                    holder.arrowView.setImageResource(R.drawable.tw_expander_close);
                    holder.container.setVisibility(View.VISIBLE);
                }
                holder.arrowView.setVisibility(View.VISIBLE);
            } else {
                holder.extraLayout.setVisibility(View.GONE);
                holder.arrowView.setOnClickListener(null);
                holder.extraLayout.setOnClickListener(null);
                holder.arrowView.setVisibility(View.GONE);
                holder.container.setVisibility(View.VISIBLE);
            }

            // The divider is hidden under the last row of each section.
            if ((normalAppList.contains(item) && item.getPackageName().equals(
                    normalAppList.get(normalAppList.size() - 1).getPackageName()))
                    || (hiddenAppList.contains(item) && item.getPackageName().equals(
                            hiddenAppList.get(hiddenAppList.size() - 1).getPackageName()))) {
                holder.checkView.setVisibility(View.GONE);
            } else {
                holder.checkView.setVisibility(View.VISIBLE);
            }

            // The kill button appears only on normal apps outside edit mode. Every other row
            // instead gets a focusable container.
            if (normalAppList.contains(item) && !editMode) {
                // not the header object of the hidden list
                holder.killButton.setVisibility(View.VISIBLE);
                holder.killButton.setFocusable(true);
                holder.container.setFocusable(false);
            } else {
                holder.killButton.setVisibility(View.GONE);
                holder.killButton.setFocusable(false);
                holder.container.setFocusable(true);
            }

        } else {
            // The first active process doubles as the active section header and toggles
            // activeExpanded. While collapsed, it is also the only active row that getCount
            // counts.
            if (activeAppList.contains(item) && item.getPackageName().equals(activeAppList.get(0).getPackageName())) {
                holder.extraLayout.setVisibility(View.VISIBLE);
                holder.extraLayout
                        .setContentDescription(context.getResources().getString(R.string.header_description,
                                context.getString(R.string.active_process)));
                holder.arrowView.setOnClickListener(activeHeaderListener);
                holder.extraLayout.setOnClickListener(activeHeaderListener);
                holder.statusView.setText(context.getString(R.string.active_process));

                if (!activeExpanded) {
                    holder.arrowView.setImageResource(R.drawable.tw_expander_open);
                    holder.container.setVisibility(View.GONE);
                } else {
                    holder.arrowView.setImageResource(R.drawable.tw_expander_close);
                    holder.container.setVisibility(View.VISIBLE);
                }
                holder.arrowView.setVisibility(View.VISIBLE);
            } else {
                holder.extraLayout.setVisibility(View.GONE);
                holder.arrowView.setOnClickListener(null);
                holder.extraLayout.setOnClickListener(null);
                holder.arrowView.setVisibility(View.GONE);
                holder.container.setVisibility(View.VISIBLE);
            }

            // The divider is handled only for visible rows. It is hidden under the last app and
            // under the last active process, except in edit mode.
            if (holder.container.getVisibility() == View.VISIBLE) {
                if (((appList.contains(item) && item.getPackageName().equals(
                             appList.get(appList.size() - 1).getPackageName()))
                        || (activeAppList.contains(item) && item.getPackageName().equals(
                                   activeAppList.get(activeAppList.size() - 1).getPackageName())))
                        && !editMode) {
                    holder.checkView.setVisibility(View.GONE);
                } else {
                    holder.checkView.setVisibility(View.VISIBLE);
                }
            }
        }

        // Edit mode hides every section header, in both layouts.
        if (editMode) {
            holder.extraLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final AppItem item = getPackageInfo(position);

        if (item == null) {
            Log.secE("TaskManagerFragment:RunningAppsPackageInfoAdapter", "getView() : pkgInfo is NULL.");
            return null;
        } else {
            AppViewHolder holder = null;
            // A new row view gets one holder, tagged on each child view that a listener may
            // receive. Any of those views then reaches the same holder through getTag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.ram_running_app_list_item, parent, false);
                holder = new AppViewHolder();
                holder.container = (RelativeLayout) convertView.findViewById(R.id.app_layout);
                holder.titleView = (TextView) convertView.findViewById(R.id.app_name);
                holder.iconView = (ImageView) convertView.findViewById(R.id.app_icon);
                holder.sizeView = (TextView) convertView.findViewById(R.id.app_detail);
                holder.killButton = (Button) convertView.findViewById(R.id.kill_button);
                holder.appInfo = item;
                holder.extraLayout = (RelativeLayout) convertView.findViewById(R.id.list_title);
                holder.statusView = (TextView) convertView.findViewById(R.id.list_title_text);
                holder.arrowView = (ImageView) convertView.findViewById(R.id.list_title_image);
                holder.checkView = (ImageView) convertView.findViewById(R.id.divider_line);
                try {
                    // setHoverPopupType may be absent on some devices, so it is looked up by
                    // reflection and its absence only logged. It avoids the button's quick tips.
                    Button.class.getMethod("setHoverPopupType", int.class).invoke(holder.killButton, 0);
                } catch (ReflectiveOperationException e) {
                    Log.secW("TaskManagerFragment:RunningAppsPackageInfoAdapter", "not support S-Pen");
                }
                // The first inflated button's colors are captured as the default, which
                // updateButtonColor restores.
                if (textColor == null) {
                    textColor = holder.killButton.getTextColors();
                }
                holder.iconView.setTag(holder);
                holder.titleView.setTag(holder);
                holder.sizeView.setTag(holder);
                holder.killButton.setTag(holder);
                holder.container.setTag(holder);
                holder.arrowView.setTag(holder);
                holder.extraLayout.setTag(holder);
                convertView.setTag(holder);

            } else {
                holder = (AppViewHolder) convertView.getTag();
            }

            // store the holder with the packageinfo in the list
            item.setViewHolder(holder);
            // Rebinding appInfo matters for recycled views, whose holder otherwise still refers to
            // the item from an earlier position.
            holder.appInfo = item;

            // load the Application Icon image for use
            RunningAppTracker.getInstance().loadIcon2(item, showBadge);
            RunningAppTracker.getInstance().loadLabel2(item);
            // The icon and the label are loaded into the item before they are read from it.
            holder.iconView.setImageDrawable(item.getIcon());

            // load the application labels
            if (TextUtils.isEmpty(item.getLabel())) {
                // Falls back to the package name when no label is available.
                holder.titleView.setText(item.getPackageName());
            } else {
                holder.titleView.setText(item.getLabel());
            }

            holder.titleView.setSelected(false);
            holder.sizeView.setSelected(false);

            // In edit mode, rows can't be clicked and their accessibility actions are swallowed.
            // Otherwise, the shared touch and click listeners are attached.
            if (editMode) {
                holder.killButton.setVisibility(View.GONE);
                holder.container.setClickable(false);
                holder.container.setAccessibilityDelegate(new NoOpAccessibilityDelegate(this));
            } else

            {
                holder.killButton.setVisibility(View.VISIBLE);
                holder.killButton.setEnabled(true);
                holder.killButton.setFocusable(true);
                holder.killButton.setClickable(true);
                holder.killButton.setOnTouchListener(touchListener);
                holder.killButton.setOnClickListener(headerClickListener);
                holder.container.setOnClickListener(itemClickListener);
                holder.container.setAccessibilityDelegate(null);
            }
            // updateSectionHeader may make the container focusable again.
            holder.container.setFocusable(false);

            // The detail text is set first, and updateSectionHeader may then override visibility
            // and focus.
            updateDetailText(holder);
            updateSectionHeader(holder);

        }

        return convertView;
    }

    /**
     * Updates the detail text and the button color of the item.
     */
    public void updateDetailText(AppViewHolder holder) {

        // Holders without a kill button are left unchanged.
        if (holder.killButton == null) {
            return;
        }
        final AppItem item = holder.appInfo;
        updateButtonColor(holder);
        holder.sizeView.setText(getAppDescription(item));
    }

    /**
     * update the text color of button
     */
    public void updateButtonColor(AppViewHolder holder) {
        if (holder.killButton == null) {
            return;
        }

        AppItem item = holder.appInfo;
        Button button = holder.killButton;
        // Usage above 10 percent turns the button red. For example, 12.5 is red, while exactly 10
        // uses the default color. If no default color has been captured yet, the color is left
        // unchanged.
        if (item.getPercent() > 10f) {
            button.setTextColor(Color.RED);
        } else if (textColor != null) {
            button.setTextColor(textColor);
        } else {
            Log.secE("TaskManagerFragment:RunningAppsPackageInfoAdapter", "updateButtonTextColor() : pkgInfo is NULL.");
        }
    }

    public void refreshSections() {

        // Sorting is done in place on the stored lists. A collapsed hidden list holds only its
        // placeholder.
        sortList(normalAppList);
        sortList(hiddenAppList);
    }

    /**
     * Sorts the given list with an AppItemComparator.
     */
    public void sortList(List<AppItem> list) {
        if (list != null) {
            Collections.sort(list, new AppItemComparator());
        }

    }

    public boolean isMemoryAvailable() {
        return hasMemoryInfo;
    }

    /**
     * Returns the app's memory and records whether it was known. Each call overwrites
     * hasMemoryInfo, so isMemoryAvailable reflects only the latest call.
     */
    public long getAppMemory(AppItem packageInfo) {
        long appSize = 0;
        appSize = packageInfo.getMemoryKb();
        hasMemoryInfo = true;
        if (appSize == 0) {
            hasMemoryInfo = false;
        }
        return appSize;

    }

    /**
     * Returns 0 while appList is unset. The normal/hidden layout sums only normal apps and marks
     * memory unavailable if any of them reads 0. The other layout sums appList and adds active
     * processes only when there are two or more. For example, apps of 100 KB and 200 KB with one
     * active process of 50 KB give 300.
     */
    public long getTotalMemory() {
        long totalSize = 0;
        if (appList != null) {
            if (SmApplication.isPropertyEnabled("chn.ram.normal_system")) {
                hasMemoryInfo = true;
                for (AppItem item : normalAppList) {
                    totalSize += item.getMemoryKb();
                    if (item.getMemoryKb() == 0) {
                        hasMemoryInfo = false;
                    }
                }
            } else {
                for (AppItem item : appList) {
                    totalSize += item.getMemoryKb();
                }
                if (activeAppList != null && activeAppList.size() > 1) {
                    for (AppItem item : activeAppList) {
                        totalSize += item.getMemoryKb();
                    }
                }
            }

            Log.secV("TaskManagerFragment:RunningAppsPackageInfoAdapter", "totalSize : " + totalSize);
        }

        return totalSize;
    }

    /**
     * The lists are cleared in place, so lists handed in through the setters are emptied as well.
     */
    public void clearLists() {
        if (appList != null) {
            appList.clear();
        }

        if (activeAppList != null) {
            activeAppList.clear();
        }

        // The normal and hidden lists are cleared only in the layout that uses them.
        if (SmApplication.isPropertyEnabled("chn.ram.normal_system")) {
            if (normalAppList != null) {
                normalAppList.clear();
            }

            if (hiddenAppList != null) {
                hiddenAppList.clear();
            }
        }
    }

    /**
     * Rotates the arrow about its center to 0 degrees, starting from 180 degrees, or from -180
     * when list is true, over 450 ms. Fill-after keeps the final angle after the animation ends.
     */
    public void animateExpander(boolean list, AppViewHolder viewHolder) {

        float start = 180f;
        float end = 0f;
        if (list) {
            start = -180f;
        }
        final RotateAnimation rotateAnimation = new RotateAnimation(start, end,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new SineInOut33());
        rotateAnimation.setDuration(450);
        rotateAnimation.setFillEnabled(true);
        rotateAnimation.setFillAfter(true);
        viewHolder.arrowView.startAnimation(rotateAnimation);
    }
}

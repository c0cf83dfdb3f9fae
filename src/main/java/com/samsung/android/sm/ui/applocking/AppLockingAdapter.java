/*
 * Adapts the fragment's list of AppItem rows to a ListView. Header rows become plain padded
 * TextViews, while app rows are inflated from layoutRes and bound through a view holder, with
 * icons loaded by the AppIconLoader. In action mode the selection is a list of positions:
 * toggleSelection flips them and getView reads them to check each box. refreshLockStates re-sorts
 * the list by AppItem's ordering. Every change ends with notifyDataSetChanged so the list redraws.
 */
package com.samsung.android.sm.ui.applocking;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.sm.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Rows of the app-locking list: the description row (view type 0), one header per group (1) and
 * the apps (6, or 7 for the latest power saving ones). In action mode the app rows show a check
 * box; the selection is kept as positions in the list.
 */
public class AppLockingAdapter extends BaseAdapter {
    final AppLockingFragment fragment;
    private final Context context;
    /**
     * The caller's list itself, not a copy, so sorting here reorders it for the caller too.
     */
    private final ArrayList<AppItem> items;
    private final int layoutRes;
    private final AppIconLoader iconLoader;
    private final int lockingDays;
    /**
     * Holds positions, not items, so each entry names whatever row is at that place in the list.
     */
    private final ArrayList<Integer> selectedPositions = new ArrayList<>();
    private int actionModeType;

    public AppLockingAdapter(Context context, ArrayList<AppItem> items, int layoutRes, AppIconLoader iconLoader,
                             int lockingDays, AppLockingFragment fragment) {
        this.context = context;
        this.items = items;
        this.layoutRes = layoutRes;
        this.iconLoader = iconLoader;
        this.lockingDays = lockingDays;
        this.fragment = fragment;
    }

    /** Loader 9 lists the apps that power saving may act on. */
    public static String buildSelection(int loaderId) {
        // Any other loader gets a null selection, which for a content query means no filter.
        return loaderId == 9 ? "isAppOptTarget=1" : null;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public AppItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Every row's viewType must lie in 0..7, because BaseAdapter needs each type to be below
        // this count.
        return 8;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).viewType;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows can't be clicked or selected.
        return !isHeader(position);
    }

    public boolean isHeader(int position) {
        int type = items.get(position).viewType;
        return type == AppLockingFragment.ItemType.DUMMY || type == AppLockingFragment.ItemType.HEADER_1;
    }

    /** The list has no rows below the apps, so only positions past the last row are footers. */
    public boolean isFooter(int position) {
        return position >= items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppItem item = items.get(position);
        if (isHeader(position)) {
            // A recycled view is reused only if it is a TextView; otherwise a new one is made.
            TextView header = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
            // 16 dp in pixels: at density 2.0 that is 32 px at the sides and 16 px above and
            // below.
            int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
            header.setPadding(padding, padding / 2, padding, padding / 2);
            header.setText(item.packageName);
            return header;
        }
        View view = convertView;
        AppIconViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(layoutRes, parent, false);
            holder = new AppIconViewHolder();
            holder.icon = (ImageView) view.findViewById(R.id.applocking_list_icon);
            holder.label = (TextView) view.findViewById(R.id.applocking_list_label);
            holder.state = (TextView) view.findViewById(R.id.applocking_list_state);
            holder.check = (CheckBox) view.findViewById(R.id.applocking_list_check);
            view.setTag(holder);
            // The click listener is attached only when the row is inflated, so a recycled row
            // keeps the one it already has.
            view.findViewById(R.id.applocking_list_checkable).setOnClickListener(new ResumedClickListener(this));
        } else {
            holder = (AppIconViewHolder) view.getTag();
        }
        // A row with no label shows its package name.
        holder.label.setText(item.label != null ? item.label : item.packageName);
        holder.state.setText(stateText(item));
        // Check boxes show for any action mode type other than 0. Each box is set from
        // selectedPositions on every bind, so a recycled row can't keep a stale tick.
        holder.check.setVisibility(actionModeType != 0 ? View.VISIBLE : View.GONE);
        holder.check.setChecked(selectedPositions.contains(position));
        iconLoader.loadIcon(holder, item.packageName, item);
        return view;
    }

    private String stateText(AppItem item) {
        if (item.group == AppLockingFragment.Group.ALWAYS_LOCK) {
            return context.getString(R.string.applocking_always_lock);
        } else if (item.group == AppLockingFragment.Group.DISABLED_POWER_SAVING) {
            return context.getString(R.string.applocking_disable);
        }
        // Apps in neither group show auto lock followed by the period in parentheses; with
        // lockingDays 7, the period string is formatted with 7.
        return context.getString(R.string.applocking_auto_lock) + " ("
                + context.getString(R.string.applocking_auto_lock_period_2, lockingDays) + ")";
    }

    public int getSelectedCount() {
        return selectedPositions.size();
    }

    public List<Integer> getSelectedPositions() {
        // The live list, so callers see later toggles, and a change they make alters the
        // selection.
        return selectedPositions;
    }

    public void toggleSelection(int position) {
        // remove(Object) takes the position out as a value, whereas remove(int) would drop the
        // element at that index. If nothing was removed, the position wasn't selected, so it is
        // added.
        if (!selectedPositions.remove(Integer.valueOf(position))) {
            selectedPositions.add(position);
        }
        notifyDataSetChanged();
    }

    public void clearSelectionState() {
        selectedPositions.clear();
        notifyDataSetChanged();
    }

    public void clearSelection() {
        // Same as clearSelectionState: empties the selection and redraws.
        clearSelectionState();
    }

    /** Rows whose lock state changed move to their group's place. */
    public void refreshLockStates() {
        // Sorts the caller's list in place through AppItem.compareTo.
        Collections.sort(items);
        notifyDataSetChanged();
    }

    public void setActionModeType(int type) {
        actionModeType = type;
        notifyDataSetChanged();
    }

    public boolean hasLockedApps() {
        for (int i = 0; i < items.size(); i++) {
            // Header rows are skipped, so their locked flag never counts.
            if (!isHeader(i) && items.get(i).locked) {
                return true;
            }
        }
        return false;
    }

    /** The action mode type to carry over to the next adapter, -1 outside action mode. */
    public int saveState() {
        // Never returns 0, so a caller can tell a saved action mode from none.
        return actionModeType != 0 ? actionModeType : -1;
    }

    public void restoreState(int state) {
        // Goes through setActionModeType so the list redraws with the restored check boxes.
        setActionModeType(state);
    }

    /** One row; headers carry their text in packageName. Rows sort by group, order, then label. */
    public static class AppItem implements Comparable<AppItem> {
        public String packageName;
        public String label;
        public Drawable icon;
        public PackageInfo packageInfo;
        public int viewType;
        public int group;
        public int order;
        public boolean locked;
        public boolean autoLock;
        public boolean inUds;
        public long lastUsedTime;

        @Override
        public int compareTo(AppItem other) {
            if (group != other.group) {
                return Integer.compare(group, other.group);
            }
            if (order != other.order) {
                return Integer.compare(order, other.order);
            }
            // A null label sorts as an empty string, ahead of any named app in the same group and
            // order; case is ignored, so "apple" and "Apple" tie.
            String a = label != null ? label : "";
            String b = other.label != null ? other.label : "";
            return a.compareToIgnoreCase(b);
        }
    }

    public static class AppIconViewHolder {
        public ImageView icon;
        public String packageName;
        TextView label;
        TextView state;
        CheckBox check;
    }
}

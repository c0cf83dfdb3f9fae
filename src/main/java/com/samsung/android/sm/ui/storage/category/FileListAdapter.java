/*
 * Backs a list of AppUsageEntry rows, where excluded entries act as section headers showing their
 * note and the other rows show icon, label, code size and a days-ago line. With useLastUsed set,
 * tapping a row launches that app. Otherwise, tapping a row toggles its checkbox. The checkbox
 * area toggles selection in both modes. Selection lives in two places, the entries' checked flags
 * and selectedPaths keyed by package name, and selectionChangedListener runs after every change.
 * Counts and sizes are recomputed from the checked flags on each call.
 */
package com.samsung.android.sm.ui.storage.category;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.format.Formatter;
import android.util.secutil.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.sm.R;
import com.samsung.android.sm.opt.storage.scan.AppUsageEntry;

import java.util.ArrayList;
import java.util.HashMap;

public class FileListAdapter extends BaseAdapter {
    Context context;
    private LayoutInflater inflater;
    private ArrayList<AppUsageEntry> items;
    /**
     * Only set by a successful app launch and read through isSelectAll; nothing in the adapter
     * acts on it.
     */
    private boolean selectAll;
    Runnable selectionChangedListener;
    /**
     * Package name to label for the rows the user has checked.
     */
    HashMap<String, String> selectedPaths;
    /**
     * True picks days since launch and tap-to-launch; false picks days since install and
     * tap-to-toggle.
     */
    private boolean useLastUsed = true;
    /**
     * Position of the row whose app was last launched from the list.
     */
    private int checkedPosition;
    private String headerTitle;

    private static class ViewHolder {
        ImageView overlayIcon;
        TextView label;
        private TextView lastPlayedLabel;
        ImageView thumbnail;
        TextView sizeLabel;
        View divider;

        private ViewHolder() {
        }
    }

    public FileListAdapter(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context is null.");
        }
        this.context = context;
        // This string is the system service name for the layout inflater.
        this.inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
        this.items = new ArrayList<>();
        this.selectedPaths = new HashMap<>();
    }

    public FileListAdapter(Context context, boolean useLastUsed) {
        this(context);
        this.useLastUsed = useLastUsed;
    }

    public void setSelectionChangedListener(Runnable r) {
        this.selectionChangedListener = r;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    /**
     * Subtracts header rows but stops once two have been subtracted. For example, 10 items with
     * headers at 0, 5 and 8 go 10, 9, 8, then the loop breaks and returns 8. An empty list returns
     * 0.
     */
    public int getSelectableCount() {
        int length = getCount();
        int totalCnt = this.items.size();
        // Subtracts header rows, stopping once two have been found
        for (AppUsageEntry item : this.items) {
            if (item.isExcluded()) {
                length--;
            }
            if (length == totalCnt - 2) {
                break;
            }
        }
        return length;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows cannot be clicked.
        return !this.items.get(position).isExcluded();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift after removeItem.
        return (long) position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final AppUsageEntry item = (AppUsageEntry) getItem(position);
        // Header views are inflated fresh every time, ignore convertView and carry no tag. A
        // recycled header therefore reaches the else branch with a null tag, which is why the
        // holder is rebuilt there.
        if (item.isExcluded()) {
            convertView = this.inflater.inflate(R.layout.file_list_header_layout, parent, false);
            TextView fileHeader = (TextView) convertView.findViewById(R.id.junk_header_file);
            fileHeader.setText(item.getNote());
            fileHeader.setContentDescription(this.context.getResources().getString(R.string.header_description, new Object[]{fileHeader.getText()}));
        } else {
            ViewHolder holder;
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.clean_file_detail_child_list_view, null);
                holder = buildViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                if (holder == null) {
                    convertView = this.inflater.inflate(R.layout.clean_file_detail_child_list_view, null);
                    holder = buildViewHolder(convertView);
                    convertView.setTag(holder);
                }
            }
            // The divider is hidden (8 is GONE) when the next row is a header and shown (0) for
            // the last row.
            if (position < getCount() - 1) {
                if (((AppUsageEntry) getItem(position + 1)).isExcluded()) {
                    holder.divider.setVisibility(8);
                } else {
                    holder.divider.setVisibility(0);
                }
            } else {
                holder.divider.setVisibility(0);
            }
            holder.thumbnail.setImageDrawable(item.getIcon());
            // 4 is INVISIBLE, so the overlay keeps its space in the layout.
            holder.overlayIcon.setVisibility(4);
            // -1 marks an unknown day count and leads to the unknown text below; the long count is
            // narrowed to int.
            int daysSinceLaunched = -1;
            if (this.useLastUsed) {
                if (item.getDaysSinceLaunched() != -1) {
                    daysSinceLaunched = (int) item.getDaysSinceLaunched();
                }
            } else if (item.getDaysSinceInstalled() != -1) {
                daysSinceLaunched = (int) item.getDaysSinceInstalled();
            }
            // 0 shows today, 1 falls through to yesterday, and 2 or more shows the days-ago text,
            // e.g. 5 gives that string with 5.
            if (daysSinceLaunched >= 0) {
                if (daysSinceLaunched < 1) {
                    holder.lastPlayedLabel.setText(this.context.getResources().getString(R.string.app_use_today));
                } else if (daysSinceLaunched < 1 || daysSinceLaunched >= 2) {
                    holder.lastPlayedLabel.setText(this.context.getResources().getString(R.string.app_use_few_days_ago, new Object[]{Integer.valueOf(daysSinceLaunched)}));
                } else {
                    holder.lastPlayedLabel.setText(this.context.getResources().getString(R.string.app_use_yesterday, new Object[]{Integer.valueOf(daysSinceLaunched)}));
                }
            } else {
                holder.lastPlayedLabel.setText(this.context.getResources().getString(R.string.app_use_unknown));
            }
            // With a null label, the label, size and click listeners are left untouched, so a
            // recycled view keeps what it last showed.
            if (item.getLabel() != null) {
                holder.label.setText(item.getLabel());
                String separationString = ", ";
                // Arabic locales use the Arabic comma before the size.
                if ("ar".equals(this.context.getResources().getConfiguration().locale.getLanguage())) {
                    separationString = "\u060c ";
                }
                holder.sizeLabel.setText(separationString + Formatter.formatFileSize(this.context, item.getCodeSize()));
                if (this.useLastUsed) {
                    ((RelativeLayout) convertView.findViewById(R.id.content)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            intent.setFlags(536870912);
                            // Returns null when the package has no launchable activity, and the
                            // click then only logs.
                            Intent intentTemp = FileListAdapter.this.context.getPackageManager().getLaunchIntentForPackage(item.getPackageName());
                            if (intentTemp == null) {
                                Log.secE("SmartManager/ApplicationFileAdapter", "intent is null");
                                return;
                            }
                            intentTemp.addCategory("android.intent.category.LAUNCHER");
                            try {
                                FileListAdapter.this.context.startActivity(intentTemp);
                                // Runs only after startActivity succeeds. The entry becomes
                                // launched today and the adapter records the position and package,
                                // but the list is not refreshed here, so the row text updates on
                                // its next bind.
                                item.setDaysSinceLaunched(0L);
                                FileListAdapter.this.setSelectAll(true);
                                FileListAdapter.this.setCheckedPosition(position);
                                FileListAdapter.this.setHeaderTitle(item.getPackageName());
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    // In selection mode the whole row and the selection area both toggle the same
                    // entry.
                    final CheckBox cb = (CheckBox) ((RelativeLayout) convertView.findViewById(R.id.selection)).findViewById(R.id.cb);
                    cb.setChecked(item.isChecked());
                    ((RelativeLayout) convertView.findViewById(R.id.content)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The entry flag, checkbox and map are updated together so the counts
                            // and the map agree.
                            item.setChecked(!item.isChecked());
                            cb.setChecked(item.isChecked());
                            if (item.isChecked()) {
                                FileListAdapter.this.selectedPaths.put(item.getPackageName(), item.getLabel());
                            } else if (FileListAdapter.this.selectedPaths.containsKey(item.getPackageName())) {
                                FileListAdapter.this.selectedPaths.remove(item.getPackageName());
                            }
                            if (FileListAdapter.this.selectionChangedListener != null) {
                                FileListAdapter.this.selectionChangedListener.run();
                            }
                        }
                    });
                }
                // This listener is attached in both modes, so the selection area always toggles
                // rather than launches.
                RelativeLayout rl = (RelativeLayout) convertView.findViewById(R.id.selection);
                final CheckBox checkBox = (CheckBox) rl.findViewById(R.id.cb);
                checkBox.setChecked(item.isChecked());
                rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        item.setChecked(!item.isChecked());
                        checkBox.setChecked(item.isChecked());
                        if (item.isChecked()) {
                            FileListAdapter.this.selectedPaths.put(item.getPackageName(), item.getLabel());
                        } else if (FileListAdapter.this.selectedPaths.containsKey(item.getPackageName())) {
                            FileListAdapter.this.selectedPaths.remove(item.getPackageName());
                        }
                        if (FileListAdapter.this.selectionChangedListener != null) {
                            FileListAdapter.this.selectionChangedListener.run();
                        }
                    }
                });
            }
        }
        return convertView;
    }

    private ViewHolder buildViewHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
        holder.overlayIcon = (ImageView) view.findViewById(R.id.icon_overlay);
        holder.label = (TextView) view.findViewById(R.id.label);
        holder.sizeLabel = (TextView) view.findViewById(R.id.label_size);
        holder.lastPlayedLabel = (TextView) view.findViewById(R.id.last_played);
        holder.divider = view.findViewById(R.id.divider_line_child);
        return holder;
    }

    /**
     * Keeps the caller's list itself, not a copy, and redraws the list.
     */
    public void setItems(ArrayList<AppUsageEntry> newItems) {
        this.items = newItems;
        notifyDataSetChanged();
    }

    /**
     * Unchecking clears the whole map. Checking sets the flag only on non-header rows, yet puts
     * every entry, headers included, into the map.
     */
    public void applySelectAll(boolean checked) {
        if (!checked) {
            this.selectedPaths.clear();
        }
        for (AppUsageEntry appUsageEntry : this.items) {
            if (!appUsageEntry.isExcluded()) {
                appUsageEntry.setChecked(checked);
            }
            if (checked) {
                this.selectedPaths.put(appUsageEntry.getPackageName(), appUsageEntry.getLabel());
            }
        }
        if (this.selectionChangedListener != null) {
            this.selectionChangedListener.run();
        }
    }

    public int getSelectedCount() {
        int count = 0;
        for (AppUsageEntry item : this.items) {
            if (item.isChecked()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Sums the code size of checked entries into a long.
     */
    public long getSelectedSize() {
        long size = 0;
        for (AppUsageEntry item : this.items) {
            if (item.isChecked()) {
                size += item.getCodeSize();
            }
        }
        return size;
    }

    /**
     * The caller supplies the count. When it is 1, the label of the last checked entry is
     * returned, which is null if none is checked; any other count returns null.
     */
    public String getSelectedPathIfSingle(int count) {
        String selectedPath = null;
        if (count == 1) {
            for (AppUsageEntry item : this.items) {
                if (item.isChecked()) {
                    selectedPath = item.getLabel();
                }
            }
        }
        return selectedPath;
    }

    /**
     * Gives the same result as getSelectedCount.
     */
    public int countSelected() {
        int cnt = 0;
        for (AppUsageEntry item : this.items) {
            if (item.isChecked()) {
                cnt++;
            }
        }
        return cnt;
    }

    /**
     * Removes the first equal entry from a copy, then swaps the copy in through setItems so the
     * list redraws. selectedPaths is left unchanged.
     */
    public void removeItem(AppUsageEntry deletePath) {
        if (this.items != null) {
            ArrayList<AppUsageEntry> itemsTemp = new ArrayList<>(this.items);
            itemsTemp.remove(deletePath);
            setItems(itemsTemp);
        }
    }

    public boolean isSelectAll() {
        return this.selectAll;
    }

    public void setSelectAll(boolean selectAll) {
        this.selectAll = selectAll;
    }

    public int getCheckedPosition() {
        return this.checkedPosition;
    }

    /**
     * Only the launch click sets this.
     */
    private void setCheckedPosition(int checkedPosition) {
        this.checkedPosition = checkedPosition;
    }

    public String getHeaderTitle() {
        return this.headerTitle;
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }
}

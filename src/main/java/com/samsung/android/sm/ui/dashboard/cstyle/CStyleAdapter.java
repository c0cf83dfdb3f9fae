package com.samsung.android.sm.ui.dashboard.cstyle;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.secutil.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.samsung.android.sm.R;
import com.samsung.android.sm.common.CommonUtils;
import com.samsung.android.sm.ui.dialog.UninstallConfirmDialog;
import com.sec.android.touchwiz.animator.TwAddDeleteListAnimator;
import com.sec.android.touchwiz.widget.TwAdapterView;
import com.sec.android.touchwiz.widget.TwListView;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Backs a TwListView whose rows are maps keyed by "type"; items stays sorted by ascending type, so
 * each header type (0, 100, 201) sits just above its own rows and type 300 sits last.
 */
public class CStyleAdapter extends BaseAdapter {

    static final String TAG = CStyleAdapter.class.getSimpleName();
    private LayoutInflater inflater;
    private Activity activity;

    OptimizationScoreManager dataSource;
    List<Map<String, Object>> items;
    /**
     * Rows gathered by finishAnimation; they are merged into items only when the animator calls
     * onAdd, so positions handed to setInsert index this list.
     */
    List<Map<String, Object>> addItems; //add list during animation

    boolean animating = false;
    TwAddDeleteListAnimator animator;
    /**
     * Set by finishAnimation and cleared by reset and refresh, so a second finishAnimation call
     * before then does nothing.
     */
    private boolean animationLocked = false;//in order to ignore second insert animation until all animation clear
    TwListView listView;
    ArrayList<Integer> selectedPositions;
    public TwAdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);

    public CStyleAdapter(Activity activity, OptimizationScoreManager dataSource, TwListView view) {
        inflater = LayoutInflater.from(activity);
        items = new ArrayList<Map<String, Object>>();
        addItems = new ArrayList<Map<String, Object>>();
        this.activity = activity;
        this.dataSource = dataSource;
        listView = view;
        initAnimator();
    }

    public TwAdapterView.OnItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    /**
     * Runs only for manual rows; types 4, 5 and 6 open an uninstall/disable dialog, while 7 to 11
     * open a screen or act directly. Any type not listed does nothing.
     */
    void handleAction(int position) {
        UninstallConfirmDialog dlg = new UninstallConfirmDialog();
        StringBuilder sb = new StringBuilder();
        Bundle bundle = new Bundle();
        Map<String, Object> item = items.get(position);
        switch ((int) item.get("type")) {
            case 4: // battery consuming app
                bundle.putInt("itemType", 4);
                double power = (Double) item.get("battery");
                DecimalFormat df;

                // Below 10 up to two decimals are kept, otherwise none, always truncated toward
                // zero: 3.456 shows "3.45" and 57.9 shows "57".
                if (power < 10) {
                    df = new DecimalFormat("0.##");
                } else {
                    df = new DecimalFormat("##0");
                }
                df.setRoundingMode(RoundingMode.DOWN);
                String appPowerConsumptionValue = df.format(power);
                sb.append(
                        (String.format(activity.getResources()
                                .getString(R.string.app_power_consumption_text),
                                appPowerConsumptionValue))).append("\n\n");
                sb.append(activity.getResources()
                        .getString(R.string.rogue_popup_applocking_body_chn));
                bundle.putString("bodystr", sb.toString());
                bundle.putInt("positiveResId", R.string.rogue_btn_disable_autorun_chn);
                bundle.putInt("neutralResId", R.string.ignore);
                bundle.putInt("negativeResId", R.string.cancel);
                bundle.putString("packageNameId", (String) item.get("package"));
                dlg.setArguments(bundle);
                // Records which row started the action so the caller can act on that row once the
                // dialog or screen returns.
                dataSource.scoreOffset = position;
                dataSource.showDialog(dlg);
                break;
            case 5: // crashed app
                bundle.putInt("itemType", 5);
                sb.append(
                        (String.format(activity.getResources().getString(R.string.crashed_count),
                                (Integer) item.get("crash")))).append("\n\n");
                sb.append(activity.getResources()
                        .getString(R.string.rogue_popup_applocking_body_chn));
                bundle.putString("bodystr", sb.toString());
                bundle.putInt("positiveResId", R.string.rogue_btn_disable_autorun_chn);
                bundle.putInt("neutralResId", R.string.ignore);
                bundle.putInt("negativeResId", R.string.cancel);
                bundle.putString("packageNameId", (String) item.get("package"));
                bundle.putString("applicationNameId", (String) item.get("title"));
                dlg.setArguments(bundle);
                dataSource.scoreOffset = position;
                dataSource.showDialog(dlg);
                break;
            case 6: // malware app
                bundle.putInt("itemType", 6);
                sb.append(activity.getResources().getString(R.string.malware_detected))
                        .append("\n\n");
                sb.append(activity.getResources().getString(
                        R.string.uninstall_single_app_message, (String) item.get("title")));
                bundle.putString("bodystr", sb.toString());
                bundle.putInt("positiveResId", R.string.uninstall);
                bundle.putInt("neutralResId", R.string.ignore);
                bundle.putInt("negativeResId", R.string.cancel);
                bundle.putString("packageNameId", (String) item.get("package"));
                bundle.putString("applicationNameId", (String) item.get("title"));
                dlg.setArguments(bundle);
                dataSource.scoreOffset = position;
                dataSource.showDialog(dlg);
                break;
            case 7: // RAM
                dataSource.setRecommendationVisible(true);

                Intent ramIntent = new Intent();
                ramIntent.setAction("com.samsung.android.sm.ACTION_RAM");
                ramIntent.putExtra("tile_id", R.string.manage_application);
                ramIntent.putExtra("is_from_cstyle", true);
                dataSource.scoreOffset = position;
                activity.startActivityForResult(ramIntent, 1002);

                break;
            case 8:
                dataSource.setRecommendationVisible(true);

                Intent cleanDistunrbingIntent = new Intent().setClassName(activity, "com.samsung.android.sm.ui.dialog.LegalInfoDialog");
                cleanDistunrbingIntent.putExtra("functions_type", 1);
                dataSource.scoreOffset = position;
                activity.startActivityForResult(cleanDistunrbingIntent, 1000);

                break;
            // A nonzero "do not show" setting skips the legal dialog: the filter is switched on at
            // once and the row is removed.
            case 9: // spam calls
                if (Settings.System.getInt(activity.getContentResolver(),
                        "spam_calls_dialog_do_not_show", 0) == 0) {
                    dataSource.setRecommendationVisible(true);

                    Intent enablingSpamFilterIntent = new Intent().setClassName(activity, "com.samsung.android.sm.ui.dialog.LegalInfoDialog");
                    enablingSpamFilterIntent.putExtra("functions_type", 0);
                    dataSource.scoreOffset = position;
                    activity.startActivityForResult(enablingSpamFilterIntent, 1001);
                } else {
                    dataSource.enableSpamFilter();
                    deleteItemAt(position);
                }
                break;
            case 10:
                dataSource.enablePowerSaving();
                deleteItemAt(position);
                break;
            case 11: // app locking
                Intent appLockingIntent = new Intent();
                appLockingIntent.setComponent(new ComponentName("com.android.settings",
                        "com.android.settings.applock.AppLockSettingsActivity"));
                dataSource.scoreOffset = position;
                activity.startActivity(appLockingIntent);
                break;
        }
    }

    /**
     * Wi-Fi and Bluetooth rows act at once and remove themselves; the others open a screen and
     * leave the list unchanged.
     */
    final void openDetail(int position) {
        Intent intent = new Intent();
        int id = (Integer) items.get(position).get("type");
        switch (id) {
            case 101: // wifi
                dataSource.disableWifi();
                deleteItemAt(position);
                break;
            case 102: // bluetooth
                dataSource.disableBluetooth();
                deleteItemAt(position);
                break;
            case 103: // clean files
                intent.setComponent(
                        new ComponentName(activity, "com.samsung.android.sm.ui.storage.category.CleanFileDetailActivity"));
                intent.putExtra("user_file_type", 2);
                activity.startActivity(intent);
                break;

            case 104: // storage
                intent.setAction("com.samsung.android.sm.ACTION_STORAGE");
                intent.putExtra("storage_total_size",
                        CommonUtils.getStorageCapacity(activity));
                intent.putExtra("storage_available_size", CommonUtils.getAvailableDataBytes());
                activity.startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Inserts after the last row whose type is less than or equal, so equal types keep arrival
     * order; for example, rows of types [0, 5, 7, 100] with a new 6 give [0, 5, 6, 7, 100].
     */
    void insertSorted(Map<String, Object> item) {
        int newType = (int) item.get("type");
        int index = 0;
        for (index = 0; index < items.size(); index++) {
            if (newType >= (int) items.get(index).get("type")) {
                continue;
            } else {
                break;
            }
        }
        items.add(index, item);
    }

    /**
     * Removes only the first row of equal type and stops early once a larger type is seen; this
     * relies on items being sorted.
     */
    private void removeSorted(Map<String, Object> item) {
        int newType = (int) item.get("type");
        int index = 0;
        for (index = 0; index < items.size(); index++) {
            Map<String, Object> m = items.get(index);
            if (newType < (int) m.get("type")) {
                break;
            } else if (newType == (int) m.get("type")) {
                items.remove(index);
                break;
            }
        }
    }

    /**
     * Adds the manual rows plus header 0, but the header only when at least one row was found, so
     * an empty group shows no header. Returns the row count, without the header.
     */
    private int buildTopItems() {
        int count = 0;
        // Fetches types 11 down to 7; insertSorted orders them anyway, so the loop direction does
        // not affect the result.
        for (int i = 11; i >= 7; i--) {
            Map<String, Object> item = dataSource.getAutoOptimizeItem(i);
            if (item != null) {
                insertSorted(item);
                count++;
            }
        }

        List<Map<String, Object>> malwareItems = dataSource.getMalwareApps();
        if (malwareItems.size() > 0) {
            count += malwareItems.size();
            for (int i = 0; i < malwareItems.size(); i++) {
                insertSorted(malwareItems.get(i));
            }
        }

        List<Map<String, Object>> crashedItems = dataSource.getCrashApps();
        if (crashedItems.size() > 0) {
            count += crashedItems.size();
            for (int i = 0; i < crashedItems.size(); i++) {
                insertSorted(crashedItems.get(i));
            }
        }

        List<Map<String, Object>> batteryItems = dataSource.getBatteryAbnormalApps();
        if (batteryItems.size() > 0) {
            count += batteryItems.size();
            for (int i = 0; i < batteryItems.size(); i++) {
                insertSorted(batteryItems.get(i));
            }
        }

        if (count > 0) {
            insertSorted(dataSource.getCategoryItem(0));
        }
        return count;
    }

    /**
     * Recommended rows 101 to 104, with header 100 only when at least one exists.
     */
    private int buildCategoryItems() {
        int count = 0;
        for (int i = 104; i > 100; i--) {
            Map<String, Object> item = dataSource.getRecommendItem2(i);
            if (item != null) {
                insertSorted(item);
                count++;
            }
        }
        if (count > 0) {
            insertSorted(dataSource.getCategoryItem(100));
        }
        return count;
    }

    /**
     * Optimized check rows 202 to 211, with header 201 only when at least one exists.
     */
    private void buildOptimizedItems() {
        int count = 0;
        for (int i = 211; i > 201; i--) {
            Map<String, Object> item = dataSource.getCheckItem(i, false);
            if (item != null) {
                insertSorted(item);
                count++;
            }
        }
        if (count > 0) {
            insertSorted(dataSource.getCategoryItem(201));
        }
    }

    /**
     * Same sources as buildTopItems, but the rows go into addItems unsorted for the insert
     * animation; onAdd sorts them later.
     */
    private void collectTopItems() {
        int count = 0;
        for (int i = 11; i >= 7; i--) {
            Map<String, Object> item = dataSource.getAutoOptimizeItem(i);
            if (item != null) {
                addItems.add(item);
                count++;
            }
        }

        List<Map<String, Object>> malwareItems = dataSource.getMalwareApps();
        if (malwareItems.size() > 0) {
            count += malwareItems.size();
            for (int i = 0; i < malwareItems.size(); i++) {
                addItems.add(malwareItems.get(i));
            }
        }

        List<Map<String, Object>> crashedItems = dataSource.getCrashApps();
        if (crashedItems.size() > 0) {
            count += crashedItems.size();
            for (int i = 0; i < crashedItems.size(); i++) {
                addItems.add(crashedItems.get(i));
            }
        }

        List<Map<String, Object>> batteryItems = dataSource.getBatteryAbnormalApps();
        if (batteryItems.size() > 0) {
            count += batteryItems.size();
            for (int i = 0; i < batteryItems.size(); i++) {
                addItems.add(batteryItems.get(i));
            }
        }

        if (count > 0) {
            addItems.add(dataSource.getCategoryItem(0));
        }
    }

    private void collectCategoryItems() {
        int count = 0;
        for (int i = 104; i > 100; i--) {
            Map<String, Object> item = dataSource.getRecommendItem2(i);
            if (item != null) {
                addItems.add(item);
                count++;
            }
        }

        if (count > 0) {
            addItems.add(dataSource.getCategoryItem(100));
        }
    }


    /**
     * insertTemp queues the done row for the insert animation; otherwise it goes straight into
     * items.
     */
    private void addDoneButton(boolean insertTemp) {
        Map<String, Object> item = dataSource.createEmptyItem(300);
        if (item != null) {
            if (insertTemp) {
                addItems.add(item);
            } else {
                insertSorted(item);
            }

        }
    }

    private class TopCategoryHolder {
        TextView title;
    }

    private View getTopCategoryView(int position, View convertView) {
        TopCategoryHolder holder;
        View v;
        Map<String, Object> item = items.get(position);

        // A recycled view is reused only when its tag is this holder type, since one list mixes
        // several row layouts.
        if (convertView != null && convertView.getTag() instanceof TopCategoryHolder) {
            holder = (TopCategoryHolder) convertView.getTag();
        } else {
            holder = new TopCategoryHolder();
            v = inflater.inflate(R.layout.c_top_category, null);
            holder.title = (TextView) v.findViewById(R.id.c_title);
            v.setTag(holder);
            convertView = v;
        }

        holder.title.setText((String) item.get("title"));
        return convertView;
    }

    private class CategoryHolder {
        TextView title;
    }

    private View getCategoryView(int position, View convertView) {
        CategoryHolder holder;
        View v;
        Map<String, Object> item = items.get(position);

        if (convertView != null && convertView.getTag() instanceof CategoryHolder) {
            holder = (CategoryHolder) convertView.getTag();
        } else {
            holder = new CategoryHolder();
            v = inflater.inflate(R.layout.c_category, null);
            holder.title = (TextView) v.findViewById(R.id.c_title);
            v.setTag(holder);
            convertView = v;
        }

        holder.title.setText((String) item.get("title"));
        return convertView;

    }

    private class ManualHolder {
        TextView title;
        TextView summary;
        ImageView icon;
        TextView score;
        TextView fixButton;
    }

    private View getManualItemView(int position, View convertView) {
        ManualHolder holder;
        View v;
        Map<String, Object> item = items.get(position);
        Log.secD("SLOG", "getManualItemView, position: " + position);

        if (convertView != null && convertView.getTag() instanceof ManualHolder) {
            holder = (ManualHolder) convertView.getTag();
        } else {
            // find the resource
            holder = new ManualHolder();
            v = inflater.inflate(R.layout.c_manual_item, null);
            holder.title = (TextView) v.findViewById(R.id.c_title);
            holder.summary = (TextView) v.findViewById(R.id.c_summary);
            holder.icon = (ImageView) v.findViewById(R.id.c_icon);
            holder.score = (TextView) v.findViewById(R.id.c_score);
            holder.fixButton = (TextView) v.findViewById(R.id.c_fix_now);

            v.setTag(holder);
            convertView = v;
        }

        if (item.get("title") != null && !TextUtils.isEmpty((String) item.get("title"))) {
            holder.title.setText((String) item.get("title"));
            holder.title.setVisibility(View.VISIBLE);
        } else {
            holder.title.setVisibility(View.GONE);
        }

        holder.summary.setText((String) item.get("summary"));
        holder.icon.setImageDrawable((Drawable) item.get("icon"));

        holder.fixButton.setText((String) item.get("btnText"));

        // The score text is only ever made visible here, never hidden, so a recycled view may
        // still show a previous row's score when this score is 0.
        int score = (int) item.get("score");
        if (score > 0) {
            holder.score.setVisibility(View.VISIBLE);
            holder.score.setText("+" + score);
        }

        return convertView;
    }

    private class RecommendHolder {
        TextView title;
        TextView summary;
        ImageView icon;
        TextView optimizeButton;
    }

    private View getRecommendItemView(int position, View convertView) {
        RecommendHolder holder;
        View v;
        Map<String, Object> item = items.get(position);
        Log.secD("SLOG", "getRecommendItemView, position: " + position);

        if (convertView != null && convertView.getTag() instanceof RecommendHolder) {
            holder = (RecommendHolder) convertView.getTag();
        } else {
            // find the resource
            holder = new RecommendHolder();
            v = inflater.inflate(R.layout.c_recommend_item, null);
            holder.title = (TextView) v.findViewById(R.id.c_title);
            holder.summary = (TextView) v.findViewById(R.id.c_summary);
            holder.icon = (ImageView) v.findViewById(R.id.c_icon);
            holder.optimizeButton = (TextView) v.findViewById(R.id.c_optimize_now);

            v.setTag(holder);
            convertView = v;
        }

        if (item.get("title") != null && !TextUtils.isEmpty((String) item.get("title"))) {
            holder.title.setText((String) item.get("title"));
            holder.title.setVisibility(View.VISIBLE);
        } else {
            holder.title.setVisibility(View.GONE);
        }

        holder.summary.setText((String) item.get("summary"));
        holder.icon.setImageDrawable((Drawable) item.get("icon"));
        holder.optimizeButton.setText((String) item.get("btnText"));

        return convertView;
    }

    private class OptimizedHolder {
        TextView title;
        ImageView okIcon;
        ProgressBar cleaningBar;
    }

    private View getOptimizedItemView(int position, View convertView) {
        OptimizedHolder holder;
        View v;
        Map<String, Object> item = items.get(position);

        if (convertView != null && convertView.getTag() instanceof OptimizedHolder) {
            holder = (OptimizedHolder) convertView.getTag();
        } else {
            // find the resource
            holder = new OptimizedHolder();
            v = inflater.inflate(R.layout.c_optimized_item, null);
            holder.title = (TextView) v.findViewById(R.id.c_title);
            holder.okIcon = (ImageView) v.findViewById(R.id.c_ok);
            holder.cleaningBar = (ProgressBar) v.findViewById(R.id.c_cleaning);

            v.setTag(holder);
            convertView = v;
        }

        holder.title.setText((String) item.get("title"));

        // Score 0 shows the progress bar, 1 plays the check animation once, and 2 shows the final
        // check. The row is switched to 2 here so that later redraws do not restart the animation.
        int score = (int) item.get("score");
        if (score == 2) {
            holder.okIcon.setVisibility(View.VISIBLE);
            holder.cleaningBar.setVisibility(View.GONE);
            holder.okIcon.setBackgroundResource(R.drawable.c_check_07);
        } else {
            if (score == 1) {
                holder.okIcon.setVisibility(View.VISIBLE);
                holder.cleaningBar.setVisibility(View.GONE);
                holder.okIcon.clearAnimation();
                holder.okIcon.setBackgroundResource(R.drawable.c_check_box_animation);
                AnimationDrawable anim = (AnimationDrawable) holder.okIcon.getBackground();
                anim.setVisible(true, true);
                anim.start();
                item.put("score", 2);
            } else {
                holder.okIcon.setVisibility(View.GONE);
                holder.cleaningBar.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    /**
     * Inflates a new view on every call and ignores convertView; the label reads "done" only when
     * the total score is exactly 100.
     */
    private View getDoneButtonView(int position, View convertView) {
        View doneButton = inflater.inflate(R.layout.c_done_button_item, null);
        Button doneBtn = (Button) doneButton.findViewById(R.id.c_btn_quick_clean);
        doneBtn.setTag("mDoneButton");
        doneBtn.setOnClickListener(new DoneButtonClickListener(this));
        doneBtn.setOnKeyListener(new ListKeyListener(this));

        int totalScore = dataSource.getTotalScore2();

        if (totalScore == 100) {
            doneBtn.setText(activity.getResources().getString(R.string.app_done));
        } else {
            doneBtn.setText(activity.getResources().getString(R.string.c_quick_clean));
        }
        return doneButton;

    }

    /**
     * Row ids come from each map's "id" entry; hasStableIds returning true relies on those ids
     * staying fixed for a given row.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // An out-of-range position logs and returns 0 instead of throwing.
        long id = 0;
        try {
            Map<String, Object> item = items.get(position);
            if (item != null) {
                id = (long) item.get("id");
            }
        } catch (IndexOutOfBoundsException e) {
            Log.secE(TAG, "IndexOutOfBoundsException : " + e);
        }
        return id;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        int type = (int) items.get(position).get("type");
        Log.secD(TAG, "getView : " + position + "   type : " + type);
        // 0/200: top headers, 100/201: category headers, 4-11: manual items,
        // 101-104: recommended items, 202-211: optimized items, 300: done button
        switch (type) {
            case 0:
            case 200:
                v = getTopCategoryView(position, convertView);
                break;
            case 100:
            case 201:
                v = getCategoryView(position, convertView);
                break;

            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                v = getManualItemView(position, convertView);
                break;

            case 101:
            case 102:
            case 103:
            case 104:
                v = getRecommendItemView(position, convertView);
                break;

            case 202:
            case 203:
            case 204:
            case 205:
            case 206:
            case 207:
            case 208:
            case 209:
            case 210:
            case 211:
                v = getOptimizedItemView(position, convertView);
                break;

            case 300:
                v = getDoneButtonView(position, convertView);
                break;
            default:
                break;
        }

        return v;
    }

    /**
     * Shows only header 200 and then starts the score check, which leads to finishAnimation.
     */
    public void reset() {
        items.clear();
        insertSorted(dataSource.getCategoryItem(200));
        notifyDataSetChanged();
        animationLocked = false;
        startAnimation();
    }

    /**
     * Ignored while animating. Groups are rebuilt in any order because insertSorted sorts them;
     * the saved total counts rows that are not headers, not optimized rows and not the done
     * button.
     */
    public void refresh() {
        if (animating) {
            return;
        }
        items.clear();
        buildOptimizedItems();
        buildCategoryItems();
        buildTopItems();
        addDoneButton(false);
        notifyDataSetChanged();
        animationLocked = false;
        dataSource.saveTotalScore(countRealItems());
    }

    /**
     * A row whose type is already present replaces the old row in place; a new type also brings
     * its group header when that header is missing.
     */
    public void addItem(Map<String, Object> item) {
        if (animating) {
            return;
        }
        int newType = (int) item.get("type");
        int index = 0;
        for (index = 0; index < items.size(); index++) {
            Map<String, Object> m = items.get(index);
            if (newType < (int) m.get("type")) {
                break;
            } else if (newType == (int) m.get("type")) {
                items.remove(index);
                items.add(index, item);
                notifyDataSetChanged();
                return;
            }
        }

        items.add(index, item);

        // header type of the group the new item belongs to
        int groupType;
        // Maps a type to its header: 202 and up go under 201, 101 to 201 go under 100, and the
        // rest go under 0.
        if (newType > 201) {
            groupType = 201;
        } else if (newType > 100) {
            groupType = 100;
        } else {
            groupType = 0;
        }

        for (index = 0; index < items.size(); index++) {
            if (groupType == (int) items.get(index).get("type")) {
                break;
            }
        }
        if (index == items.size()) {
            insertSorted(dataSource.getCategoryItem(groupType));
        }
        notifyDataSetChanged();
    }

    /**
     * Ignored while animating; stops at the first larger type because items is sorted.
     */
    public void removeItemByType(int type) {
        if (animating) {
            return;
        }
        for (int index = 0; index < items.size(); index++) {
            Map<String, Object> m = items.get(index);
            if (type < (int) m.get("type")) {
                return;
            } else if (type == (int) m.get("type")) {
                deleteItemAt(index);
                return;
            }
        }

    }

    public void markFirstOptimizing() {
        for (int i = 0; i < items.size(); i++) {
            if (202 == (int) items.get(i).get("type")) {
                items.get(i).put("score", 1);
                notifyDataSetChanged();
                break;
            }
        }
    }

    public void markSecondOptimizing() {
        for (int i = 0; i < items.size(); i++) {
            if (203 == (int) items.get(i).get("type")) {
                items.get(i).put("score", 1);
                notifyDataSetChanged();
                break;
            }
        }
    }

    private void initAnimator() {
        selectedPositions = new ArrayList<Integer>();
        animator = new TwAddDeleteListAnimator(activity, listView);
        animator.setOnAddDeleteListener(addDeleteListener);
    }

    private TwAddDeleteListAnimator.OnAddDeleteListener addDeleteListener
            = new AddDeleteListener(this);

    private void startAnimation() {
        animating = true;
        Handler handler = new Handler();
        handler.post(new ScoreCheckRunnable(this, handler));
    }

    public void stopAnimation() {
        animating = false;
        listView.clearAnimation();
    }

    /**
     * Only marks positions for the animator; onDelete removes the rows later.
     */
    public void deleteItemAt(int position) {
        selectedPositions.clear();
        selectedPositions.add(position);
        int newType = (int) items.get(position).get("type");
        int groupType;
        if (newType > 201) {
            groupType = 201;
        } else if (newType > 100) {
            groupType = 100;
        } else {
            groupType = 0;
        }

        // also delete the group header when this is its last item
        int groupPosition = 0;
        int subItemCount = 0;
        for (int index = 0; index < items.size(); index++) {
            Map<String, Object> m = items.get(index);
            // Counts rows whose type lies strictly between the header type and header type plus
            // 100; fewer than 2 means this is the last row, so its header is deleted too.
            if (((int) m.get("type")) > groupType
                    && ((int) m.get("type")) < groupType + 100) {
                subItemCount++;
            }

            groupPosition = ((int) m.get("type")) == groupType ? index : groupPosition;
        }
        if (subItemCount < 2) {
            selectedPositions.add(groupPosition);
        }

        animator.setDelete(selectedPositions);
    }

    public void finishAnimation() {
        if (animationLocked) {
            Log.secD(TAG, "avoid second insert animation until all animation clear");
            return;
        }
        Log.secD(TAG, "finishAnimation");
        animationLocked = true;
        // Swaps the starting header 200 for the optimized header 201, then queues the other groups
        // and the done row to be inserted with the animation.
        removeSorted(dataSource.getCategoryItem(200));
        insertSorted(dataSource.getCategoryItem(201));
        notifyDataSetChanged();

        addItems.clear();

        collectCategoryItems();
        collectTopItems();
        addDoneButton(true);

        selectedPositions.clear();
        // Insert positions are 0 to n-1, matching the addItems indexes.
        for (int i = 0; i < addItems.size(); i++) {
            selectedPositions.add(i);
        }
        animator.setInsert(selectedPositions);
        animating = false;
    }

    /**
     * Counts manual and recommended rows only: types below 200 except headers 0 and 100.
     */
    public int countRealItems() {
        int count = 0;
        for (Map<String, Object> item : items) {
            int type = (int) item.get("type");
            // skip optimized items, the done button and the headers
            if (type >= 200 || type == 0 || type == 100) {
                continue;
            }
            ++count;
        }
        return count;
    }



}

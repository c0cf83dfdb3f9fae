/*
 * Shows device images in a selectable grid and deletes the chosen ones. A cursor loader fills an
 * ImageGridAdapter, and each loaded row gets a JunkFile entry in selectedFiles, a map shared with
 * the adapter that holds each image's selected flag. Loader 0 lists all media images; loader 1
 * queries a second image provider whose paths become an IN clause for loader 2 over the media
 * images. Taps, multi-select and the select-all box change the flags and then refresh the action
 * bar count, size and delete button. Confirming the dialog runs a JunkDeleteTask over the map, and
 * its callback refreshes the views again.
 */
package com.samsung.android.sm.ui.storage;

import android.app.ActionBar;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import com.samsung.android.sm.R;
import com.samsung.android.sm.base.SmApplication;
import com.samsung.android.sm.common.CommonUtils;
import com.samsung.android.sm.opt.storage.JunkFile;
import com.samsung.android.sm.opt.storage.media.ThumbnailLoader;
import com.samsung.android.sm.opt.storage.media.BitmapMemoryCache;
import com.samsung.android.sm.ui.dialog.UninstallConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class ImageCategoryFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>,
        View.OnClickListener, AdapterView.OnItemClickListener, UninstallConfirmDialog.UninstallActionListener,
        JunkDeleteTask.DeleteCallback {

    Context context;
    GridView grid;
    private ImageGridAdapter adapter;
    /**
     * Chooses the query in onCreateLoader: 0 or 1 comes from the launching intent, and 2 is only
     * started from onCursorLoaded after loader 1 returns paths.
     */
    private int loaderId = 0;
    /**
     * Delete task started by onUninstallClick; cancelled and cleared in onPause, cancelled in
     * onDestroy.
     */
    private JunkDeleteTask loadTask;
    private ThumbnailLoader thumbnailLoader;
    /**
     * Built in onCursorLoaded from loader 1's paths and read by loader 2; null until then.
     */
    private String selectionClause;
    private String[] selectionArgs;
    /**
     * Selected count recorded when the delete dialog opens, so a later change of selection while
     * the dialog is showing can be detected.
     */
    private int previousSelectedCount = 0;
    private RelativeLayout selectAllLayout;
    private CheckBox selectAllCheckBox;
    private TextView tvAll;
    private TextView tvSelectCount;
    private TextView tvSelectSize;
    private Button deleteButton;
    private UninstallConfirmDialog confirmDialog;
    /**
     * Keyed by media row id and shared by reference with the adapter, so both read the same
     * selected flags.
     */
    private HashMap<Long, JunkFile> selectedFiles = new HashMap<>();

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        onCursorLoaded(loader, cursor);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps selectedFiles and the thumbnail loader across activity
        // recreation, which is why onCreateView tears down any earlier thumbnail loader.
        setRetainInstance(true);
    }

    @Override
    public void onPause() {
        // An unfinished delete is cancelled when the screen pauses, and the reference is dropped
        // so a later confirm starts a new task.
        if (loadTask != null) {
            if (loadTask.getStatus() != AsyncTask.Status.FINISHED) {
                loadTask.cancel(true);
            }
            loadTask = null;
        }
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        context = getActivity();
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            // A missing extra falls back to 0, the all-images query.
            loaderId = intent.getIntExtra("loader_id", 0);
        }

        ActionBar actionBar = getActivity().getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.user_file_category_custom_action_bar);
        actionBar.setElevation(0.0F);

        View customView = actionBar.getCustomView();
        selectAllLayout = (RelativeLayout) customView.findViewById(R.id.selectAllLayout);
        selectAllCheckBox = (CheckBox) customView.findViewById(R.id.cbSelectAll);
        tvAll = (TextView) customView.findViewById(R.id.tvAll);
        // The All and count labels start dimmed; updateSelectionViews raises them to full opacity
        // once the grid has rows.
        tvAll.setAlpha(0.4F);
        tvSelectCount = (TextView) customView.findViewById(R.id.tvSelectCount);
        tvSelectCount.setAlpha(0.4F);
        tvSelectSize = (TextView) customView.findViewById(R.id.tvSelectSize);
        deleteButton = (Button) customView.findViewById(R.id.btnDeleteOption);

        ViewParent parent = customView.getParent();
        // Removes the toolbar's content insets so the custom bar can span its full width.
        if (parent instanceof Toolbar) {
            ((Toolbar) parent).setContentInsetsAbsolute(0, 0);
        }

        // initLoader reuses any loader already registered under this id instead of creating a new
        // one.
        getLoaderManager().initLoader(loaderId, null, this);

        BitmapMemoryCache.CacheConfig config = new BitmapMemoryCache.CacheConfig(getActivity());
        // The cache fraction is set to 0.2 before the config is handed to the new thumbnail
        // loader.
        config.setMemCacheSizePercent(0.2F);
        // A retained instance may still hold the previous view's thumbnail loader; its pending
        // work, thread and cache are released before it is replaced.
        if (thumbnailLoader != null) {
            thumbnailLoader.cancelPending();
            thumbnailLoader.stopThread();
            thumbnailLoader.releaseCacheAsync();
        }
        thumbnailLoader = new ThumbnailLoader(this.context);
        thumbnailLoader.startThread();
        thumbnailLoader.setCacheConfig(config);

        View view;
        // The screen.res.tablet property picks the tablet layout; the adapter makes the same check
        // to decide whether cells show file names.
        if (SmApplication.isPropertyEnabled("screen.res.tablet")) {
            view = inflater.inflate(R.layout.frag_thumbnail_grid_tablet, container, false);
        } else {
            view = inflater.inflate(R.layout.frag_thumbnail_grid, container, false);
        }

        grid = (GridView) view.findViewById(R.id.grid);

        TextView categoryTitle = (TextView) view.findViewById(R.id.categoryTitle);
        categoryTitle.setContentDescription(
                context.getResources().getString(R.string.header_description,
                        categoryTitle.getText()));

        // Starts with no cursor, which onCursorLoaded supplies; the adapter reads selectedFiles
        // directly, so later map changes show on the next bind.
        adapter = new ImageGridAdapter(context, null, false, selectedFiles, thumbnailLoader);

        TextView emptyView = (TextView) view.findViewById(android.R.id.empty);
        grid.setEmptyView(emptyView);

        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
        // Multi-select gestures are routed to onItemClick, so they toggle cells exactly as taps
        // do.
        TwMultiSelect.attach(grid, new ImageMultiSelectListener(this));

        selectAllCheckBox.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        if (CommonUtils.isShowButtonBackground(context)) {
            deleteButton.setBackgroundResource(R.drawable.tw_btn_button_background_enable_material);
        }

        // Only loader id 0 is titled as plain images; any other id shows the blurred images title.
        if (loaderId == 0) {
            categoryTitle.setText(R.string.images);
        } else {
            categoryTitle.setText(R.string.blurred_images);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Selection mode lets the full-image button open the viewer; GalleryOpenListener may
        // switch it off, and each resume switches it back on.
        adapter.setSelectionMode(true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (selectAllLayout != null) {
            selectAllLayout.setPadding(
                    selectAllLayout.getPaddingStart(),
                    0,
                    selectAllLayout.getPaddingEnd(),
                    (int) getResources().getDimension(R.dimen.action_bar_text_all_margin_bottom)
            );
        }

        // The scroll position is read before the column update and restored afterwards.
        int firstVisiblePosition = grid.getFirstVisiblePosition();

        if (!SmApplication.isPropertyEnabled("screen.res.tablet")) {
            // On phones the column update is posted to the main thread's queue, so it runs after
            // this callback returns rather than inside it.
            new Handler().post(new ColumnsUpdater(this));
        }

        grid.setSelection(firstVisiblePosition);
    }

    @Override
    public void onDestroy() {
        // Unlike onPause, this cancels without checking whether the task has finished.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        if (thumbnailLoader != null) {
            // Pending thumbnail requests are cancelled before the cache is evicted and the worker
            // thread is stopped.
            thumbnailLoader.cancelPending();
            thumbnailLoader.evictCacheAsync();
            thumbnailLoader.stopThread();
            thumbnailLoader.releaseCacheAsync();
            thumbnailLoader = null;
        }
        super.onDestroy();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // An id other than 0, 1 or 2 leaves this null.
        CursorLoader loader = null;
        String[] projection;

        if (id == 0) {
            projection = new String[]{"_id", "_data", "_size", "_display_name"};
            // All three queries project id, path, size and display name in that order;
            // onCursorLoaded and the adapter read columns 0, 1 and 2 by position.
            loader = new CursorLoader(this.context, CommonUtils.MEDIA_IMAGES_URI, projection, null, null, "date_modified DESC");
        } else if (id == 1) {
            projection = new String[]{"_id", "_data", "_size", "_display_name"};
            loader = new CursorLoader(this.context, CommonUtils.CMH_IMAGES_URI, projection, "image_quality = 0", null, null);
        } else if (id == 2) {
            projection = new String[]{"_id", "_data", "_size", "_display_name"};
            // Uses the clause built from loader 1's results; two paths, for example, give "_data
            // IN (?,?)" with those paths as the arguments.
            loader = new CursorLoader(this.context, CommonUtils.MEDIA_IMAGES_URI, projection, selectionClause, selectionArgs, "date_modified DESC");
        }

        return loader;
    }

    public void onCursorLoaded(Loader<Cursor> loader, Cursor cursor) {
        // Loader 1's rows are only used to collect paths; the grid is filled from loader 2.
        if (loader.getId() == 1) {
            ArrayList<String> filePaths = new ArrayList<>();

            if (cursor != null) {
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    // Column 1 is _data, the file path.
                    filePaths.add(cursor.getString(1));
                }
            }

            int pathCount = filePaths.size();
            // If no paths were found, the empty loader 1 cursor falls through and is shown as an
            // empty grid.
            if (pathCount > 0) {
                selectionArgs = new String[pathCount];
                selectionArgs = filePaths.toArray(selectionArgs);
                selectionClause = "_data IN (";

                StringBuilder clauseBuilder = new StringBuilder();
                for (int i = 0; i < pathCount; ++i) {
                    clauseBuilder.append("?,");
                }
                // Drops the trailing comma: three paths build "?,?,?," which becomes "?,?,?" and
                // then "?,?,?)".
                clauseBuilder.setLength(clauseBuilder.length() - 1);
                clauseBuilder.append(")");
                selectionClause += clauseBuilder.toString();

                // The path query is discarded and loader 2 starts with the new clause; its cursor
                // comes back through this method.
                getLoaderManager().destroyLoader(1);
                getLoaderManager().initLoader(2, null, this);
                return;
            }
        }

        // CursorAdapter.changeCursor closes the previous cursor.
        adapter.changeCursor(cursor);

        // On the first load every row gets an unselected entry; later loads go through
        // updateFileMap so existing selections survive.
        if (selectedFiles.isEmpty()) {
            if (cursor != null) {
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    Long fileId = cursor.getLong(0);
                    String filePath = cursor.getString(1);
                    long fileSize = cursor.getLong(2);
                    JunkFile junkFile = new JunkFile(fileId, filePath, false, fileSize);
                    selectedFiles.put(fileId, junkFile);
                }
            }
        } else {
            updateFileMap(cursor);
        }

        updateSelectionViews();
    }

    private void updateFileMap(Cursor cursor) {
        // Rebuilds the map from the cursor: ids still present keep their JunkFile and selected
        // flag, new ids start unselected, and ids the cursor no longer returns are dropped.
        HashMap<Long, JunkFile> newMap = new HashMap<>();

        if (cursor != null) {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                Long fileId = cursor.getLong(0);
                String filePath = cursor.getString(1);
                long fileSize = cursor.getLong(2);

                JunkFile existingFile = selectedFiles.get(fileId);
                if (existingFile != null) {
                    newMap.put(fileId, existingFile);
                } else {
                    newMap.put(fileId, new JunkFile(fileId, filePath, false, fileSize));
                }
            }
        }

        // The map is refilled in place rather than replaced because the adapter holds the same
        // instance.
        selectedFiles.clear();
        selectedFiles.putAll(newMap);
        newMap.clear();
    }

    @Override
    public void onLoaderReset(Loader loader) {
        adapter.changeCursor(null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Flips the cell's checkbox directly, then copies the new state into the map entry for the
        // row id.
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        boolean isChecked = checkBox.isChecked();
        checkBox.setChecked(!isChecked);

        JunkFile file = selectedFiles.get(id);
        // A row with no map entry changes only its checkbox.
        if (file != null) {
            file.setSelected(!isChecked);
        }

        updateSelectionViews();
    }

    @Override
    public void onDeleted() {
        // Refreshes counts and buttons once the delete task reports back.
        updateSelectionViews();
    }

    /**
     * Walks the whole map and counts entries whose selected flag is set.
     */
    public int getSelectedCount() {
        int count = 0;

        for (Object key : selectedFiles.keySet()) {
            JunkFile file = selectedFiles.get(key);
            if (file != null && file.isSelected()) {
                count++;
            }
        }

        return count;
    }

    private void updateSelectionSummary() {
        // The grid's row count, passed on for the select-all description.
        int totalCount = adapter.getCount();
        long totalSize = 0;
        int selectedCount = 0;

        for (Object key : selectedFiles.keySet()) {
            JunkFile file = selectedFiles.get(key);
            if (file != null && file.isSelected()) {
                selectedCount++;
                totalSize += file.getSize();
            }
        }

        if (selectedCount > 0) {
            tvSelectCount.setText(String.format(
                    context.getResources().getString(R.string.count_selected), selectedCount));
            tvSelectSize.setVisibility(View.VISIBLE);
            tvSelectSize.setText(String.format(
                    context.getResources().getString(R.string.select_size),
                    Formatter.formatFileSize(context, totalSize)));

            // If the confirm dialog is open and the count differs from the one recorded when it
            // opened, the dialog is dismissed and MessageHandler is sent message 0.
            Dialog dialog = (confirmDialog != null) ? confirmDialog.getDialog() : null;
            if (dialog != null && dialog.isShowing() && selectedCount != previousSelectedCount) {
                confirmDialog.dismissDialog();
                new MessageHandler(this).sendEmptyMessage(0);
            }
        } else {
            // With nothing selected the placeholder text is shown, the size is hidden and any
            // confirm dialog is dismissed.
            tvSelectCount.setText(R.string.select_items);
            tvSelectSize.setVisibility(View.INVISIBLE);
            if (confirmDialog != null) {
                confirmDialog.dismissDialog();
            }
        }

        updateSelectAllDescription(selectedCount, totalCount);
    }

    private void updateSelectionViews() {
        updateSelectionSummary();
        // The count is recomputed here because updateSelectionSummary does not return it.
        int selectedCount = getSelectedCount();

        if (selectedCount > 0) {
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setClickable(true);
            deleteButton.setFocusable(true);
            deleteButton.setEnabled(true);
        } else {
            deleteButton.setVisibility(View.GONE);
            deleteButton.setClickable(false);
            deleteButton.setFocusable(false);
            deleteButton.setEnabled(false);
        }

        int totalCount = adapter.getCount();
        // Select-all is checked only when the grid has rows and every row is selected; an empty
        // grid leaves it unchecked.
        if (totalCount > 0 && totalCount == selectedCount) {
            selectAllCheckBox.setChecked(true);
        } else {
            selectAllCheckBox.setChecked(false);
        }

        // An empty grid disables and dims the select-all controls.
        if (adapter.getCount() == 0) {
            selectAllCheckBox.setEnabled(false);
            selectAllCheckBox.setFocusable(false);
            tvAll.setAlpha(0.4F);
            selectAllLayout.setEnabled(false);
            tvSelectCount.setAlpha(0.4F);
        } else {
            selectAllCheckBox.setEnabled(true);
            selectAllCheckBox.setFocusable(true);
            tvAll.setAlpha(1.0F);
            selectAllLayout.setEnabled(true);
            tvSelectCount.setAlpha(1.0F);
        }
    }

    protected void updateSelectAllDescription(int selectedCount, int totalCount) {
        String description = null;

        if (selectAllCheckBox != null && isAdded()) {
            // A totalCount of -1 means the adapter's row count should be used.
            if (totalCount == -1) {
                totalCount = adapter.getCount();
            }

            // Builds the spoken description; with 3 of 10 selected it gives the selected count
            // plus the select-all hint, and with 10 of 10 it gives the deselect-all hint.
            if (selectedCount == 0) {
                description = getResources().getString(R.string.tts_nothing_selected)
                        + " " + getResources().getString(R.string.tts_double_tap_select_all);
            } else if (selectedCount >= 0 && selectedCount != totalCount) {
                description = getResources().getString(R.string.tts_selected, selectedCount)
                        + " " + getResources().getString(R.string.tts_double_tap_select_all);
            } else if (selectedCount == totalCount) {
                description = getResources().getString(R.string.tts_selected, selectedCount)
                        + " " + getResources().getString(R.string.tts_double_tap_deselect_all);
            }

            if (description != null) {
                selectAllCheckBox.setContentDescription(description);
            }
        }
    }

    /**
     * Sets every map entry, including rows that are not on screen.
     */
    private void setAllSelected(boolean selected) {
        for (Object key : selectedFiles.keySet()) {
            JunkFile file = selectedFiles.get(key);
            if (file != null) {
                file.setSelected(selected);
            }
        }
    }

    final void showDeleteDialog() {
        // Recorded so updateSelectionSummary can tell whether the selection changed while this
        // dialog is open.
        previousSelectedCount = getSelectedCount();
        if (previousSelectedCount > 0) {
            confirmDialog = new UninstallConfirmDialog();
            Bundle args = new Bundle();
            args.putInt("negativeResId", R.string.cancel);
            args.putInt("positiveResId", R.string.delete);

            // One file uses the single-file message; more than one puts the count into the
            // multiple-file message.
            if (previousSelectedCount > 1) {
                args.putString("bodystr", String.format(
                        this.context.getResources().getString(R.string.delete_multiple_file_message),
                        previousSelectedCount));
            } else {
                args.putString("bodystr",
                        this.context.getResources().getString(R.string.delete_single_file_message));
            }

            confirmDialog.setArguments(args);
            confirmDialog.setListener(this);

            FragmentManager fm = getFragmentManager();
            // The dialog is not shown if the fragment is detached or the activity is finishing.
            if (fm != null && getActivity() != null && !getActivity().isFinishing()) {
                confirmDialog.show(fm, null);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        if (viewId == R.id.btnDeleteOption) {
            showDeleteDialog();
        } else if (viewId == R.id.cbSelectAll) {
            toggleSelectAll();
        }
    }

    private void toggleSelectAll() {
        // The box has already toggled when this click runs, so its new state is the target for
        // every row.
        boolean isChecked = selectAllCheckBox.isChecked();
        // Only on-screen cells have child views; rows 12 to 23 visible, for example, give 12
        // children at indexes 0 to 11. Other cells take their state from the map when bound.
        int visibleCount = grid.getLastVisiblePosition() - grid.getFirstVisiblePosition() + 1;

        for (int i = 0; i < visibleCount; ++i) {
            View child = grid.getChildAt(i);
            CheckBox checkBox = (CheckBox) child.findViewById(R.id.checkbox);
            checkBox.setChecked(isChecked);
        }

        setAllSelected(isChecked);
        // The delete button is updated here directly; the select-all box keeps the state the click
        // gave it.
        updateSelectionSummary();

        if (getSelectedCount() > 0) {
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setClickable(true);
            deleteButton.setFocusable(true);
            deleteButton.setEnabled(true);
        } else {
            deleteButton.setVisibility(View.GONE);
            deleteButton.setClickable(false);
            deleteButton.setFocusable(false);
            deleteButton.setEnabled(false);
        }
    }

    @Override
    public void onNeutralClick2(int whichButton, String arg1, String arg2) {
        // Don't do anything.
    }

    @Override
    public void onUninstallClick(int whichButton, String arg1, String arg2) {
        // Runs the delete task over the whole shared map, with this fragment's onDeleted as its
        // callback.
        loadTask = new JunkDeleteTask(this.context, selectedFiles);
        loadTask.setCallback(this);
        loadTask.execute();
    }
}

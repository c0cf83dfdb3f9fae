/*
 * Shows installed apps in rarely-used and occasionally-used groups, lets the user tick them, and
 * uninstalls the ticked apps after a confirmation dialog. onCreateView builds the custom action
 * bar and the list, then binds the PrivacyManager. If binding fails, it starts AppSizeTask at
 * once; otherwise AppPermissionCallback starts it once connected. AppLoadListener then fills items
 * with a header row before each non-empty group and hands the list to FileListAdapter. Package
 * add, remove and replace broadcasts go to PackageChangeReceiver. Adapter changes run
 * refreshRunnable to redraw the selection state, and changes this class makes to items are pushed
 * back with adapter.setItems.
 */
package com.samsung.android.sm.ui.storage;

import android.app.ActionBar;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Formatter;
import android.util.secutil.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import com.samsung.android.context.privacy.PrivacyListener;
import com.samsung.android.context.privacy.PrivacyManager;
import com.samsung.android.sm.R;
import com.samsung.android.sm.common.CommonUtils;
import com.samsung.android.sm.opt.storage.AppSizeTask;
import com.samsung.android.sm.opt.storage.JunkItem;
import com.samsung.android.sm.ui.dialog.UninstallConfirmDialog;
import com.samsung.android.smcore.IPackageStatsObserverWrapper;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppFileDetailFragment extends Fragment implements View.OnClickListener,
        UninstallConfirmDialog.UninstallActionListener, UninstallTask.TaskCallback {

    private static final String TAG = "TAG-SMART: SmartManager/AppFileDetailFragment";
    /**
     * Static, so it is shared by every instance. It is set to true when a size load starts (here
     * or in AppPermissionCallback) and cleared by AppLoadListener when the load finishes.
     */
    static boolean refreshNeeded;
    Context context;
    PrivacyManager permissionHelper;
    private ListView listView;
    Button deleteButton;
    TextView selectSizeText;
    TextView selectCountText;
    AppSizeTask sizeTask;
    /**
     * Receives the AppSizeTask result, which fills items and enables the controls.
     */
    private AppSizeTask.SizeCallback sizeListener = new AppLoadListener(this);
    FileListAdapter adapter;
    ArrayList<JunkItem> items;
    CheckBox selectAllCheckBox;
    private ImageView dividerLine;
    private TextView selectAllText;
    /**
     * Number of ticked apps; it chooses between the single and multiple uninstall messages.
     * lastSelectedCount is the value saved when the dialog opened, which lets
     * refreshUninstallDialog spot a change.
     */
    int selectedCount = 0;
    private int lastSelectedCount = 0;
    private RelativeLayout selectAllLayout;
    private TextView emptyView;
    private View loadingView;
    UninstallTask uninstallTask;
    boolean needsReload;
    /**
     * Checked-item count taken at the start of a batch uninstall in uninstallSelected.
     */
    int totalCount;
    UninstallConfirmDialog uninstallDialog;
    private BroadcastReceiver packageReceiver = new PackageChangeReceiver(this);
    Handler updateHandler = new RefreshHandler(this);
    /**
     * Passed to CommonUtils.deletePackage, so the result of each package deletion comes back
     * through this handler.
     */
    private Handler sizeHandler = new PackageDeleteHandler(this);
    Runnable refreshRunnable = new SelectionUiUpdater(this);
    private PrivacyListener permissionCallback = new AppPermissionCallback(this);

    /**
     * Keeps an open confirmation dialog in step with the selection. If the count changed since the
     * dialog opened, the dialog is dismissed and reopened through UninstallHandler so its message
     * shows the new count. Sending a message queues the reopening instead of running it inside
     * this call.
     */
    private void refreshUninstallDialog() {
        if (uninstallDialog != null && uninstallDialog.getDialog() != null && uninstallDialog.getDialog().isShowing()) {
            if (selectedCount != lastSelectedCount) {
                uninstallDialog.dismissDialog();
                Handler callbackHandler = new UninstallHandler(this);
                callbackHandler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Iterates over a CopyOnWriteArrayList copy, so rows taken out of items while deletions are
     * under way cannot disturb this loop. Each selected row gets its own deletePackage call.
     */
    public void uninstallSelected() {
        CopyOnWriteArrayList<JunkItem> currentItems;
        totalCount = adapter.getCheckedItemCount();
        needsReload = false;
        currentItems = new CopyOnWriteArrayList<>(items);

        for (JunkItem item : currentItems) {
            if (item.isSelected()) {
                CommonUtils.deletePackage(context, sizeHandler, item, item.getLabel());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The context is the hosting activity; later calls such as registerReceiver and
        // getResources use it.
        context = getActivity();
        ActionBar bar = getActivity().getActionBar();
        bar.setDisplayHomeAsUpEnabled(false);
        bar.setDisplayShowTitleEnabled(false);
        bar.setDisplayShowCustomEnabled(true);
        bar.setCustomView(R.layout.user_file_category_custom_action_bar);
        bar.setElevation(0);
        View barView = bar.getCustomView();

        selectAllLayout = (RelativeLayout) barView.findViewById(R.id.selectAllLayout);
        selectAllCheckBox = (CheckBox) barView.findViewById(R.id.cbSelectAll);
        selectAllText = (TextView) barView.findViewById(R.id.tvAll);
        selectCountText = (TextView) barView.findViewById(R.id.tvSelectCount);
        selectSizeText = (TextView) barView.findViewById(R.id.tvSelectSize);
        deleteButton = (Button) barView.findViewById(R.id.btnDeleteOption);

        // Zeroes the toolbar content insets so the custom bar can use the full width.
        if (barView.getParent() instanceof Toolbar) {
            ((Toolbar) barView.getParent()).setContentInsetsAbsolute(0, 0);
        }

        View layout = inflater.inflate(R.layout.user_file_detail_view, container, false);
        listView = (ListView) layout.findViewById(R.id.list);
        // Only the ListView itself is hidden from accessibility services; its rows can still be
        // reported.
        listView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        TwMultiSelect.attach(listView, new AppMultiSelectListener(this));
        dividerLine = (ImageView) layout.findViewById(R.id.divider_line_list);
        emptyView = (TextView) layout.findViewById(android.R.id.empty);
        emptyView.setVisibility(View.INVISIBLE);
        loadingView = layout.findViewById(R.id.loadingContainer);
        TextView categoryTitle = (TextView) layout.findViewById(R.id.categoryTitle);
        categoryTitle.setVisibility(View.GONE);
        // The size label starts at a formatted zero because nothing is selected yet.
        String sizeStr = Formatter.formatFileSize(context, 0);
        selectSizeText.setText(String.format(context.getResources().getString(R.string.select_size),
            sizeStr));

        selectAllCheckBox.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        deleteButton.setText(R.string.uninstall_text);
        if (CommonUtils.isShowButtonBackground(context)) {
            deleteButton.setBackgroundResource(R.drawable.tw_btn_button_background_enable_material);
        }
        // The spinner stays visible until AppLoadListener calls hideLoading.
        loadingView.setVisibility(View.VISIBLE);
        adapter = new FileListAdapter(context);
        items = new ArrayList<>();

        permissionHelper = new PrivacyManager(context, permissionCallback);
        // If bindService returns false, sizes are loaded here. Otherwise loading waits for
        // AppPermissionCallback.onConnected, which enables the USE_APP permission first and then
        // loads.
        if (!permissionHelper.bindService()) {
            loadAppSizes();
            refreshNeeded = true;
        }
        attachRefresh();
        listView.setItemsCanFocus(true);
        // The controls start disabled, which also hides the delete button, until AppLoadListener
        // enables them.
        setControlsEnabled(false);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry package: data URIs, so without this scheme the filter would
        // match none of the three actions.
        filter.addDataScheme("package");
        // Registered here and unregistered in onDestroyView, together with the PrivacyManager
        // unbind.
        context.registerReceiver(packageReceiver, filter);

        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();

        // When the adapter's select-all flag is set, the flag is cleared. reorderAfterUse then
        // gets the adapter's checked count as the index and its header text as the expected label,
        // and the adapter receives the reordered list.
        if (adapter.getSelectAll()) {
            adapter.setSelectAll(false);
            reorderAfterUse(adapter.getCheckedCount(), adapter.getHeaderText());
            adapter.setItems(items);
        }
        refreshUninstallDialog();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The bottom padding is read again from resources because the dimension can differ by
        // configuration; the top padding is forced to zero.
        if (selectAllLayout != null) {
            selectAllLayout.setPadding(selectAllLayout.getPaddingStart(),
                    0, selectAllLayout.getPaddingEnd(),
                    (int) getResources().getDimension(R.dimen.action_bar_text_all_margin_bottom));
        }
    }

    @Override
    public void onDestroyView() {
        context.unregisterReceiver(packageReceiver);
        permissionHelper.unbind();
        super.onDestroyView();
    }

    /**
     * Appends to items without clearing it, placing a header row (the JunkItem built with true and
     * a title) before each group. A group that is empty gets no header. For example, two rarely
     * used apps and no occasionally used apps give [rare header, app1, app2].
     */
    void addCategorizedApps(ArrayList<JunkItem> rarelyUsedAppList,
        ArrayList<JunkItem> occasionallyUsedAppList) {
        if (rarelyUsedAppList.size() > 0) {
            Log.secD(TAG, "rarelyUsedAppList size" + rarelyUsedAppList.size());
            JunkItem first = new JunkItem(true, context.getResources().getString(
                R.string.rarely_used_title));
            items.add(first);
            for (JunkItem appOne : rarelyUsedAppList) {
                items.add(appOne);
                Log.secV(TAG, "appname : " + appOne.getLabel());
            }
        }

        if (occasionallyUsedAppList.size() > 0) {
            Log.secD(TAG, "occasionallyUsedAppList size" + occasionallyUsedAppList.size());
            JunkItem first = new JunkItem(true, context.getResources().getString(
                R.string.occasionally_used_title));
            items.add(first);
            for (JunkItem appTwo : occasionallyUsedAppList) {
                items.add(appTwo);
                Log.secV(TAG, "appname : " + appTwo.getLabel());
            }
        }
    }

    // Moves the item at the given position to the end of the list and adjusts the category headers.
    private void reorderAfterUse(int countOfCheckedItems, String selectedName) {
        int itemSize = items.size();
        // countOfCheckedItems is used as an index, so nothing happens unless it is inside the list
        // and the label there equals selectedName.
        if (itemSize > countOfCheckedItems) {
            String name = items.get(countOfCheckedItems).getLabel();
            if (name != null && name.equals(selectedName)) {
                JunkItem appTwo;
                ArrayList<JunkItem> newRareCopy = new ArrayList<>();
                ArrayList<JunkItem> tmpCopy = (ArrayList<JunkItem>) items.clone();
                // If row 0 has the rarely-used category, tmpCopy drops that header. The rows after
                // it go into newRareCopy up to the first row whose isSystem() is true, and those
                // rows are also removed from tmpCopy. What is left is the rest of the list, with a
                // leading occasionally-used header removed.
                if (items.get(0) != null && context.getResources().getString(R.string.rarely_used_title).equals(items.get(0).getCategory())) {
                    tmpCopy.remove(0);
                    for (int i = 1; i < itemSize; i++) {
                        appTwo = items.get(i);
                        if (appTwo.isSystem()) {
                            break;
                        }
                        newRareCopy.add(appTwo);
                        tmpCopy.remove(appTwo);
                    }
                    if (tmpCopy.size() != 0 && tmpCopy.get(0).getCategory().equals(context.getResources().getString(R.string.occasionally_used_title)))
                        tmpCopy.remove(0);
                } else {
                    tmpCopy.remove(0);
                }

                // Example: items [rare header, A] with index 1 and label A. This gives newRareCopy
                // [A] and an empty tmpCopy. A is removed, the lone rare header at index 0 is
                // dropped, and the result is [occasionally header, A].
                JunkItem appOne = items.remove(countOfCheckedItems);
                if (newRareCopy.size() != 0 && tmpCopy.size() == 0) {
                    if (newRareCopy.size() == 1)
                        items.remove(0);
                    JunkItem fOccasionally = new JunkItem(true, context.getResources().getString(
                        R.string.occasionally_used_title));
                    items.add(fOccasionally);
                    items.add(appOne);
                } else {
                    // Otherwise, if the rare group held a single row with a non-zero timestamp,
                    // the row at index 0 is dropped. The moved app always goes to the end.
                    if (newRareCopy.size() == 1 && newRareCopy.get(0).getTimestamp() != 0) {
                        items.remove(0);
                    }
                    items.add(appOne);
                }
            }
        }
    }

    final void addPackage(String packageName) {
        // The position is the list size before the asynchronous size query starts. It is handed,
        // with icon, label and package name, to PackageSizeAddListener, which gets the result.
        int position = items.size();
        final PackageManager pm = context.getPackageManager();
        ApplicationInfo ai = null;
        final int flags = PackageManager.GET_META_DATA;
        try {
            ai = pm.getApplicationInfo(packageName, flags);
            String label = pm.getApplicationLabel(ai).toString();
            Drawable icon = pm.getApplicationIcon(ai);
            IPackageStatsObserverWrapper wrapper = new IPackageStatsObserverWrapper();
            wrapper.setIPackageStatsObserverWrapperListener(new PackageSizeAddListener(this, icon, label, packageName, position));
            wrapper.getPackageSizeInfo(context, ai.packageName);

        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    final void removePackage(String packageName) {
        // Stops right after the first match, so removing from the list inside the for-each loop
        // never reaches the iterator's next call.
        for (JunkItem item : items) {
            if (packageName.equals(item.getLabel())) {
                items.remove(item);
                break;
            }
        }
        // Header clean-up after a removal. A single remaining row clears the list. If the row at
        // index 1 reports isSystem(), row 0 is removed; failing that, a last row that reports
        // isSystem() is removed.
        int size = items.size();
        if (size == 1) {
            items.clear();
        } else if (size > 1 && items.get(1).isSystem()) {
            items.remove(0);
        } else if (size > 0 && items.get(size - 1).isSystem()) {
            items.remove(size - 1);
        }
        adapter.setItems(items);
        // Refreshes the selection counts and the empty state after the list shrinks.
        refreshRunnable.run();
        updateEmptyState();
    }

    /**
     * Only the first row whose label equals the package name gets a new size query, with the
     * result bound to that row. No match means nothing is requested.
     */
    public void updatePackageSize(String packageName) {
        for (JunkItem item : items) {
            if (packageName.equals(item.getLabel())) {
                IPackageStatsObserverWrapper wrapper = new IPackageStatsObserverWrapper();
                wrapper.setIPackageStatsObserverWrapperListener(new PackageSizeUpdateListener(this, item));
                wrapper.getPackageSizeInfo(context, packageName);
                break;
            }
        }
    }

    /**
     * Enabling does not hide the empty view; once it is set, the ListView decides itself when it
     * is shown.
     */
    final void updateEmptyState() {
        if (items.isEmpty()) {
            setControlsEnabled(false);
            showEmptyView();
        } else {
            setControlsEnabled(true);
        }

    }

    /**
     * A maxCount of -1 means the adapter's count is used. Example with 5 rows: 0 selected gives
     * the nothing-selected and select-all hints, 3 gives the count and the select-all hint, and 5
     * gives the count and the deselect-all hint. A negative count that is not equal to maxCount
     * leaves the description unchanged.
     */
    protected void updateSelectAllDescription(int count, int maxCount) {
        String description = null;
        if (selectAllCheckBox != null) {
            if (maxCount == -1)
                maxCount = adapter.getCount();

            if (count == 0)
                description = getResources().getString(R.string.tts_nothing_selected)
                    + " " + getResources().getString(R.string.tts_double_tap_select_all);
            else if (count >= 0 && count != maxCount)
                description = getResources().getString(R.string.tts_selected, count)
                    + " " + getResources().getString(R.string.tts_double_tap_select_all);
            else if (count == maxCount)
                description = getResources().getString(R.string.tts_selected, count)
                    + " " + getResources().getString(R.string.tts_double_tap_deselect_all);
            if (description != null)
                selectAllCheckBox.setContentDescription(description);
        }
    }

    /**
     * The adapter runs refreshRunnable whenever its data changes, and CheckClickListener runs it
     * after each tick, so the counters follow every selection.
     */
    private void attachRefresh() {
        adapter.setDataChangedCallback(refreshRunnable);

    }

    /**
     * Each call makes a new AppSizeTask whose result goes to sizeListener. It is called from
     * onCreateView when binding fails, or from AppPermissionCallback.onConnected.
     */
    final void loadAppSizes() {
        sizeTask = new AppSizeTask(context);
        sizeTask.setListener(sizeListener);
        sizeTask.execute();
    }

    /**
     * Enabling attaches the adapter to the list, which has no adapter until then, but leaves the
     * delete button as it is. Disabling unticks select-all, dims the labels to 0.4 alpha and hides
     * the delete button.
     */
    public void setControlsEnabled(boolean enable) {
        if (enable) {
            listView.setAdapter(adapter);
            dividerLine.setVisibility(View.VISIBLE);
            selectAllCheckBox.setEnabled(true);
            selectAllCheckBox.setFocusable(true);
            selectAllText.setAlpha(1F);
            selectCountText.setAlpha(1F);

            selectAllLayout.setEnabled(true);

        } else {
            selectAllCheckBox.setChecked(false);
            selectAllCheckBox.setEnabled(false);
            selectAllCheckBox.setFocusable(false);
            selectAllText.setAlpha(0.4f);
            selectCountText.setAlpha(0.4f);
            deleteButton.setVisibility(View.INVISIBLE);
            selectAllLayout.setEnabled(false);
        }
    }

    public void showEmptyView() {
        listView.setEmptyView(emptyView);
        emptyView.setVisibility(View.VISIBLE);
    }


    public void showUninstallDialog() {
        // The count is saved even when no dialog ends up shown, so refreshUninstallDialog compares
        // against this latest attempt.
        lastSelectedCount = selectedCount; // Store for later
        uninstallDialog = new UninstallConfirmDialog();
        Bundle args = new Bundle();
        args.putInt("itemType", 3);
        if (selectedCount > 0) {
            args.putInt("negativeResId", R.string.cancel);
            args.putInt("positiveResId", R.string.app_uninstall);
            // More than one app uses the plural message with the count; exactly one uses the app's
            // label from the adapter.
            if (selectedCount > 1)
                args.putString("bodystr", String.format(getResources().getString(R.string.uninstall_multiple_app_message), selectedCount));
            else
                args.putString("bodystr", String.format(getResources().getString(R.string.uninstall_single_app_message), adapter.getSelectedLabel(selectedCount)));
            uninstallDialog.setArguments(args);
            uninstallDialog.setListener(this);

            // Skips showing when the fragment is detached or the activity is finishing, because
            // showing a dialog then would fail.
            if (getFragmentManager() != null && getActivity() != null && !getActivity().isFinishing()) {
                uninstallDialog.show(getFragmentManager(), null);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int resourceId = v.getId();

        if (resourceId == R.id.btnDeleteOption) {
            showUninstallDialog();

        } else if (resourceId == R.id.cbSelectAll) {
            boolean selectAll = selectAllCheckBox.isChecked();
            adapter.selectAll(selectAll);
            // Only on-screen rows exist as child views. For example, first visible 3 and last
            // visible 10 give 8 children, whose checkboxes are set directly. Rows without the
            // selection view are skipped, and the adapter holds the state for the others.
            int countDiff = listView.getLastVisiblePosition() - listView.getFirstVisiblePosition() + 1;
            for (int i = 0; i < countDiff; i++) {
                // If view created.
                if (null != listView.getChildAt(i).findViewById(R.id.selection)) {
                    ((CheckBox) listView.getChildAt(i).findViewById(R.id.cb))
                        .setChecked(selectAll);
                }
            }
        }
    }

    @Override
    public void onUninstallClick(int type, String button1Text, String button2Text) {
        Log.secV(TAG, "onPositiveClick()");
        // Type 3 matches the itemType that showUninstallDialog puts in the dialog arguments.
        uninstallTask = new UninstallTask(context, this, 3);
        uninstallTask.setCallback(this);
        uninstallTask.execute();
    }

    @Override
    public void onFinished() {
    }

    @Override
    public void onNeutralClick2(int type, String button2Text, String button3Text) {
        Log.secV(TAG, "onNeutralClick()");
    }

    final void hideLoading() {
        // loadingView stays null until onCreateView runs.
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }
}

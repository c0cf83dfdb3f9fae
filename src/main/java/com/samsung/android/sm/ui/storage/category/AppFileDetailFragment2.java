/*
 * Shows installed apps grouped into rarely used and occasionally used sections, lets the user pick
 * some from a custom action bar, and uninstalls them. onCreateView builds the action bar and the
 * list and binds a PrivacyManager; when that bind fails, it starts a UsageScanTask whose result
 * LoadResultListener passes into addAppSections. The field items holds section header entries,
 * built with true and a title and recognised through isExcluded, mixed with app entries in display
 * order, and it is pushed to the adapter with setItems after changes. Helper classes in the same
 * package, such as PackageSizeListener2, RefreshHandler2 and DeleteResultHandler2, read and change
 * its package-private fields directly, so those fields act as shared state. A package broadcast
 * receiver and the PrivacyManager bind are set up in onCreateView and undone in onDestroyView.
 */
package com.samsung.android.sm.ui.storage.category;

import android.app.ActionBar;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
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
import com.samsung.android.sm.opt.storage.scan.AppUsageEntry;
import com.samsung.android.sm.opt.storage.scan.UsageScanTask;
import com.samsung.android.sm.ui.dialog.UninstallConfirmDialog;
import com.samsung.android.smcore.IPackageStatsObserverWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppFileDetailFragment2 extends Fragment implements View.OnClickListener, UninstallConfirmDialog.UninstallActionListener, UninstallTask.UninstallCallback {
    private ImageView dividerLine;
    private TextView emptyView;
    /**
     * Refreshes selection state. It is registered as the adapter's selection listener in
     * registerAdapterCallback and is also run directly after list changes, both here and in the
     * helper classes.
     */
    Runnable refreshCallback = new SelectionUpdateTask(this);
    /**
     * Shared display list of header and app entries. The adapter sees it only through setItems, so
     * edits in this class are followed by a setItems call or an adapter update.
     */
    ArrayList<AppUsageEntry> items;
    private ListView listView;
    private View loadingView;
    UninstallTask mUninstallTask;
    /**
     * Set by DeleteResultHandler2 when a deletion reports code -2 and reset at the start of
     * uninstallSelected. It decides whether the failure notice appears after the last result.
     */
    boolean mbDeleteFailed;
    /**
     * Selected app count read by showUninstallDialog: zero shows no dialog, one uses the
     * single-app message, and more uses the count message.
     */
    int mnSelectedCount = 0;
    private RelativeLayout selectAllLayout;
    private TextView selectAllText;
    /**
     * False only when the arguments carry user_enter_type 1. It switches the adapter constructor,
     * the UsageScanTask mode, and whether addAppSections builds the single sorted list.
     */
    private boolean isNormalEnter = true;
    private UsageScanTask.UsageScanListener loaderListener = new LoadResultListener(this);
    private BroadcastReceiver packageReceiver = new TimaReceiver(this);
    Handler refreshHandler = new RefreshHandler2(this);
    private Handler deleteHandler = new DeleteResultHandler2(this);
    UninstallConfirmDialog mUninstallBottomSheet;
    private PrivacyListener statsListener = new UsageAccessCallback(this);
    PrivacyManager statsMonitor;

    /**
     * Static, so it is shared by every instance; LoadResultListener clears it when a scan result
     * arrives.
     */
    static boolean isLoading = false;
    Button deleteButton;
    CheckBox selectAllCheckBox;
    TextView selectCountText;
    TextView selectSizeText;
    /**
     * Number of deletions still awaiting a result; it is set in uninstallSelected and counted down
     * once per message by DeleteResultHandler2.
     */
    int mnPendingCount;
    Context context;
    FileListAdapter adapter2;
    /**
     * Set by startLoading. addAppSections and moveItemToSection read its preload list, so they
     * expect a scan to have been started.
     */
    UsageScanTask loader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        context = getActivity();
        ActionBar actionBar = getActivity().getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.user_file_category_custom_action_bar);
        actionBar.setElevation(0.0f);
        if (getArguments() != null) {
            // A missing key yields -1, which keeps isNormalEnter true; only the value 1 selects
            // the other mode.
            isNormalEnter = getArguments().getInt("user_enter_type", -1) != 1;
        }
        View view = actionBar.getCustomView();
        selectAllLayout = (RelativeLayout) view.findViewById(R.id.selectAllLayout);
        selectAllCheckBox = (CheckBox) view.findViewById(R.id.cbSelectAll);
        selectAllText = (TextView) view.findViewById(R.id.tvAll);
        selectCountText = (TextView) view.findViewById(R.id.tvSelectCount);
        selectSizeText = (TextView) view.findViewById(R.id.tvSelectSize);
        deleteButton = (Button) view.findViewById(R.id.btnDeleteOption);
        ((Toolbar) view.getParent()).setContentInsetsAbsolute(0, 0);
        View fragmentView = inflater.inflate(R.layout.user_file_detail_view, container, false);
        listView = (ListView) fragmentView.findViewById(R.id.list);
        // 2 is View.IMPORTANT_FOR_ACCESSIBILITY_NO, applied to the list view itself.
        listView.setImportantForAccessibility(2);
        dividerLine = (ImageView) fragmentView.findViewById(R.id.divider_line_list);
        emptyView = (TextView) fragmentView.findViewById(android.R.id.empty);
        // Kept hidden until showEmptyView runs, so it stays out of sight while the scan is
        // running.
        emptyView.setVisibility(View.INVISIBLE);
        loadingView = fragmentView.findViewById(R.id.loadingContainer);
        TextView categoryTitle = (TextView) fragmentView.findViewById(R.id.categoryTitle);
        categoryTitle.setVisibility(View.GONE);
        // The selection size starts at the formatted value of 0 bytes.
        selectSizeText.setText(String.format(context.getResources().getString(R.string.select_size), Formatter.formatFileSize(context, 0)));
        selectAllCheckBox.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        deleteButton.setText(R.string.uninstall_text);
        if (CommonUtils.isShowButtonBackground(context)) {
            deleteButton.setBackgroundResource(R.drawable.tw_btn_button_background_enable_material);
        }
        loadingView.setVisibility(View.VISIBLE);
        if (isNormalEnter) {
            adapter2 = new FileListAdapter(context);
        } else {
            adapter2 = new FileListAdapter(context, false);
        }
        // Created before the bind and scan below, because the scan result and the size callbacks
        // add entries to this list.
        items = new ArrayList();
        statsMonitor = new PrivacyManager(context, statsListener);
        // The scan starts here only when bindService returns false.
        if (!statsMonitor.bindService()) {
            startLoading();
        }
        registerAdapterCallback();
        listView.setItemsCanFocus(true);
        // The controls stay disabled until a non-empty result enables them through
        // LoadResultListener or updateEmptyState.
        setContentEnabled(false);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PACKAGE_ADDED");
        filter.addAction("android.intent.action.PACKAGE_REMOVED");
        filter.addAction("android.intent.action.PACKAGE_REPLACED");
        // Package broadcasts carry package: URIs, so without this data scheme the filter would
        // match none of the three actions.
        filter.addDataScheme("package");
        context.registerReceiver(packageReceiver, filter);
        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // If select-all is still on when the user returns, it is cleared and the checked entry is
        // moved with moveItemToSection before the list is pushed again.
        if (adapter2.isSelectAll()) {
            adapter2.setSelectAll(false);
            moveItemToSection(adapter2.getCheckedPosition(), adapter2.getHeaderTitle());
            adapter2.setItems(items);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (selectAllLayout != null) {
            // Re-reads the bottom padding dimension, which can differ per configuration, while
            // keeping the start and end padding and zeroing the top.
            selectAllLayout.setPadding(selectAllLayout.getPaddingStart(), 0, selectAllLayout.getPaddingEnd(), (int) getResources().getDimension(R.dimen.action_bar_text_all_margin_bottom));
        }
    }

    @Override
    public void onDestroyView() {
        // Undoes the receiver registration and the service bind made in onCreateView.
        context.unregisterReceiver(packageReceiver);
        statsMonitor.unbind();
        super.onDestroy();
    }

    /**
     * Appends to items in order: the rarely used header followed by its apps, then the
     * occasionally used header followed by its apps. An empty input list adds no header. It reads
     * the loader's preload list, so loader must already be set.
     */
    void addAppSections(ArrayList<AppUsageEntry> rarelyUsedAppList, ArrayList<AppUsageEntry> occasionallyUsedAppList) {
        ArrayList<String> arrPreloadApp = loader.getPreloadPackages();
        if (rarelyUsedAppList.size() > 0) {
            Log.secD("TAG-SMART: SmartManager/AppFileDetailFragment", "rarelyUsedAppList size" + rarelyUsedAppList.size());
            items.add(new AppUsageEntry(true, context.getResources().getString(R.string.rarely_used_title_chn)));
            for (AppUsageEntry entry : rarelyUsedAppList) {
                items.add(entry);
                Log.secV("TAG-SMART: SmartManager/AppFileDetailFragment", "appname : " + entry.getPackageName());
            }
            if (items.size() == 1) {
                items.remove(0);
            }
        }
        if (occasionallyUsedAppList.size() > 0) {
            Log.secD("TAG-SMART: SmartManager/AppFileDetailFragment", "occasionallyUsedAppList size" + occasionallyUsedAppList.size());
            items.add(new AppUsageEntry(true, context.getResources().getString(R.string.occasionally_used_title_chn)));
            for (AppUsageEntry entry : occasionallyUsedAppList) {
                items.add(entry);
                Log.secV("TAG-SMART: SmartManager/AppFileDetailFragment", "appname : " + entry.getPackageName());
            }
            if (items.size() == 1) {
                items.remove(0);
            }
        }
        // In the other entry mode the sections are flattened. A snapshot is iterated so that
        // entries can be removed from items mid-loop. Entries where isExcluded is true and
        // preloaded packages are dropped, the rest are sorted with SizeComparator, and one title
        // header is inserted at index 0, even when no apps remain.
        if (!isNormalEnter) {
            Iterator itemIterator = ((ArrayList<AppUsageEntry>) items.clone()).iterator();
            while (itemIterator.hasNext()) {
                AppUsageEntry item = (AppUsageEntry) itemIterator.next();
                if (item.isExcluded()) {
                    Log.secD("TAG-SMART: SmartManager/AppFileDetailFragment", "SHARP head remove " + item.getPackageName());
                    items.remove(item);
                } else if (arrPreloadApp.contains(item.getPackageName())) {
                    Log.secD("TAG-SMART: SmartManager/AppFileDetailFragment", "SHARP preload remove " + item.getPackageName());
                    items.remove(item);
                }
            }
            if (items.size() != 0) {
                // Example: days since installed of 3, 10 and 1 end up ordered 10, 3, 1.
                Collections.sort(items, new SizeComparator());
            }
            String ttsStringRoot = context.getResources().getString(R.string.title_unkown_app_list);
            items.add(0, new AppUsageEntry(true, ttsStringRoot));
        }
    }

    /**
     * position is the list size before the asynchronous size lookup, so PackageSizeListener2 sees
     * 0 when the list was empty at this moment. An unknown package only prints the stack trace and
     * adds nothing.
     */
    final void addPackage(String packageName) {
        int position = items.size();
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            String label = pm.getApplicationLabel(appInfo).toString();
            Drawable icon = pm.getApplicationIcon(appInfo);
            IPackageStatsObserverWrapper mStatsObserver = new IPackageStatsObserverWrapper();
            mStatsObserver.setIPackageStatsObserverWrapperListener(new PackageSizeListener2(this, icon, label, packageName, position));
            mStatsObserver.getPackageSizeInfo(context, appInfo.packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the first entry whose package matches, then drops a section header left without
     * apps. Only one of the three cleanup checks runs per call.
     */
    final void removePackage(String packageName) {
        Iterator it = items.iterator();
        AppUsageEntry header;
        while (true) {
            if (it.hasNext()) {
                header = (AppUsageEntry) it.next();
                if (packageName.equals(header.getPackageName())) {
                    break;
                }
            } else {
                header = null;
                break;
            }
        }
        // When nothing matched, header is null, and the removal changes nothing unless the list
        // holds a null.
        items.remove(header);
        int size = items.size();
        // Example: [R, A, O, B] minus B leaves [R, A, O]; index 1 is A, so the trailing header O
        // is dropped, giving [R, A]. [R, A, O, B] minus A leaves [R, O, B]; index 1 is O, so R is
        // dropped. A single remaining entry is cleared outright.
        if (size == 1) {
            items.clear();
        } else if (size > 1 && items.get(1).isExcluded()) {
            items.remove(0);
        } else if (size > 0 && items.get(size - 1).isExcluded()) {
            items.remove(size - 1);
        }
        adapter2.setItems(items);
        refreshCallback.run();
        updateEmptyState();
    }

    /**
     * Only the first matching entry gets a size request, and PackageSizeObserver receives that
     * entry for the asynchronous result. An unknown name does nothing.
     */
    public void refreshPackageSize(String pkgName) {
        Iterator it = items.iterator();
        while (true) {
            if (it.hasNext()) {
                AppUsageEntry item = (AppUsageEntry) it.next();
                if (pkgName.equals(item.getPackageName())) {
                    IPackageStatsObserverWrapper wrp = new IPackageStatsObserverWrapper();
                    wrp.setIPackageStatsObserverWrapperListener(new PackageSizeObserver(this, item));
                    wrp.getPackageSizeInfo(context, pkgName);
                    break;
                }
            } else {
                break;
            }
        }
    }

    /**
     * Enables the content when items has entries; otherwise it disables the content and shows the
     * empty view.
     */
    final void updateEmptyState() {
        if (items.isEmpty()) {
            setContentEnabled(false);
            showEmptyView();
            return;
        }
        setContentEnabled(true);
    }

    /**
     * Builds the spoken description of the select-all checkbox; a listCount of -1 means the
     * adapter count is used. Example: 0 checked reads nothing selected plus the select-all hint, 3
     * of 5 reads 3 selected plus the select-all hint, and 5 of 5 reads 5 selected plus the
     * deselect-all hint.
     */
    protected void updateSelectAllDescription(int checkCount, int listCount) {
        if (selectAllCheckBox != null) {
            String description = null;
            if (listCount == -1) {
                listCount = adapter2.getCount();
            }
            if (checkCount == 0) {
                description = getResources().getString(R.string.tts_nothing_selected) + " " + getResources().getString(R.string.tts_double_tap_select_all);
            } else if (checkCount >= 0 && checkCount != listCount) {
                description = getResources().getString(R.string.tts_selected, new Object[]{Integer.valueOf(checkCount)}) + " " + getResources().getString(R.string.tts_double_tap_select_all);
            } else if (checkCount == listCount) {
                description = getResources().getString(R.string.tts_selected, new Object[]{Integer.valueOf(checkCount)}) + " " + getResources().getString(R.string.tts_double_tap_deselect_all);
            }
            if (description != null) {
                selectAllCheckBox.setContentDescription(description);
            }
        }
    }

    private void registerAdapterCallback() {
        adapter2.setSelectionChangedListener(refreshCallback);
    }

    /**
     * Each call creates a new task whose results go to LoadResultListener.
     */
    final void startLoading() {
        loader = new UsageScanTask(context, isNormalEnter);
        loader.setListener(loaderListener);
        loader.execute(new Void[0]);
    }

    /**
     * Enabling attaches the adapter and restores full opacity but does not make the delete button
     * visible. Disabling also unchecks select-all and hides that button.
     */
    public void setContentEnabled(boolean enabled) {
        if (enabled) {
            listView.setAdapter(adapter2);
            dividerLine.setVisibility(View.VISIBLE);
            selectAllCheckBox.setEnabled(true);
            selectAllCheckBox.setFocusable(true);
            selectAllText.setAlpha(1.0f);
            selectCountText.setAlpha(1.0f);
            selectAllLayout.setEnabled(true);
            return;
        }
        selectAllCheckBox.setChecked(false);
        selectAllCheckBox.setEnabled(false);
        selectAllCheckBox.setFocusable(false);
        selectAllText.setAlpha(0.4f);
        selectCountText.setAlpha(0.4f);
        deleteButton.setVisibility(View.INVISIBLE);
        selectAllLayout.setEnabled(false);
    }

    public void showEmptyView() {
        listView.setEmptyView(emptyView);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Nothing is shown when mnSelectedCount is 0. The dialog's uninstall choice calls back into
     * onUninstallClick, because this fragment is set as its listener.
     */
    public void showUninstallDialog() {
        mUninstallBottomSheet = new UninstallConfirmDialog();
        Bundle infoMap = new Bundle();
        infoMap.putInt("itemType", 0);
        if (mnSelectedCount > 0) {
            infoMap.putInt("negativeResId", R.string.cancel);
            infoMap.putInt("positiveResId", R.string.app_uninstall);
            if (mnSelectedCount > 1) {
                infoMap.putString("bodystr", String.format(getResources().getString(R.string.uninstall_multiple_app_message), new Object[]{Integer.valueOf(mnSelectedCount)}));
            } else {
                // With exactly one selection, the message is filled from the adapter's text for
                // that single item.
                infoMap.putString("bodystr", String.format(getResources().getString(R.string.uninstall_single_app_message), new Object[]{adapter2.getSelectedPathIfSingle(mnSelectedCount)}));
            }
            mUninstallBottomSheet.setArguments(infoMap);
            mUninstallBottomSheet.setListener(this);
            mUninstallBottomSheet.show(getFragmentManager(), (String) null);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnDeleteOption) {
            showUninstallDialog();
        } else if (id == R.id.cbSelectAll) {
            boolean isChecked = selectAllCheckBox.isChecked();
            adapter2.applySelectAll(isChecked);
            // Only visible rows exist as list children, so their count is the last visible
            // position minus the first, plus one; for example, positions 4 to 9 give 6 children.
            // Each child that has a selection view gets its cb checkbox set right away.
            int accessibleItemCount = (listView.getLastVisiblePosition() - listView.getFirstVisiblePosition()) + 1;
            for (int sub = 0; sub < accessibleItemCount; sub++) {
                if (listView.getChildAt(sub).findViewById(R.id.selection) != null) {
                    ((CheckBox) listView.getChildAt(sub).findViewById(R.id.cb)).setChecked(isChecked);
                }
            }
        }
    }

    @Override
    public void onUninstallClick(int positiveResourceId, String selectedSubPaths, String appNameList) {
        Log.secV("TAG-SMART: SmartManager/AppFileDetailFragment", "onPositiveClick()");
        // Starts an UninstallTask with this fragment as both its source and its callback.
        this.mUninstallTask = new UninstallTask(this.context, this, 4);
        this.mUninstallTask.setCallback(this);
        this.mUninstallTask.execute(new Void[0]);
    }

    @Override
    public void onNeutralClick2(int appUninstallCnt, String selectedSubPaths, String appNameList) {
        Log.secV("TAG-SMART: SmartManager/AppFileDetailFragment", "onNeutralClick()");
    }

    public void uninstallSelected() {
        // The pending count is fixed before any delete starts, so DeleteResultHandler2 can tell
        // which result is the last. The loop walks a snapshot because that handler removes entries
        // from items.
        mnPendingCount = adapter2.countSelected();
        mbDeleteFailed = false;
        for (AppUsageEntry item : new CopyOnWriteArrayList<>(items)) {
            if (item.isChecked()) {
                CommonUtils.deletePackage(context, deleteHandler, item, item.getPackageName());
            }
        }
    }

    /**
     * Despite its name, it compares getDaysSinceInstalled: the larger value sorts first, and equal
     * values compare as 0.
     */
    static class SizeComparator implements Comparator {
        SizeComparator() {
        }

        @Override
        public int compare(Object o1, Object o2) {
            AppUsageEntry u1 = (AppUsageEntry) o1;
            AppUsageEntry u2 = (AppUsageEntry) o2;
            if (u1.getDaysSinceInstalled() < u2.getDaysSinceInstalled()) {
                return 1;
            }
            if (u1.getDaysSinceInstalled() == u2.getDaysSinceInstalled()) {
                return 0;
            }
            return -1;
        }
    }

    final void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onUninstallComplete() {
        adapter2.notifyDataSetChanged();
        // A checked select-all at completion means the whole list was selected, so the list is
        // shown as empty.
        if (selectAllCheckBox.isChecked()) {
            setContentEnabled(false);
            showEmptyView();
        }
        refreshCallback.run();
    }

    // Moves the entry at the given position to the end of the list, under the occasionally used header.
    private void moveItemToSection(int target, String label) {
        // Acts only when target is in range and that entry's package name equals label. temp then
        // gathers the entries outside the rarely used section and appInSection gathers the apps
        // inside it, which decides where the removed entry is appended.
        int listSize = items.size();
        if (listSize > target && items.get(target).getPackageName() != null && items.get(target).getPackageName().equals(label)) {
            ArrayList<AppUsageEntry> appInSection = new ArrayList<AppUsageEntry>();
            ArrayList<AppUsageEntry> temp = (ArrayList<AppUsageEntry>) items.clone();
            if (!isNormalEnter) {
                ArrayList<String> arrPreloadApp = loader.getPreloadPackages();
                for (AppUsageEntry item : temp) {
                    if (arrPreloadApp.contains(item.getPackageName())) {
                        temp.remove(item);
                    }
                }
            }
            // If the list does not start with the rarely used header, only the first entry is
            // dropped from temp. Otherwise the apps up to the next isExcluded entry go to
            // appInSection, and a following occasionally used header is dropped from temp.
            if (items.get(0) == null || !context.getResources().getString(R.string.rarely_used_title_chn).equals(items.get(0).getNote())) {
                temp.remove(0);
            } else {
                temp.remove(0);
                for (int pos = 1; pos < listSize; pos++) {
                    AppUsageEntry inputItem = items.get(pos);
                    if (inputItem.isExcluded()) {
                        break;
                    }
                    appInSection.add(inputItem);
                    temp.remove(inputItem);
                }
                if (temp.size() != 0 && temp.get(0).getNote().equals(context.getResources().getString(R.string.occasionally_used_title_chn))) {
                    temp.remove(0);
                }
            }
            AppUsageEntry file = items.remove(target);
            // When other entries remain or the rarely section is empty, the entry is simply
            // appended at the end. If that section held one app with a daysSinceLaunched of 0,
            // index 0 is removed first.
            if (appInSection.size() == 0 || temp.size() != 0) {
                if (appInSection.size() == 1) {
                    AppUsageEntry appInSectionFile = appInSection.get(0);
                    if (appInSectionFile.getDaysSinceLaunched() == 0) {
                        items.remove(0);
                    }
                }
                items.add(file);
                return;
            }
            // Otherwise the rarely section held only apps. Example: [R, A, B] with target 1 gives
            // [R, B, O, A]; [R, A] with target 1 loses its header and gives [O, A].
            if (appInSection.size() == 1) {
                items.remove(0);
            }
            items.add(new AppUsageEntry(true, context.getResources().getString(R.string.occasionally_used_title_chn)));
            items.add(file);
        }
    }
}

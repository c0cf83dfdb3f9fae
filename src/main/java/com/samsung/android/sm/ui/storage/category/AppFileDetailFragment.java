/*
 * Shows APK files found on storage as one flat list, split into an installed section and an
 * uninstalled section, each headed by a title entry, and lets the user select and delete them.
 * onCreateView wires up the action bar controls and the list, then binds the PrivacyManager; if
 * binding fails, it starts an ApkScanTask, whose result reaches updateList through
 * DetailLoadCallback. The items list is shared state: updateList, addPackage, removePackage and
 * refreshApkSelection all edit it, and an edit reaches the screen only after adapter.setItems and
 * updateRunnable run. Deleting goes from the delete button, through a confirm dialog, to a
 * CleanTask that calls back onCleanComplete.
 */
package com.samsung.android.sm.ui.storage.category;

import android.app.ActionBar;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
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
import com.samsung.android.sm.opt.storage.scan.ApkScanTask;
import com.samsung.android.sm.opt.storage.scan.AppEntry;
import com.samsung.android.sm.ui.dialog.UninstallConfirmDialog;
import com.samsung.android.smcore.IPackageStatsObserverWrapper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AppFileDetailFragment extends Fragment implements View.OnClickListener, UninstallConfirmDialog.UninstallActionListener, CleanTask.CleanCallback {
    /**
     * Static, so every instance shares it; DetailLoadCallback clears it when a scan result
     * arrives.
     */
    static boolean loading;
    Context context;
    ApkFileAdapter adapter;
    ApkScanTask loader;
    CheckBox selectAllCheckBox;
    private TextView selectAllText;
    TextView selectCountText;
    TextView selectSizeText;
    Button deleteButton;
    private ListView listView;
    private ImageView dividerView;
    private RelativeLayout selectAllLayout;
    /**
     * Flat list backing the adapter, with title entries made by AppEntry(true, title) placed
     * between app entries; edits here are not shown until adapter.setItems is called with it
     * again.
     */
    ArrayList<AppEntry> items;
    private View loadingView;
    private TextView emptyView;
    PrivacyManager appLoader;
    CleanTask deleteTask;
    /**
     * Decremented by DeleteResultHandler once per result message; when it falls to zero or below,
     * the handler finishes the delete round.
     */
    int pendingDeleteCount;
    /**
     * Set by DeleteResultHandler on result code -2, so that a single failure notice is shown at
     * the end of the round.
     */
    boolean deleteFailed;
    UninstallConfirmDialog deleteDialog;
    /**
     * Copied from the adapter each time updateRunnable runs; showDeleteDialog reads it, so it is
     * only as fresh as the last run.
     */
    int selectedCount = 0;
    boolean deleted = false;
    /**
     * Each helper below keeps a reference to this fragment and reads or writes its package-private
     * fields directly.
     */
    private ApkScanTask.ApkScanListener loaderCallback = new DetailLoadCallback(this);
    private BroadcastReceiver mediaScanReceiver = new ApkMediaScanReceiver(this);
    private BroadcastReceiver storageReceiver = new StorageReceiver(this);
    Handler refreshHandler = new RefreshHandler(this);
    private Handler deleteHandler = new DeleteResultHandler(this);
    Runnable updateRunnable = new UpdateViewRunnable(this);
    private PrivacyListener sizeListener = new AppUsageRegistration(this);

    /**
     * Orders entries by ascending size, e.g. sizes 12 and 5 give Long.compare(12, 5) > 0, so 5
     * sorts first; as a raw Comparator it casts both arguments and throws ClassCastException for
     * anything that is not an AppEntry.
     */
    public static class SizeComparator implements Serializable, Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            return compareSize((AppEntry) lhs, (AppEntry) rhs);
        }

        public int compareSize(AppEntry first, AppEntry second) {
            return Long.compare(first.getSize(), second.getSize());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        super.onCreateView(inflater, container, savedInstanceState);
        this.context = getActivity();
        // The select-all checkbox, the counters and the delete button live in a custom action bar
        // view rather than the fragment's own layout, so they are looked up there first.
        ActionBar actionBar = getActivity().getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView((int) R.layout.user_file_category_custom_action_bar);
        actionBar.setElevation(0.0f);
        view = actionBar.getCustomView();
        this.selectAllLayout = (RelativeLayout) view.findViewById(R.id.selectAllLayout);
        this.selectAllCheckBox = (CheckBox) view.findViewById(R.id.cbSelectAll);
        this.selectAllText = (TextView) view.findViewById(R.id.tvAll);
        this.selectCountText = (TextView) view.findViewById(R.id.tvSelectCount);
        this.selectSizeText = (TextView) view.findViewById(R.id.tvSelectSize);
        this.deleteButton = (Button) view.findViewById(R.id.btnDeleteOption);
        ((Toolbar) view.getParent()).setContentInsetsAbsolute(0, 0);
        view = inflater.inflate(R.layout.user_file_detail_view, container, false);
        this.listView = (ListView) view.findViewById(R.id.list);
        // 2 is IMPORTANT_FOR_ACCESSIBILITY_NO, so accessibility services skip the list container
        // itself.
        this.listView.setImportantForAccessibility(2);
        this.dividerView = (ImageView) view.findViewById(R.id.divider_line_list);
        this.emptyView = (TextView) view.findViewById(android.R.id.empty);
        // Visibility codes in this class are Android's: 0 VISIBLE, 4 INVISIBLE, 8 GONE; the empty
        // text stays hidden until showEmptyView.
        this.emptyView.setVisibility(4);
        this.loadingView = view.findViewById(R.id.loadingContainer);
        ((TextView) view.findViewById(R.id.categoryTitle)).setVisibility(8);
        // Starts the size label at a formatted zero bytes, before anything is selected.
        this.selectSizeText.setText(String.format(this.context.getResources().getString(R.string.select_size), new Object[]{Formatter.formatFileSize(this.context, 0)}));
        this.selectAllCheckBox.setOnClickListener(this);
        this.deleteButton.setOnClickListener(this);
        this.deleteButton.setText((int) R.string.action_delete);
        if (CommonUtils.isShowButtonBackground(this.context)) {
            this.deleteButton.setBackgroundResource(R.drawable.tw_btn_button_background_enable_material);
        }
        this.loadingView.setVisibility(0);
        this.adapter = new ApkFileAdapter(this.context);
        this.items = new ArrayList();
        this.appLoader = new PrivacyManager(this.context, this.sizeListener);
        // When bindService returns false the scan starts at once; when binding succeeds, this
        // method starts no scan itself.
        if (!this.appLoader.bindService()) {
            startLoading();
        }
        bindAdapterListener();
        this.listView.setItemsCanFocus(true);
        // Selection stays disabled, with the adapter not yet attached to the list, until results
        // arrive.
        setSelectionEnabled(false);
        IntentFilter filter = new IntentFilter();
        // Media-scan completion on file URIs goes to mediaScanReceiver; both receivers are
        // unregistered in onDestroyView, which pairs their registration with this view's lifetime.
        filter.addAction("android.intent.action.MEDIA_SCANNER_FINISHED");
        filter.addDataScheme("file");
        this.context.registerReceiver(this.mediaScanReceiver, filter);
        // Package added, removed and replaced broadcasts carry package: URIs, hence this data
        // scheme.
        IntentFilter packageFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        packageFilter.addDataScheme("package");
        this.context.registerReceiver(this.storageReceiver, packageFilter);
        return view;
    }

    /**
     * Returning with everything selected clears select-all and runs refreshApkSelection, passing
     * the adapter's sort order as the item index and its filter text as the package name; it then
     * hands the regrouped items back to the adapter.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (this.adapter.isAllSelected()) {
            this.adapter.setAllSelected(false);
            refreshApkSelection(this.adapter.getSortOrder(), this.adapter.getFilterText());
            this.adapter.setItems(this.items);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the bottom padding is re-read from resources, since that dimension can differ by
        // configuration; the top padding is forced to zero.
        if (this.selectAllLayout != null) {
            this.selectAllLayout.setPadding(this.selectAllLayout.getPaddingStart(), 0, this.selectAllLayout.getPaddingEnd(), (int) getResources().getDimension(R.dimen.action_bar_text_all_margin_bottom));
        }
    }

    /**
     * Undoes the registrations and binding made in onCreateView; unregistering a receiver that was
     * never registered throws IllegalArgumentException, so these calls rely on onCreateView having
     * completed.
     */
    @Override
    public void onDestroyView() {
        this.context.unregisterReceiver(this.mediaScanReceiver);
        this.context.unregisterReceiver(this.storageReceiver);
        this.appLoader.unbind();
        super.onDestroyView();
    }

    /**
     * Rebuilds items from scratch: an installed title entry and its apps, then an uninstalled
     * title entry and its apps, where an empty section gets no title. E.g. 2 installed and 0
     * uninstalled gives [installed title, a, b]. The adapter is not updated here; callers call
     * setItems afterwards.
     */
    void updateList(ArrayList<AppEntry> mInstalledApkList, ArrayList<AppEntry> mUninstalledApkList) {
        this.items.clear();
        if (mInstalledApkList.size() > 0) {
            Log.secD("TAG-SMART: SmartManager/AppFileDetailFragment", "mInstalledApkList size" + mInstalledApkList.size());
            AppEntry spacerEntry = new AppEntry(true, this.context.getResources().getString(R.string.installed_apk_header));
            this.items.add(spacerEntry);
            for (AppEntry item : mInstalledApkList) {
                this.items.add(item);
                Log.secV("TAG-SMART: SmartManager/AppFileDetailFragment", "appname : " + item.getLabel());
            }
        }
        if (mUninstalledApkList.size() > 0) {
            Log.secD("TAG-SMART: SmartManager/AppFileDetailFragment", "mUninstalledApkList size" + mUninstalledApkList.size());
            AppEntry spacerEntry = new AppEntry(true, this.context.getResources().getString(R.string.uninstalled_apk_header));
            this.items.add(spacerEntry);
            for (AppEntry item : mUninstalledApkList) {
                this.items.add(item);
                Log.secV("TAG-SMART: SmartManager/AppFileDetailFragment", "appname : " + item.getLabel());
            }
        }
    }

    /**
     * Reads the list size before the asynchronous size query, so NewAppSizeListener can decide
     * where to insert once the size arrives; flag 128 is GET_META_DATA. For an unknown package the
     * exception is only printed and nothing is added.
     */
    final void addPackage(String packageName) {
        int listSize = this.items.size();
        android.content.pm.PackageManager pm = this.context.getPackageManager();
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 128);
            String label = pm.getApplicationLabel(appInfo).toString();
            Drawable icon = pm.getApplicationIcon(appInfo);
            IPackageStatsObserverWrapper statsObserverWrapper = new IPackageStatsObserverWrapper();
            statsObserverWrapper.setIPackageStatsObserverWrapperListener(new NewAppSizeListener(this, icon, label, packageName, listSize));
            statsObserverWrapper.getPackageSizeInfo(this.context, appInfo.packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops one entry flagged by isPreloaded: a one-element list is cleared; if index 1 has the
     * flag, the entry at index 0 is removed; otherwise, if the second-to-last has it, that one is
     * removed. E.g. [title A, title B, x] loses title A. The adapter, counters and empty state are
     * then refreshed.
     */
    final void removePackage(String packageName) {
        this.context.getPackageManager();
        int listSize = this.items.size();
        if (listSize == 1) {
            this.items.clear();
        } else if (this.items.get(1).isPreloaded()) {
            this.items.remove(0);
        } else if (this.items.get(listSize - 2).isPreloaded()) {
            this.items.remove(listSize - 2);
        }
        this.adapter.setItems(this.items);
        this.updateRunnable.run();
        updateEmptyState();
    }

    /**
     * Only the first entry with a matching package name gets a size request, and its listener
     * writes the size back into that same entry; with no match, nothing changes.
     */
    public void loadPackageSize(String packageName) {
        for (AppEntry item : this.items) {
            if (packageName.equals(item.getPackageName())) {
                IPackageStatsObserverWrapper statsObserverWrapper = new IPackageStatsObserverWrapper();
                statsObserverWrapper.setIPackageStatsObserverWrapperListener(new ExistingAppSizeListener(this, item));
                statsObserverWrapper.getPackageSizeInfo(this.context, packageName);
                return;
            }
        }
    }

    /**
     * Enabling also reattaches the adapter to the list, as setSelectionEnabled does on every
     * enable.
     */
    final void updateEmptyState() {
        if (this.items.isEmpty()) {
            setSelectionEnabled(false);
            showEmptyView();
            return;
        }
        setSelectionEnabled(true);
    }

    /**
     * Builds the spoken description for the select-all checkbox, where a totalCount of -1 means
     * use adapter.getCount(). 0 checked says nothing is selected and adds the select-all hint; a
     * count equal to the total adds the deselect-all hint; e.g. 3 of 5 gives the count plus the
     * select-all hint. A negative count that differs from the total keeps the previous
     * description.
     */
    protected void updateSelectionDescription(int checkedCount, int totalCount) {
        String s = null;
        if (this.selectAllCheckBox != null) {
            if (totalCount == -1) {
                totalCount = this.adapter.getCount();
            }
            if (checkedCount == 0) {
                s = getResources().getString(R.string.tts_nothing_selected) + " " + getResources().getString(R.string.tts_double_tap_select_all);
            } else if (checkedCount < 0 || checkedCount == totalCount) {
                if (checkedCount == totalCount) {
                    s = getResources().getString(R.string.tts_selected, new Object[]{Integer.valueOf(checkedCount)}) + " " + getResources().getString(R.string.tts_double_tap_deselect_all);
                }
            } else {
                s = getResources().getString(R.string.tts_selected, new Object[]{Integer.valueOf(checkedCount)}) + " " + getResources().getString(R.string.tts_double_tap_select_all);
            }
            if (s != null) {
                this.selectAllCheckBox.setContentDescription(s);
            }
        }
    }

    private void bindAdapterListener() {
        // Hands updateRunnable to the adapter as its selection listener, so the counters and the
        // delete button follow row selection changes.
        this.adapter.setSelectionListener(this.updateRunnable);
    }

    final void startLoading() {
        // Creates a new ApkScanTask on each call; its result reaches DetailLoadCallback.onResult
        // through loaderCallback.
        this.loader = new ApkScanTask(this.context);
        this.loader.setListener(this.loaderCallback);
        this.loader.execute(new Void[0]);
    }

    /**
     * Enabling attaches the adapter, so the list shows nothing before the first enable, but it
     * does not show the delete button, because UpdateViewRunnable decides that from the count.
     * Disabling unchecks select-all, dims the labels to 0.4 alpha and hides the delete button,
     * while the adapter stays attached.
     */
    public void setSelectionEnabled(boolean enabled) {
        if (enabled) {
            this.listView.setAdapter(this.adapter);
            this.dividerView.setVisibility(0);
            this.selectAllCheckBox.setEnabled(true);
            this.selectAllCheckBox.setFocusable(true);
            this.selectAllText.setAlpha(1.0f);
            this.selectCountText.setAlpha(1.0f);
            this.selectAllLayout.setEnabled(true);
            return;
        }
        this.selectAllCheckBox.setChecked(false);
        this.selectAllCheckBox.setEnabled(false);
        this.selectAllCheckBox.setFocusable(false);
        this.selectAllText.setAlpha(0.4f);
        this.selectCountText.setAlpha(0.4f);
        this.deleteButton.setVisibility(4);
        this.selectAllLayout.setEnabled(false);
    }

    public void showEmptyView() {
        // setEmptyView lets the ListView show the empty text in place of rows whenever the adapter
        // has no items.
        this.listView.setEmptyView(this.emptyView);
        this.emptyView.setVisibility(0);
    }

    /**
     * Shows nothing when selectedCount is 0. More than one selection picks the plural title and a
     * message with the count, e.g. 3 gives the multiple-APK message formatted with 3; exactly one
     * formats the single message with the adapter's last selected path.
     */
    public void showDeleteDialog() {
        this.deleteDialog = new UninstallConfirmDialog();
        Bundle arguments = new Bundle();
        arguments.putInt("itemType", 0);
        if (this.selectedCount > 0) {
            if (this.selectedCount > 1) {
                arguments.putInt("titleResId", R.string.delete_multiple_apk_title);
            } else {
                arguments.putInt("titleResId", R.string.delete_apk_title);
            }
            arguments.putInt("negativeResId", R.string.cancel);
            arguments.putInt("positiveResId", R.string.delete);
            if (this.selectedCount > 1) {
                arguments.putString("bodystr", String.format(getResources().getString(R.string.delete_multiple_apk_message), new Object[]{Integer.valueOf(this.selectedCount)}));
            } else {
                arguments.putString("bodystr", String.format(getResources().getString(R.string.delete_single_apk_message), new Object[]{this.adapter.getLastSelectedPath(this.selectedCount)}));
            }
            this.deleteDialog.setArguments(arguments);
            this.deleteDialog.setListener(this);
            this.deleteDialog.show(getFragmentManager(), null);
        }
    }

    /**
     * Select-all updates the adapter's state, then also ticks the checkboxes of rows already
     * drawn, since this call does not rebuild those views. The visible rows number last minus
     * first plus one, e.g. first 4 and last 10 give 7 children at indexes 0 to 6; rows without a
     * selection view are skipped.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnDeleteOption) {
            showDeleteDialog();
        } else if (id == R.id.cbSelectAll) {
            boolean checked = this.selectAllCheckBox.isChecked();
            this.adapter.selectAll(checked);
            int count = (this.listView.getLastVisiblePosition() - this.listView.getFirstVisiblePosition()) + 1;
            for (int i = 0; i < count; i++) {
                if (this.listView.getChildAt(i).findViewById(R.id.selection) != null) {
                    ((CheckBox) this.listView.getChildAt(i).findViewById(R.id.cb)).setChecked(checked);
                }
            }
        }
    }

    /**
     * The dialog's arguments are ignored; a CleanTask works on the adapter's selection and reports
     * back through onCleanComplete.
     */
    @Override
    public void onUninstallClick(int titleResId, String bodyStr, String positiveStr) {
        Log.secV("TAG-SMART: SmartManager/AppFileDetailFragment", "onPositiveClick()");
        this.deleteTask = new CleanTask(this.context, this.adapter, true);
        this.deleteTask.setCallback(this);
        this.deleteTask.execute(new Void[0]);
    }

    @Override
    public void onNeutralClick2(int titleResId, String bodyStr, String positiveStr) {
        Log.secV("TAG-SMART: SmartManager/AppFileDetailFragment", "onNeutralClick()");
    }

    final void hideLoading() {
        if (this.loadingView != null) {
            this.loadingView.setVisibility(8);
        }
    }

    /**
     * With select-all checked, removing the selection empties the list, so selection is disabled
     * and the empty view shown before the counters refresh.
     */
    @Override
    public void onCleanComplete() {
        this.deleted = true;
        this.adapter.removeSelectedItems();
        if (this.selectAllCheckBox.isChecked()) {
            setSelectionEnabled(false);
            showEmptyView();
        }
        this.updateRunnable.run();
    }

    // Whether the installed package exists and has the given version code.
    private boolean isVersionMatch(String packageName, PackageManager packageManager, int versionCode) {
        boolean match = false;
        PackageInfo packageInfo;
        try {
            // getApplicationInfo throws NameNotFoundException for a package that is not installed,
            // which yields false.
            packageManager.getApplicationInfo(packageName, 0);
            packageInfo = packageManager.getPackageInfo(packageName, 0);
            if (packageInfo == null) {
                return match;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return match;
        }
        Log.secD("TAG-SMART: SmartManager/AppFileDetailFragment", "versionCode: " + packageInfo.versionCode + ", versionName: " + packageInfo.versionName);
        if (packageInfo.versionCode == versionCode) {
            match = true;
        }
        return match;
    }

    // Updates the installed state of the APK entries for the package and regroups the list.
    private void refreshApkSelection(int packageId, String packageName) {
        // Nothing happens unless packageId is in range and that entry belongs to packageName.
        if (this.items.size() > packageId) {
            String itemName = this.items.get(packageId).getPackageName();
            String itemPath = this.items.get(packageId).getPath();
            if (itemName != null) {
                if (itemName.equals(packageName)) {
                    PackageManager mPackageManager = this.context.getPackageManager();
                    // Reads the version code from the APK file itself, not from the installed
                    // package.
                    PackageInfo mPackageinfo = mPackageManager.getPackageArchiveInfo(itemPath, 0);
                    if (mPackageinfo != null) {
                        boolean installed = this.items.get(packageId).isInstalled();
                        int versionCode = mPackageinfo.versionCode;
                        // If the installed status already agrees with the entry's flag, the method
                        // returns without regrouping.
                        if (isVersionMatch(itemName, mPackageManager, versionCode) == installed) {
                            return;
                        }
                        // Otherwise the flag flips, and every entry without the preloaded flag
                        // that has the same package is rechecked: a file with the same version
                        // takes the new state, an older one is marked not installed, and a newer
                        // one is left as it is. E.g. an entry marked uninstalled for v5 while v5
                        // is installed, with files v5, v3 and v7: v5 becomes installed, v3 not
                        // installed, v7 unchanged.
                        this.items.get(packageId).setInstalled(!installed);
                        for (int j = 0; j < this.items.size(); j++) {
                            if (!this.items.get(j).isPreloaded() && this.items.get(j).getPackageName().equals(packageName)) {
                                mPackageinfo = mPackageManager.getPackageArchiveInfo(this.items.get(j).getPath(), 0);
                                if (mPackageinfo == null || mPackageinfo.versionCode != versionCode) {
                                    if (mPackageinfo != null && mPackageinfo.versionCode < versionCode) {
                                        this.items.get(j).setInstalled(false);
                                    }
                                } else {
                                    this.items.get(j).setInstalled(!installed);
                                }
                            }
                        }
                    } else {
                        // Without readable archive info the flags stay as they were, but the list
                        // is still regrouped below.
                        Log.i("TAG-SMART: SmartManager/AppFileDetailFragment", "no mather what, we really don't hope this!!!");
                    }
                    // Regrouping drops entries with the preloaded flag, sorts the rest by
                    // ascending size and splits them on isInstalled. The uninstalled list starts
                    // as a shallow clone minus every installed entry, so both lists keep size
                    // order, and updateList then rebuilds the titled sections.
                    ArrayList<AppEntry> mInstalledApkList = new ArrayList();
                    ArrayList<AppEntry> mUninstalledApkList = new ArrayList();
                    if (!this.items.isEmpty()) {
                        int i;
                        AppEntry entry;
                        for (i = 0; i < this.items.size(); i++) {
                            entry = (AppEntry) this.items.get(i);
                            if (entry.isPreloaded()) {
                                this.items.remove(entry);
                            }
                        }
                        Collections.sort(this.items, new SizeComparator());
                        mUninstalledApkList = (ArrayList) this.items.clone();
                        for (AppEntry item : this.items) {
                            if (item.isInstalled()) {
                                mInstalledApkList.add(item);
                                mUninstalledApkList.remove(item);
                            }
                        }
                    }
                    updateList(mInstalledApkList, mUninstalledApkList);
                }
            }
        }
    }
}

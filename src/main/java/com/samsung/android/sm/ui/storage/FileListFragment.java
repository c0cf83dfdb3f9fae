/*
 * Shows scanned junk files as a sectioned, checkable list under a custom action bar holding a
 * select-all checkbox, a selected-count label and a clear button. onResume starts a JunkScanner
 * scan with scanListener, and onPause cancels it and unbinds the scanner's service. refreshList
 * rebuilds the list from the scanner's four categories, installs a new JunkListAdapter2 and
 * attaches a SelectionUpdater2 so each selection change updates the action bar. The clear button
 * removes checked rows from the adapter and then asks the scanner to clean. The
 * chn.storage.junkfile_list property adds a select-all text and layout, which are dimmed and
 * disabled on creation and when the empty view shows.
 */
package com.samsung.android.sm.ui.storage;

import android.app.ActionBar;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.secutil.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.sm.R;
import com.samsung.android.sm.base.SmApplication;
import com.samsung.android.sm.common.CommonUtils;
import com.samsung.android.sm.opt.storage.JunkItem2;
import com.samsung.android.sm.opt.storage.JunkScanner;
import com.samsung.android.sm.opt.storage.JunkScanner.CleanListener;

import java.util.ArrayList;

public class FileListFragment extends Fragment implements View.OnClickListener {
    private ArrayList<JunkItem2> addJunkList;
    private ArrayList<JunkItem2> appJunkList;
    /**
     * Null until the first refreshList, so both click handlers check it first.
     */
    JunkListAdapter2 adapter;
    TextView clearButton;
    Context context;
    private ListView listView;
    /**
     * Passed to the startScan call made on every onResume.
     */
    private CleanListener scanListener = new FileScanListener(this);
    private TextView emptyView;
    private TextView selectAllText;
    private RelativeLayout selectAllLayout;
    CheckBox selectAllCheckBox;
    TextView selectedSizeView;
    LinearLayout loadingContainer;
    JunkScanner junkManager;
    private ArrayList<JunkItem2> junkItems;
    Runnable selectionUpdater = new FileListUpdater(this);
    long elapsedTime = 0;
    /**
     * Written by refreshList and by SelectionUpdater2 on each selection change.
     */
    int selectedCount = 0;
    private ArrayList<JunkItem2> residualJunkList;
    private ArrayList<JunkItem2> systemJunkList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance survives configuration changes, so its fields persist while onCreateView
        // rebuilds the views and the action bar.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.context = getActivity();
        ActionBar actionBar = getActivity().getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView((int) R.layout.file_list_fragment_action_bar);
        actionBar.setElevation(0.0f);
        View customNav = actionBar.getCustomView();
        // selectAllLayout and selectAllText are looked up only under this property and stay null
        // otherwise.
        if (SmApplication.isPropertyEnabled("chn.storage.junkfile_list")) {
            this.selectAllLayout = (RelativeLayout) customNav.findViewById(R.id.selectAllLayout);
            this.selectAllText = (TextView) customNav.findViewById(R.id.tvAll);
        }
        this.selectAllCheckBox = (CheckBox) customNav.findViewById(R.id.checkboxSelectAll);
        this.selectedSizeView = (TextView) customNav.findViewById(R.id.tvSelectedSize);
        this.clearButton = (TextView) customNav.findViewById(R.id.btnClearOption);
        this.selectAllCheckBox.setOnClickListener(this);
        this.selectAllCheckBox.requestFocus();
        if (SmApplication.isPropertyEnabled("chn.storage.junkfile_list")) {
            setSelectAllEnabled(false);
        }
        View rootView = inflater.inflate(R.layout.file_list_fragment, container, false);
        this.listView = (ListView) rootView.findViewById(R.id.junklist);
        this.listView.setItemsCanFocus(true);
        // 2 is IMPORTANT_FOR_ACCESSIBILITY_NO, applied to the list view itself.
        this.listView.setImportantForAccessibility(2);
        this.junkManager = new JunkScanner(this.context);
        this.emptyView = (TextView) rootView.findViewById(android.R.id.empty);
        // 4 is INVISIBLE; showEmptyView is what makes it visible.
        this.emptyView.setVisibility(4);
        this.clearButton.setOnClickListener(this);
        if (CommonUtils.isShowButtonBackground(this.context)) {
            this.clearButton.setBackgroundResource(R.drawable.tw_btn_button_background_enable_material);
        }
        this.selectedSizeView.setText(String.format(this.context.getResources().getString(R.string.count_selected), new Object[]{Integer.valueOf(0)}));
        this.loadingContainer = (LinearLayout) rootView.findViewById(R.id.loadingContainer);
        this.junkManager.setFileListMode(true);
        return rootView;
    }

    /**
     * Call this only under the chn property, since selectAllText and selectAllLayout are null
     * otherwise. Disabling also unchecks the box and dims the text and the label to 40% opacity.
     */
    public void setSelectAllEnabled(boolean enable) {
        if (enable) {
            this.selectAllCheckBox.setEnabled(true);
            this.selectAllCheckBox.setFocusable(true);
            this.selectAllText.setAlpha(1.0f);
            this.selectedSizeView.setAlpha(1.0f);
            this.selectAllLayout.setEnabled(true);
            return;
        }
        this.selectAllCheckBox.setChecked(false);
        this.selectAllCheckBox.setEnabled(false);
        this.selectAllCheckBox.setFocusable(false);
        this.selectAllText.setAlpha(0.4f);
        this.selectedSizeView.setAlpha(0.4f);
        this.selectAllLayout.setEnabled(false);
    }

    final void refreshList() {
        // A fresh list is needed because buildJunkList appends to this field rather than to a
        // local list.
        this.junkItems = new ArrayList();
        this.junkItems = buildJunkList();
        // Each refresh creates a new adapter, so the change listener has to be attached again
        // below.
        this.adapter = new JunkListAdapter2(this.context, this.junkItems);
        this.listView.setAdapter(this.adapter);
        this.adapter.notifyDataSetChanged();
        this.selectedCount = this.adapter.getSelectedCount();
        // The count comes from the checked state already on the scanner's items. The clear button
        // is never hidden here; SelectionUpdater2 hides it when the count drops to zero.
        if (this.selectedCount > 0) {
            this.clearButton.setVisibility(0);
        }
        // The box is checked only if every file row is selected and at least one exists: 3 of 3
        // checks it, 0 of 0 does not.
        if (this.selectedCount == this.adapter.getFileCount() && this.selectedCount != 0) {
            this.selectAllCheckBox.setChecked(true);
        }
        this.selectedSizeView.setText(String.format(this.context.getResources().getString(R.string.count_selected), new Object[]{Integer.valueOf(this.selectedCount)}));
        attachSelectionUpdater();
    }

    /**
     * Sections come out in the order app cache, system cache, residual, advert. Each is preceded
     * by a header item and left out when empty: with 2 app items, no system items, 1 residual and
     * no adverts, the list is [H, a1, a2, H, r1].
     */
    private ArrayList<JunkItem2> buildJunkList() {
        this.appJunkList = this.junkManager.getCacheItems();
        this.systemJunkList = this.junkManager.getSystemCacheItems();
        this.residualJunkList = this.junkManager.getResidualItems();
        this.addJunkList = this.junkManager.getAdvertItems();
        // The app cache list may be null and is then skipped like an empty one. The other three
        // lists are used without a null check, so the scanner must return lists for them.
        if (this.appJunkList != null && this.appJunkList.size() > 0) {
            Log.secD("TAG-SMART: SmartManager/FileListFragment", "mApplicationJunkList size" + this.appJunkList.size());
            JunkItem2 appHeader = new JunkItem2(this.context.getResources().getString(R.string.app_cache_file_title), true);
            this.junkItems.add(appHeader);
            for (int i = 0; i < this.appJunkList.size(); i++) {
                this.junkItems.add(this.appJunkList.get(i));
            }
        }
        if (this.systemJunkList.size() > 0) {
            Log.secD("TAG-SMART: SmartManager/FileListFragment", "mSystemJunkList size" + this.systemJunkList.size());
            JunkItem2 systemHeader = new JunkItem2(this.context.getResources().getString(R.string.system_cache_file_title), true);
            this.junkItems.add(systemHeader);
            for (int i2 = 0; i2 < this.systemJunkList.size(); i2++) {
                this.junkItems.add(this.systemJunkList.get(i2));
            }
        }
        if (this.residualJunkList.size() > 0) {
            Log.secD("TAG-SMART: SmartManager/FileListFragment", "mResidualJunkList size" + this.residualJunkList.size());
            JunkItem2 residualHeader = new JunkItem2(this.context.getResources().getString(R.string.residual_cache_file_title), true);
            this.junkItems.add(residualHeader);
            for (int i3 = 0; i3 < this.residualJunkList.size(); i3++) {
                this.junkItems.add(this.residualJunkList.get(i3));
            }
        }
        if (this.addJunkList.size() > 0) {
            Log.secD("TAG-SMART: SmartManager/FileListFragment", "mAddJunkList size" + this.addJunkList.size());
            JunkItem2 addHeader = new JunkItem2(this.context.getResources().getString(R.string.add_cache_file_title), true);
            this.junkItems.add(addHeader);
            for (int i4 = 0; i4 < this.addJunkList.size(); i4++) {
                this.junkItems.add(this.addJunkList.get(i4));
            }
        }
        return this.junkItems;
    }

    private void attachSelectionUpdater() {
        this.adapter.setChangeListener(new SelectionUpdater2(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        startScan();
    }

    @Override
    public void onPause() {
        // The scan is cancelled before the service is unbound. onResume starts a new scan each
        // time the fragment returns.
        this.junkManager.cancelScan();
        this.junkManager.unbindCmService();
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        Log.secV("TAG-SMART: SmartManager/FileListFragment", "onConfigurationChanged");
    }

    private void startScan() {
        Log.secV("TAG-SMART: SmartManager/FileListFragment", "Storage scan start. Time = " + System.currentTimeMillis());
        this.junkManager.startScan(this.scanListener, 4096);
    }

    public void showEmptyView() {
        // The list shows this view only while its adapter is empty.
        this.listView.setEmptyView(this.emptyView);
        this.emptyView.setVisibility(0);
        if (SmApplication.isPropertyEnabled("chn.storage.junkfile_list")) {
            setSelectAllEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnClearOption:
                if (this.adapter == null) {
                    return;
                }
                Log.secD("TAG-SMART: SmartManager/FileListFragment", "Clear button enabled");
                // With everything selected the list is about to become empty, so the empty view is
                // set up before the rows are removed.
                if (this.selectAllCheckBox.isChecked()) {
                    showEmptyView();
                }
                // Rows leave the adapter first, which also runs the change listener to update the
                // label, select-all box and clear button. The scanner cleans afterwards.
                this.adapter.removeSelected();
                this.adapter.notifyDataSetChanged();
                this.junkManager.cleanJunkFiles();
                return;
            case R.id.checkboxSelectAll:
                // Before the first refresh there is nothing to select, so the click is undone.
                if (this.adapter == null) {
                    this.selectAllCheckBox.setChecked(false);
                    return;
                }
                // The click has already toggled the box, so this is the new state.
                boolean isChecked = this.selectAllCheckBox.isChecked();
                Log.secD("TAG-SMART: SmartManager/FileListFragment", "isChecked" + isChecked);
                this.selectAllCheckBox.setChecked(isChecked);
                // selectAll does not notify the list, so the checkboxes of visible rows are set by
                // hand below. Off-screen rows take the state from their items when they are bound.
                this.adapter.selectAll(isChecked);
                // With rows 3 to 9 on screen this gives 7. getChildAt counts from the first
                // visible row.
                int visibleCount = (this.listView.getLastVisiblePosition() - this.listView.getFirstVisiblePosition()) + 1;
                for (int i = 0; i < visibleCount; i++) {
                    CheckBox cb = (CheckBox) this.listView.getChildAt(i).findViewById(R.id.cbox);
                    // Header rows have no checkbox, so the lookup returns null for them.
                    if (cb != null) {
                        cb.setChecked(isChecked);
                    }
                }
                return;
            default:
                return;
        }
    }
}

/*
 * Shows installed apps grouped by their power-saving lock state and lets the user move selected
 * apps between always-lock, auto-lock and disabled. Loader id 9 queries the app freezer provider.
 * onItemsLoaded hands the cursor to a LoadItemsTask, which runs buildItems off the UI thread, and
 * onItemsReady then installs a new AppLockingAdapter and replaces the items field. Row taps fill
 * the parallel selectedPackages and selectedPositions lists, either inside an action mode or
 * before opening the option dialog. lockSelectedApps, autoLockSelectedApps and disableSelectedApps
 * write that selection to the database and regroup the matching in-memory items. A master switch
 * writes the "spcm_switch" setting, and a content observer is registered on that setting's URI.
 */
package com.samsung.android.sm.ui.applocking;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Loader;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.secutil.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.sm.R;
import com.samsung.android.sm.base.AppFreezerDb;
import com.samsung.android.sm.base.SmApplication;
import com.samsung.android.sm.base.SmContract;
import com.samsung.android.sm.base.SmDbManager;
import com.samsung.android.sm.common.CommonUtils;
import com.samsung.android.sm.ui.applocking.AppLockingAdapter.AppItem;
import com.samsung.android.sm.ui.battery.appsleepinchina.AppSleepInChinaManager;
import com.samsung.android.sm.ui.widget.SwitchBar;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The fragment is its own loader callback, action-mode callback and click listener for the
 * checkable row views, so all three paths read and change the same selection lists and the same
 * items field.
 */
public class AppLockingFragment extends Fragment implements LoaderManager.LoaderCallbacks, ActionMode.Callback, View.OnClickListener {

    static final String TAG = AppLockingFragment.class.getSimpleName();
    /**
     * Read once, when the class loads. It only gates the lifecycle log lines.
     */
    private static final boolean DEBUG_MODE = SmApplication.isPropertyEnabled("user.developer");
    /**
     * Kept in step with selectedPositions: entry i of each list describes the same row.
     */
    ArrayList<String> selectedPackages = new ArrayList<>();
    /**
     * Indices into items, so they are meaningful only for the list that was current when they were
     * added. They are boxed Integers, which is why removal passes Integer.valueOf instead of an
     * int.
     */
    ArrayList<Integer> selectedPositions = new ArrayList<>();
    /**
     * The rows the adapter shows, headers included. onItemsReady replaces the whole list, while
     * the lock methods change group, order and flags on its elements in place.
     */
    ArrayList<AppItem> items = new ArrayList<>();
    Context context;
    AppLockingAdapter adapter;
    AlertDialog dialog;
    public ListView listView;
    public LinearLayoutManager layoutManager;
    public SwitchBar switchBar;
    public ActionMode actionMode;
    /**
     * onPrepareActionMode reads this to choose which action menu item can appear. clearSelection
     * resets it to INVALID.
     */
    public int actionModeType = ActionModeType.INVALID;
    int pendingPosition = -1;
    public boolean appLockingEnabled = false;
    /**
     * Set when a background load starts and cleared only in onResume. While it is true,
     * onItemsLoaded refreshes the menu state instead of rebuilding the list from a newly delivered
     * cursor.
     */
    public boolean loadingInProgress = false;
    public boolean hasLockedItems = false;
    int pendingState = 0;
    private Activity activity;
    Handler uiHandler = new UninstallHandler(this, Looper.getMainLooper());
    private LoaderManager loaderManager;
    private LoadItemsTask loadTask;
    private View emptyProgressLayout;
    /**
     * Last seen value of the global "tap_to_icon" setting. onResume compares the current value
     * against it to decide whether icons and rows must be rebuilt.
     */
    private int tapToIconValue = 0;
    /**
     * new Handler() with no argument binds to the looper of the thread that constructs the
     * fragment, so construction has to happen on a thread that has a looper.
     */
    private ContentObserver settingsObserver = new SettingsObserver(this, new Handler());
    /**
     * buildItems refills both lists on the worker thread, and createDialog and the lock methods
     * read them on the UI thread. Until the first load they are empty, so every membership check
     * returns false.
     */
    private ArrayList<String> whitelistPackages = new ArrayList<>();
    private ArrayList<String> blacklistPackages = new ArrayList<>();
    /**
     * onSpcmDbChanged detaches this listener while it sets the switch state, so the listener is
     * not notified of that change.
     */
    private SwitchBar.SwitchBarListener switchListener = new SwitchBarListener(this);


    public AppLockingFragment() {
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The loader built in onCreateLoader is a cursor loader, so the raw result is cast to
        // Cursor here.
        onItemsLoaded(loader, (Cursor) data);
    }

    @Override
    public void onAttach(Activity activity) {
        if (DEBUG_MODE) {
            Log.secI(TAG, "onAttach");
        }
        super.onAttach(activity);
        this.activity = activity;
        // onAttach caches the activity and loader manager and drops any old adapter, so
        // refreshMenuState treats the locked state as unknown. It clears the selection lists and
        // reads the enabled state before onCreateView uses it.
        loaderManager = getLoaderManager();
        adapter = null;
        context = activity;
        selectedPackages.clear();
        selectedPositions.clear();
        appLockingEnabled = CommonUtils.isSpcmEnabled(context);
    }

    // type 0: locking option dialog, type 1: uninstall confirmation dialog
    private AlertDialog createDialog(Context context, int type) {
        // Used only in the auto-lock option text. With the default of 72 hours this gives 3 days.
        int lockingTimeDays = getLockingTimeDays();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (type == 0) {
            builder.setTitle(context.getResources().getString(R.string.applocking_smart_power_saving));
            View smartPowerSavingLayout = View.inflate(this.context, R.layout.app_optimisation_dialog, null);

            RadioButton auto_option_radio = (RadioButton) smartPowerSavingLayout.findViewById(R.id.auto_option_radio);
            RadioButton locking_option_radio = (RadioButton) smartPowerSavingLayout.findViewById(R.id.locking_option_radio);
            RadioButton disable_option_radio = (RadioButton) smartPowerSavingLayout.findViewById(R.id.disable_option_radio);
            // These calls reset the views' selected state only. The checked state of the radio
            // buttons is set further down.
            auto_option_radio.setSelected(false);
            locking_option_radio.setSelected(false);
            disable_option_radio.setSelected(false);
            TextView auto_option_text = (TextView) smartPowerSavingLayout.findViewById(R.id.auto_option_text);
            TextView locking_option_text = (TextView) smartPowerSavingLayout.findViewById(R.id.locking_option_text);
            TextView disable_option_text = (TextView) smartPowerSavingLayout.findViewById(R.id.disable_option_text);
            LinearLayout auto_option_layout = (LinearLayout) smartPowerSavingLayout.findViewById(R.id.auto_option);
            LinearLayout locking_option_layout = (LinearLayout) smartPowerSavingLayout.findViewById(R.id.locking_option);
            LinearLayout disable_option_layout = (LinearLayout) smartPowerSavingLayout.findViewById(R.id.disable_option);

            auto_option_text.setText(getResources().getString(R.string.applocking_auto_lock) + " ("
                    + getResources().getString(R.string.applocking_auto_lock_period_2, lockingTimeDays) + ")");
            locking_option_text.setText(getResources().getString(R.string.applocking_always_lock));
            disable_option_text.setText(getResources().getString(R.string.applocking_disable));

            // With exactly one row selected, the options follow that app's list membership. A
            // whitelisted app cannot choose always-lock, and a blacklisted app can only choose
            // disable. With several rows selected, all three options show and no radio is
            // pre-checked.
            if (selectedPositions.size() == 1) {
                if (isInWhitelist(items.get(selectedPositions.get(0)).packageName)) {
                    locking_option_layout.setVisibility(View.GONE);
                    auto_option_layout.setVisibility(View.VISIBLE);
                    disable_option_layout.setVisibility(View.VISIBLE);
                } else if (isInBlacklist(items.get(selectedPositions.get(0)).packageName)) {
                    locking_option_layout.setVisibility(View.GONE);
                    auto_option_layout.setVisibility(View.GONE);
                    disable_option_layout.setVisibility(View.VISIBLE);
                } else {
                    locking_option_layout.setVisibility(View.VISIBLE);
                    auto_option_layout.setVisibility(View.VISIBLE);
                    disable_option_layout.setVisibility(View.VISIBLE);
                }
                // autoLock is tested before locked because auto-lock rows have both flags set. For
                // example, an AUTO_LOCK row with locked=true and autoLock=true pre-checks the auto
                // radio, not the always-lock one.
                if (items.get(selectedPositions.get(0)).autoLock) {
                    auto_option_radio.setChecked(true);
                } else if (items.get(selectedPositions.get(0)).locked) {
                    locking_option_radio.setChecked(true);
                } else {
                    disable_option_radio.setChecked(true);
                }
            } else {
                locking_option_layout.setVisibility(View.VISIBLE);
                auto_option_layout.setVisibility(View.VISIBLE);
                disable_option_layout.setVisibility(View.VISIBLE);
            }

            // These lookups return the same three option rows found above under other names.
            LinearLayout layout_auto_option = (LinearLayout) smartPowerSavingLayout.findViewById(R.id.auto_option);
            LinearLayout layout_locking_option = (LinearLayout) smartPowerSavingLayout.findViewById(R.id.locking_option);
            LinearLayout layout_disable_option = (LinearLayout) smartPowerSavingLayout.findViewById(R.id.disable_option);

            // One listener serves all three option rows and receives all three radios, so it can
            // check the chosen one.
            LockingOptionClickListener lockingOptionClickListener = new LockingOptionClickListener(this, auto_option_radio, locking_option_radio, disable_option_radio);
            layout_auto_option.setOnClickListener(lockingOptionClickListener);
            layout_locking_option.setOnClickListener(lockingOptionClickListener);
            layout_disable_option.setOnClickListener(lockingOptionClickListener);
            builder.setView(smartPowerSavingLayout);

            // The cancel button, the dismiss path and the cancel path each get their own listener.
            DialogDismissClickListener dialogDismissClickListener = new DialogDismissClickListener(this);

            builder.setNegativeButton(context.getResources().getString(R.string.cancel),
                    dialogDismissClickListener);
            builder.setOnDismissListener(new DialogDismissListener(this));
            builder.setOnCancelListener(new DialogCancelListener(this));
        } else if (type == 1) {
            // The uninstall text depends on the adapter's selection count, so this branch needs an
            // adapter, which exists once a load has finished.
            int checkedCount = adapter.getSelectedCount();
            builder.setTitle(context.getResources().getString(R.string.uninstall_app_title));
            if (checkedCount == 1) {
                PackageManager pm = context.getPackageManager();
                ApplicationInfo ai = null;
                try {
                    // When the first selected package cannot be found, ai stays null and the
                    // message falls back to the raw package name.
                    ai = pm.getApplicationInfo(selectedPackages.get(0), PackageManager.GET_META_DATA);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                builder.setMessage(context.getResources().getString(R.string.uninstall_single_app_message,
                        ai != null ? ai.loadLabel(pm) : selectedPackages.get(0)));
            } else if (checkedCount > 1) {
                Resources res = context.getResources();
                builder.setMessage(res.getString(R.string.uninstall_multiple_app_message, checkedCount));
            }
            DialogInterface.OnClickListener okOnClickListener = new ApplyLockClickListener(this);
            DialogInterface.OnClickListener cancelOnClickListener = new DialogCloseClickListener(this);
            builder.setPositiveButton(context.getResources().getString(R.string.delete), okOnClickListener)
                    .setNegativeButton(context.getResources().getString(R.string.cancel), cancelOnClickListener);
        }
        return builder.create();
    }

    private boolean isInWhitelist(String packageName) {
        // Both lists are replaced by query results in buildItems, so each lookup checks for null
        // first.
        return  (whitelistPackages != null) && whitelistPackages.contains(packageName);
    }

    private boolean isInBlacklist(String packageName) {
        return  (blacklistPackages != null) && blacklistPackages.contains(packageName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Saves the current value so that onResume can detect a change made while the fragment was
        // paused.
        tapToIconValue = android.provider.Settings.Global.getInt(context.getContentResolver(),
                "tap_to_icon", 0);

        View view = inflater.inflate(R.layout.applocking_recycler_listview_layout, container, false);
        emptyProgressLayout = ((View)view.findViewById(R.id.empty_progress_layout));
        // Stays hidden until onItemsLoaded starts a background load.
        emptyProgressLayout.setVisibility(View.GONE);

        listView = (ListView) view.findViewById(R.id.applocking_list_layout);
        // INVISIBLE keeps the list's layout space while the feature is off.
        listView.setVisibility(appLockingEnabled ? View.VISIBLE : View.INVISIBLE);
        listView.setOnItemLongClickListener(new ItemLongClickListener(this));
        listView.setItemsCanFocus(true);

        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        switchBar = (SwitchBar) view.findViewById(R.id.applocking_switch_bar);
        switchBar.show();
        // The switch state and label are set before the listener is attached.
        switchBar.setChecked(appLockingEnabled);
        switchBar.setTextViewLabel(appLockingEnabled);
        switchBar.setOnClickListener(new MasterSwitchClickListener(this));
        switchBar.addSwitchBarListener(switchListener);

        Uri spcmUri = Uri.withAppendedPath(SmContract.SettingsColumns.CONTENT_URI, "spcm_switch");
        // The observer watches the "spcm_switch" entry under the settings content URI, with
        // notifyForDescendants set to true.
        context.getContentResolver().registerContentObserver(spcmUri, true, settingsObserver);

        // On a first creation initLoader reuses any existing loader 9. After a state restore,
        // restartLoader forces a fresh query. Both results arrive through onLoadFinished.
        if (savedInstanceState == null) {
            loaderManager.initLoader(9, null, this);
        } else {
            loaderManager.restartLoader(9, null, this);
        }

        return view;
    }


    final void onSpcmDbChanged() {
        // Re-reads the enabled state and mirrors it on the switch and list. The switch listener is
        // detached meanwhile, so this update is not treated as a user toggle.
        appLockingEnabled = CommonUtils.isSpcmEnabled(context);
        switchBar.removeSwitchBarListener(switchListener);
        switchBar.setChecked(appLockingEnabled);
        setListVisible(appLockingEnabled);
        switchBar.addSwitchBarListener(switchListener);

        Log.secD(TAG, "onSpcmDBChanged-mIsEnableAppLocking : " + appLockingEnabled);
    }

    final boolean isUdsEnabled() {
        // True only when "udsState" equals 1. A missing setting reads as 0, which gives false.
        return Settings.System.getInt(
                context.getContentResolver(), "udsState", 0) == 1;
    }

    void setAppLockingEnabled(Context context, boolean enabled) {
        // Sends the control call first, then stores "spcm_switch": "3" when isOtherCountryEnabled
        // returns true, "1" otherwise, and "0" when disabling.
        CommonUtils.sendAppLockingControl(context, enabled);
        String spcmState;
        AppSleepInChinaManager asicManager = new AppSleepInChinaManager();
        if (asicManager.isOtherCountryEnabled(context)) {
            spcmState = "3";
        } else {
            spcmState = "1";
        }
        SmDbManager.putStringValue(context.getContentResolver(), "spcm_switch", enabled ? spcmState : "0");
        setListVisible(enabled);
        // Turning the feature off posts message 1000 to delayedHandler after 100 ms, disables the
        // switch bar and ends any open action mode.
        if (!enabled) {
            delayedHandler.sendEmptyMessageDelayed(1000, 100);
            switchBar.setEnabled(false);
            if (actionMode != null) {
                actionMode.finish();
            }
        }
        switchBar.setTextViewLabel(enabled);
        appLockingEnabled = enabled;
        // The field is updated before invalidateOptionsMenu, so the rebuilt options menu sees the
        // new state.
        activity.invalidateOptionsMenu();
    }

    @Override
    public void onClick(View v) {
        // Only a row's checkable view is handled here. Any other view, or a null view, is ignored.
        if (v != null && v.getId() == R.id.applocking_list_checkable) {
            int posInAdapter = listView.getPositionForView(v);

            // getPositionForView returns a negative value when the view is not currently part of
            // the list, for example after the list was rebuilt.
            if (posInAdapter < 0) {
                Log.secV(TAG, "onClick view item position in ListView is: " + posInAdapter);
                return;
            }

            // Rows marked inUds show a toast and can be neither selected nor changed.
            if (items.get(posInAdapter).inUds) {
                String MessageUdsOn = String.format(context.getString(R.string.app_not_optimized_present_in_uds_noti_msg), items.get(posInAdapter).label);
                Toast.makeText(context, MessageUdsOn, Toast.LENGTH_LONG).show();
                return;
            }
            // In action mode the adapter's selection is toggled first, and the parallel lists then
            // copy its result. Tapping row 3 twice therefore adds 3 and then removes it again.
            if (adapter != null && actionMode != null) {
                updateSelection(posInAdapter);
                if (adapter.getSelectedPositions().contains(posInAdapter)) {
                    selectedPackages.add(items.get(posInAdapter).packageName);
                    selectedPositions.add(posInAdapter);
                } else {
                    selectedPackages.remove(items.get(posInAdapter).packageName);
                    // Integer.valueOf makes this remove(Object) remove the value, not the element
                    // at index posInAdapter.
                    selectedPositions.remove(Integer.valueOf(posInAdapter));
                }
            } else {
                // Outside action mode the tapped row is appended and the option dialog opens. If a
                // dialog is already showing, the row is still appended but no second dialog is
                // created.
                selectedPackages.add(items.get(posInAdapter).packageName);
                selectedPositions.add(posInAdapter);
                if (dialog == null || !dialog.isShowing()) {
                    dialog = createDialog(context, 0);
                    dialog.show();
                }
            }
        }
    }

    @Override
    public void onStart() {
        if (DEBUG_MODE) {
            Log.secI(TAG, "onStart");
        }
        super.onStart();
    }

    @Override
    public void onResume() {
        if (DEBUG_MODE) {
            Log.secI(TAG, "onResume");
        }
        // Clearing the flag lets the next cursor delivered to onItemsLoaded trigger a full
        // rebuild.
        loadingInProgress = false;
        int value = android.provider.Settings.Global.getInt(context.getContentResolver(),
                "tap_to_icon", 0);
        // A changed "tap_to_icon" value makes the cached icons stale, so the cache is cleared and
        // the query runs again.
        if (value != tapToIconValue) {
            tapToIconValue = value;
            ((AppLockingViewActivity) activity).getIconLoader().clearIconCache();
            reloadLoader();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (DEBUG_MODE) {
            Log.secI(TAG, "onPause");
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        if (DEBUG_MODE) {
            Log.secI(TAG, "onStop");
        }
        super.onStop();
    }

    @Override
    public void onDetach() {
        if (DEBUG_MODE) {
            Log.secI(TAG, "onDetach");
        }
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        if (DEBUG_MODE) {
            Log.secI(TAG, "onDestroy");
        }
        // Cancelling the task means AsyncTask skips onPostExecute, so onItemsReady does not touch
        // views after the fragment is destroyed.
        cancelLoadTask();
        super.onDestroy();

        ContentResolver contentResolver = context.getContentResolver();
        // Pairs with the registration in onCreateView.
        contentResolver.unregisterContentObserver(settingsObserver);
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Keeps a reference to the mode, so onClick knows that taps should toggle selection.
        actionMode = mode;
        actionMode.setTitle(context.getResources().getString(R.string.select_items));
        MenuInflater inflater = activity.getMenuInflater();
        inflater.inflate(R.menu.menu_applocking_allview_actionmode, menu);

        return true;
    }

    // Implementation of ActionModes


    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        int checkedCount = adapter.getSelectedCount();

        // Select is offered only in SELECT_FOR_LOCK mode and delete only in REMOVE_FROM_LOCK mode,
        // each once at least one row is selected. Any other type hides both.
        switch (actionModeType) {

            case ActionModeType.SELECT_FOR_LOCK: {
                menu.findItem(R.id.menu_applocking_select).setVisible(checkedCount >= 1);
                menu.findItem(R.id.menu_applocking_delete).setVisible(false);
                break;
            }

            case ActionModeType.REMOVE_FROM_LOCK: {
                menu.findItem(R.id.menu_applocking_select).setVisible(false);
                menu.findItem(R.id.menu_applocking_delete).setVisible(checkedCount >= 1);
                break;
            }

            case ActionModeType.INVALID:
            default: {
                menu.findItem(R.id.menu_applocking_select).setVisible(false);
                menu.findItem(R.id.menu_applocking_delete).setVisible(false);
                break;
            }

        }
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

        if (item.getItemId() == R.id.menu_applocking_select) {
            // An open dialog is dismissed before a new one is created, so at most one dialog is
            // tracked in the dialog field.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = createDialog(context, 0);
            dialog.show();
        } else if (item.getItemId() == R.id.menu_applocking_delete) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = createDialog(context, 1);
            dialog.show();
        }
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Ending the mode in any way clears both selection lists and the adapter's selection
        // state.
        clearSelection();
    }

    public void startSelection(int type) {
        actionMode = activity.startActionMode(this);
        // The type is stored and passed to the adapter after the action mode has been started.
        actionModeType = type;
        adapter.setActionModeType(actionModeType);
    }

    public void clearSelection() {
        selectedPackages.clear();
        selectedPositions.clear();
        adapter.clearSelectionState();
        adapter.refreshLockStates();
        actionModeType = ActionModeType.INVALID;
        actionMode = null;
    }

    /**
     * For example, toggling a second row sets the title from count_selected with 2. When the count
     * drops to 0, the title falls back to select_items. invalidate() then runs
     * onPrepareActionMode, which applies the visibility rules for the current type.
     */
    private void updateSelection(final int position) {
        adapter.toggleSelection(position);
        int count = adapter.getSelectedCount();
        String title = getString(R.string.count_selected, count);
        if (count == 0) {
            title = context.getResources().getString(R.string.select_items);
        }
        if (actionMode != null) {
            actionMode.setTitle(title);
            actionMode.getMenu().findItem(R.id.menu_applocking_select).setVisible(count >= 1);
            actionMode.getMenu().findItem(R.id.menu_applocking_delete).setVisible(count >= 1);
            actionMode.invalidate();
        }
    }

    /**
     * Removes a section header when no child row of its group remains, as after disabling the only
     * always-lock app. Latest children are viewType 7 in group 0, other children are viewType 6
     * and headers are viewType 1. Groups 2 and 3 share one header. The DUMMY description row in
     * group 0 has viewType 0 and is never removed.
     */
    final void removeEmptyHeaders() {
        // This local hides the hasLockedItems field, so this method leaves the field unchanged.
        boolean hasLockedItems = false;
        AppItem latestPowerSavingHeader = null;

        boolean hasAlwaysLockItems = false;
        AppItem alwaysLockHeader = null;

        boolean hasAutoLockItems = false;
        AppItem autoLockHeader = null;

        boolean hasDisabledItems = false;
        AppItem disabledHeader = null;

        for (AppItem item : items) {
            if (item != null && item.group == 0 && item.viewType == 7) {
                hasLockedItems = true;
                continue;
            }

            if (item != null && item.group == 0 && item.viewType == 1) {
                latestPowerSavingHeader = item;
                continue;
            }

            if (item != null && item.group == 1 && item.viewType == 6) {
                hasAlwaysLockItems = true;
                continue;
            }

            if (item != null && item.group == 1 && item.viewType == 1) {
                alwaysLockHeader = item;
                continue;
            }

            if (item != null && (item.group == 2 || item.group == 3) && item.viewType == 6) {
                hasAutoLockItems = true;
                continue;
            }

            if (item != null && (item.group == 2 || item.group == 3) && item.viewType == 1) {
                autoLockHeader = item;
                continue;
            }

            if (item != null && item.group == 4 && item.viewType == 6) {
                hasDisabledItems = true;
                continue;
            }

            if (item != null && item.group == 4 && item.viewType == 1) {
                disabledHeader = item;
                continue;
            }
        }

        // Only the last header seen for each group is tracked, so at most one header per group is
        // removed.
        if (!hasLockedItems && latestPowerSavingHeader != null) {
            items.remove(latestPowerSavingHeader);
        }

        if (!hasAlwaysLockItems && alwaysLockHeader != null) {
            items.remove(alwaysLockHeader);
        }

        if (!hasAutoLockItems && autoLockHeader != null) {
            items.remove(autoLockHeader);
        }

        if (!hasDisabledItems && disabledHeader != null) {
            items.remove(disabledHeader);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Requests package name, freeze status and extras, filtered by
        // AppLockingAdapter.buildSelection for this loader id and ordered oldest lastUsedTime
        // first.
        ForceLoadCursorLoader loader = new ForceLoadCursorLoader(context, SmContract.AppFreezer.CONTENT_URI,
                new String[]{"package_name", "isSMFreezed", "extras"},
                AppLockingAdapter.buildSelection(id),
                null,
                "lastUsedTime ASC");
        return loader;
    }

    public void onItemsLoaded(Loader<Cursor> loader, Cursor result) {
        if (loadingInProgress) {
            refreshMenuState();
        } else {
            loadingInProgress = true;
            setProgressVisible(true);
            // Any earlier task is cancelled before the new one starts, so an older result cannot
            // replace a newer list.
            cancelLoadTask();
            loadTask = new LoadItemsTask();
            // The loader owns this cursor and may close it while the task reads it. buildItems
            // therefore checks isClosed before each step.
            loadTask.execute(new Cursor[]{result});
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    private void cancelLoadTask() {
        try {
            if (loadTask != null) {
                loadTask.cancel(true);
                loadTask = null;
            }
        } catch (Exception e) {
            Log.secW(TAG, "cancel task error", e);
        }
    }

    public void refreshMenuState() {
        if (adapter != null) {
            // Without an adapter the state is unknown, so locked items are assumed present.
            hasLockedItems = adapter.hasLockedApps();
        } else {
            hasLockedItems = true;
        }
        // getActivity() is null while the fragment is detached, and then the menu refresh is
        // skipped.
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    public void lockSelectedApps() {
        // Whitelisted and blacklisted packages are excluded. For example, a selection of a
        // whitelisted app and one ordinary app writes only the ordinary app. An empty result is
        // still passed to the database calls.
        ArrayList<String> pkgNames = new ArrayList<>();

        for (int i = 0, s = selectedPackages.size(); i < s; ++i) {
            if (isInBlacklist(selectedPackages.get(i)) || isInWhitelist(selectedPackages.get(i))) {
                continue;
            }
            pkgNames.add(selectedPackages.get(i));
        }

        // Writes status 1, which buildItems maps to ALWAYS_LOCK on the next load whatever the
        // extras value is.
        AppFreezerDb.updateFreezeStates(context, pkgNames, 1);
        AppFreezerDb.updateExtrasForPackages(context, pkgNames, Extra.DISABLE, false);
        CommonUtils.updateUserChangedFlag(context, pkgNames);

        for (int i = 0, s = selectedPositions.size(); i < s; ++i) {
            if (isInBlacklist(items.get(selectedPositions.get(i)).packageName) || isInWhitelist(items.get(selectedPositions.get(i)).packageName)) {
                continue;
            }
            // The in-memory rows get the same group that a reload would give them. Only their
            // fields change; the list is not re-sorted in this method.
            items.get(selectedPositions.get(i)).group = 1;
            items.get(selectedPositions.get(i)).order = 1;
            items.get(selectedPositions.get(i)).locked = true;
            items.get(selectedPositions.get(i)).autoLock = false;
            adapter.notifyDataSetChanged();
        }
        selectedPackages.clear();
        selectedPositions.clear();

        adapter.refreshLockStates();
    }

    /**
     * Nothing is filtered out here. Writing status 0 with Extra.DISABLE matches the pair that
     * buildItems maps to DISABLED_POWER_SAVING.
     */
    public void disableSelectedApps() {
        AppFreezerDb.updateFreezeStates(context, selectedPackages, 0);
        AppFreezerDb.updateExtrasForPackages(context, selectedPackages, Extra.DISABLE, false);
        CommonUtils.updateUserChangedFlag(context, selectedPackages);
        ArrayList<String> userLocked = new ArrayList<>();

        for (int i = 0, s = selectedPositions.size(); i < s; ++i) {
            AppItem item = items.get(selectedPositions.get(i));
            if (item.locked) {
                userLocked.add(item.packageName);
                item.locked = false;
            }
            item.group = 4;
            item.order = 1;
            item.autoLock = false;
            adapter.notifyDataSetChanged();
        }
        selectedPackages.clear();
        selectedPositions.clear();

        adapter.refreshLockStates();
    }

    /**
     * Only blacklisted packages are excluded. Whitelisted apps may still choose auto-lock, which
     * fits the dialog hiding only the always-lock option for them.
     */
    public void autoLockSelectedApps() {
        ArrayList<String> pkgNames = new ArrayList<>();
        for (int i = 0, s = selectedPackages.size(); i < s; ++i) {
            if (isInBlacklist(selectedPackages.get(i))) {
                continue;
            }
            pkgNames.add(selectedPackages.get(i));
        }

        AppFreezerDb.updateFreezeStates(context, pkgNames, 0);
        // Status 0 with extras "2" matches neither Extra.DISABLE nor Extra.DEFAULT, so buildItems
        // maps it to AUTO_LOCK_NEVER. That is group 3, the same group set in memory below.
        AppFreezerDb.updateExtrasForPackages(context, pkgNames, "2", false);
        CommonUtils.updateUserChangedFlag(context, pkgNames);

        ArrayList<String> userLocked = new ArrayList<>();

        for (int i = 0, s = selectedPositions.size(); i < s; ++i) {
            AppItem item = items.get(selectedPositions.get(i));
            if (isInBlacklist(item.packageName)) {
                continue;
            }

            if (item.locked) {
                userLocked.add(item.packageName);
                item.locked = false;
            }
            item.group = 3;
            item.order = 1;
            item.autoLock = true;
            adapter.notifyDataSetChanged();
        }
        selectedPackages.clear();
        selectedPositions.clear();

        adapter.refreshLockStates();
    }

    public void reloadLoader() {
        // Restarting loader 9 discards its current result and runs a fresh query. The new cursor
        // arrives in onLoadFinished.
        loaderManager.restartLoader(9, null, AppLockingFragment.this);
    }

    public int getLockingTimeDays(){
        // The setting holds hours as a string and is divided with integer division: "72" gives 3
        // and "100" gives 4. A non-numeric value makes parseInt throw NumberFormatException.
        return  Integer.parseInt(SmDbManager.getStringValue(context.getContentResolver(), "spcm_locking_time", "72"))/24;
    }

    /**
     * doInBackground runs buildItems on a worker thread, and onPostExecute delivers the list on
     * the UI thread.
     */
    private class LoadItemsTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return loadItemsInBackground((Cursor[]) params);
        }

        @Override
        protected void onPostExecute(Object objects) {
            onItemsReady((ArrayList<AppItem>) objects);
        }

        protected void onProgressUpdate(Object[] params) {

            onProgressChanged((Void[]) params);
        }

        protected ArrayList<AppItem> loadItemsInBackground(Cursor... params) {
            return buildItems(params[0]);
        }

        protected void onProgressChanged(Void... params) {

        }

        /**
         * Keeps the user's place across rebuilds. The first visible row and the adapter's saved
         * state carry over to the new adapter. A pending autoScrollPackage overrides the scroll
         * target once and is then cleared, so later reloads do not jump back to it.
         */
        protected void onItemsReady(ArrayList<AppItem> result) {

            int oldOffset = listView.getFirstVisiblePosition();
            String autoScrollPkg = ((AppLockingViewActivity) activity).autoScrollPackage;
            int oldState = -1;
            if (adapter != null) {
                // -1 is used as the marker for "nothing saved", so restoreState is skipped when
                // there was no previous adapter.
                oldState = adapter.saveState();
            }
            adapter = new AppLockingAdapter(context, result, R.layout.applocking_list_item, ((AppLockingViewActivity) activity).getIconLoader(), getLockingTimeDays(), AppLockingFragment.this);
            if (oldState != -1) {
                adapter.restoreState(oldState);
            }
            // From here on, positions stored in selectedPositions index into this new list.
            items = result;
            listView.setAdapter(adapter);
            if (!TextUtils.isEmpty(autoScrollPkg)) {
                for (int i = 0; i < result.size(); i++) {
                    if (result.get(i) != null && autoScrollPkg.equals(result.get(i).packageName)) {
                        oldOffset = i;
                        break;
                    }
                }
                ((AppLockingViewActivity) activity).autoScrollPackage = null;
            }
            listView.setSelection(oldOffset);

            if (activity != null) {
                activity.invalidateOptionsMenu();
            }
            // The progress view is hidden only if it is still showing.
            if (emptyProgressLayout != null && emptyProgressLayout.getVisibility() == View.VISIBLE) {
                setProgressVisible(false);
            }
        }
    }

    public void setListVisible(boolean shouldVisible) {
        listView.setVisibility(shouldVisible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setProgressVisible(boolean shouldVisible) {
        // Before onCreateView has run there is no layout to change, so the call does nothing.
        if (emptyProgressLayout == null) {
            return;
        }
        if (shouldVisible) {
            // bringToFront draws the progress view above the list while it is visible.
            emptyProgressLayout.bringToFront();
            emptyProgressLayout.setVisibility(View.VISIBLE);
        } else {
            emptyProgressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * This builds a new list on the background thread and returns it. onItemsReady stores it in
     * the shared items field on the UI thread. Rows that throw while being read are logged and
     * skipped, so the result
     * can hold fewer rows than the cursor.
     */
    public ArrayList<AppItem> buildItems(final Cursor cursor) {
        // This local list hides the items field. The field is replaced only later, in onItemsReady
        // on the UI thread.
        ArrayList<AppItem> items = new ArrayList<>();
        ArrayList<String> latestPowerSavingPackages = ((AppLockingViewActivity) activity).latestPowerSavingPackages;
        // Three package lists are queried from the excluded-packages store with the arguments
        // shown. The last two replace the whitelist and blacklist fields.
        ArrayList<String> udsPackages = SmDbManager.queryExcludedPackages(context.getContentResolver(),
                5, 1);

        whitelistPackages = SmDbManager.queryExcludedPackages(context.getContentResolver(),
                6, 2);

        blacklistPackages = SmDbManager.queryExcludedPackages(context.getContentResolver(),
                8, 2);

        int lockingTimeDays = getLockingTimeDays();

        boolean hasLatestPowerSavingItems = false;
        // The description row is always added, with order 0 in the latest group and the day count
        // in its packageName, even when no latest items exist.
        AppItem latestPowerSavingHeader = new AppItem();
        latestPowerSavingHeader.packageName = context.getResources().getString(R.string.applocking_smart_power_description, lockingTimeDays);
        latestPowerSavingHeader.viewType = ItemType.DUMMY;
        latestPowerSavingHeader.locked = false;
        latestPowerSavingHeader.autoLock = false;
        latestPowerSavingHeader.icon = null;
        latestPowerSavingHeader.label = null;
        latestPowerSavingHeader.group = Group.LATEST_POWER_SAVING;
        latestPowerSavingHeader.order = 0;
        items.add(latestPowerSavingHeader);

        boolean hasAlwaysLockItems = false;
        boolean hasAutoLockItems = false;
        boolean hasDisabledItems = false;


        if (cursor != null && !cursor.isClosed()) {
            if (cursor.moveToFirst()) {
                do {
                    try {
                        String pkg_name = cursor.getString(cursor.getColumnIndexOrThrow("package_name"));
                        String status = cursor.getString(cursor.getColumnIndexOrThrow("isSMFreezed"));
                        String extra = cursor.getString(cursor.getColumnIndexOrThrow("extras"));
                        AppItem item = new AppItem();

                        // getPackageInfo throws NameNotFoundException for a package that is no
                        // longer installed. The catch below then skips that row.
                        item.packageInfo = context.getPackageManager().getPackageInfo(pkg_name, 0);
                        item.packageName = pkg_name;
                        if (item.packageInfo != null) {
                            item.label = context.getPackageManager()
                                    .getApplicationLabel(item.packageInfo.applicationInfo).toString();
                        }

                        // Membership in the activity's latest list takes precedence over the
                        // stored status. Such rows go to the latest group with order 2 and both
                        // flags set.
                        if (latestPowerSavingPackages != null && latestPowerSavingPackages.size() > 0 && latestPowerSavingPackages.contains(pkg_name)) {
                            item.viewType = ItemType.CHILD_ITEM_LATEST;
                            item.group = Group.LATEST_POWER_SAVING;
                            item.order = 2;
                            item.locked = true;
                            item.autoLock = true;
                            hasLatestPowerSavingItems = true;
                        } else {
                            item.viewType = ItemType.CHILD_ITEM;
                            if (udsPackages != null && udsPackages.contains(item.packageName)) {
                                item.inUds = true;
                            }
                            // Status "0" with extras "9" gives DISABLED_POWER_SAVING. Status "0"
                            // with extras "1" gives AUTO_LOCK, locked and auto. Status "0" with
                            // any other extras, null included, gives AUTO_LOCK_NEVER. Status "1"
                            // gives ALWAYS_LOCK. Any other status matches no branch, so the row is
                            // added without a group being set.
                            if ("0".equals(status) && Extra.DISABLE.equals(extra)) {
                                item.group = Group.DISABLED_POWER_SAVING;
                                item.order = 1;
                                item.locked = false;
                                item.autoLock = false;
                                hasDisabledItems = true;
                            } else if ("0".equals(status) && Extra.DEFAULT.equals(extra)) {
                                item.group = Group.AUTO_LOCK;
                                item.order = 1;
                                item.locked = true;
                                item.autoLock = true;
                                hasAutoLockItems = true;
                            } else if ("0".equals(status)) {
                                item.group = Group.AUTO_LOCK_NEVER;
                                item.order = 1;
                                item.locked = false;
                                item.autoLock = true;
                                hasAutoLockItems = true;
                            } else if ("1".equals(status)) {
                                item.group = Group.ALWAYS_LOCK;
                                item.order = 1;
                                item.locked = true;
                                item.autoLock = false;
                                hasAlwaysLockItems = true;
                            }
                        }

                        items.add(item);
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                } while (!cursor.isClosed() && cursor.moveToNext());
            }
        }

        // A section header is added only when the group has at least one child.
        if (hasAlwaysLockItems) {
            AppItem alwaysLockHeader = new AppItem();
            alwaysLockHeader.packageName = context.getResources().getString(R.string.applocking_always_lock);
            alwaysLockHeader.viewType = ItemType.HEADER_1;
            alwaysLockHeader.locked = false;
            alwaysLockHeader.autoLock = false;
            alwaysLockHeader.icon = null;
            alwaysLockHeader.label = null;
            alwaysLockHeader.group = Group.ALWAYS_LOCK;
            alwaysLockHeader.order = 0;
            items.add(alwaysLockHeader);
        }

        // This single header carries group AUTO_LOCK but stands for both AUTO_LOCK and
        // AUTO_LOCK_NEVER rows, which removeEmptyHeaders also treats as one section.
        if (hasAutoLockItems) {
            AppItem autoLockHeader = new AppItem();
            autoLockHeader.packageName = context.getResources().getString(R.string.applocking_auto_lock);
            autoLockHeader.viewType = ItemType.HEADER_1;
            autoLockHeader.locked = false;
            autoLockHeader.autoLock = false;
            autoLockHeader.icon = null;
            autoLockHeader.label = null;
            autoLockHeader.group = Group.AUTO_LOCK;
            autoLockHeader.order = 0;
            items.add(autoLockHeader);
        }

        if (hasDisabledItems) {
            AppItem disabledLockHeader = new AppItem();
            disabledLockHeader.packageName = context.getResources().getString(R.string.applocking_disable);
            disabledLockHeader.viewType = ItemType.HEADER_1;
            disabledLockHeader.locked = false;
            disabledLockHeader.autoLock = false;
            disabledLockHeader.icon = null;
            disabledLockHeader.label = null;
            disabledLockHeader.group = Group.DISABLED_POWER_SAVING;
            disabledLockHeader.order = 0;
            items.add(disabledLockHeader);
        }

        // In the latest group, order 0 is the description row, order 1 this header and order 2 the
        // child rows. The other groups use order 0 for the header and 1 for their children.
        if (hasLatestPowerSavingItems) {
            latestPowerSavingHeader = new AppItem();
            latestPowerSavingHeader.packageName = context.getResources().getString(R.string.applocking_latest_power_saving);
            latestPowerSavingHeader.viewType = ItemType.HEADER_1;
            latestPowerSavingHeader.locked = false;
            latestPowerSavingHeader.autoLock = false;
            latestPowerSavingHeader.icon = null;
            latestPowerSavingHeader.label = null;
            latestPowerSavingHeader.group = Group.LATEST_POWER_SAVING;
            latestPowerSavingHeader.order = 1;
            items.add(latestPowerSavingHeader);
        }

        // Collections.sort is stable, so rows that compare equal keep the cursor's lastUsedTime
        // order.
        Collections.sort(items);
        return items;
    }

    /**
     * Values stored in AppItem.group. AUTO_LOCK and AUTO_LOCK_NEVER share one section header.
     */
    static class Group {
        public static final int LATEST_POWER_SAVING = 0;
        public static final int ALWAYS_LOCK = 1;
        public static final int AUTO_LOCK = 2;
        public static final int AUTO_LOCK_NEVER = 3;
        public static final int DISABLED_POWER_SAVING = 4;
    }

    /**
     * Values stored in AppItem.viewType. removeEmptyHeaders tests the literal numbers 1, 6 and 7.
     */
    static class ItemType {
        public static final int DUMMY = 0;
        public static final int HEADER_1 = 1;
        public static final int CHILD_ITEM = 6;
        public static final int CHILD_ITEM_LATEST = 7;
    }

    /**
     * Compared with the extras column in buildItems and written back by the lock methods.
     */
    private static class Extra {
        public static final String DEFAULT = "1";
        public static final String DISABLE = "9";
    }

    /**
     * Values kept in actionModeType and passed to the adapter by startSelection.
     */
    private static class ActionModeType {
        public static final int INVALID = 0;
        public static final int SELECT_FOR_LOCK = 2;
        public static final int REMOVE_FROM_LOCK = 3;
    }

    /**
     * Field initializers run during construction, before any method of the instance can run, so
     * setAppLockingEnabled can use this handler even though it is declared last.
     */
    final Handler delayedHandler = new MasterSwitchHandler(this);
}

/*
 * Builds the Ultra data saving screen from the state stored in UdsUtils. On resume, and on every
 * change to the udsState system setting, updateViews enables or dims the controls and refreshState
 * syncs the switch, the allowed-app grid, the count and the usage texts. While the mode is on, the
 * fragment binds to the running UDSService and gets saved-byte updates through UsageListener.
 * setUdsState writes a new state. While switchingOn is true, back is refused and the count text is
 * left alone.
 */
package com.samsung.android.sm.ui.uds;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.sm.R;
import com.samsung.android.sm.ui.widget.SwitchBar;

/**
 * The Ultra data saving screen: its switch, the six apps allowed background data, the data used
 * and saved this cycle, and the entries to compression and top savings.
 */
public class UDSFragment extends Fragment implements UDSService.UsageListener {
    Activity activity;
    AppExceptionGridAdapter allowedAppsAdapter;
    TextView allowedCountText;
    int animationStartCount;
    int animationEndCount;
    /**
     * The grid slot that onActivityResult fills with the picked package.
     */
    int selectedPosition;
    boolean forceSwitchUpdate;
    boolean ignoreSwitchChange;
    /**
     * Never set to true in this class; setUdsState clears it.
     */
    boolean switchingOn;
    final Handler handler = new Handler();
    SwitchBar switchBar;
    /**
     * Cleared, together with its usage listener, in onDestroyView.
     */
    UDSService udsService;

    private GridView appsGrid;
    private View startButton;
    private View compressionRow;
    private TextView usedText;
    private TextView savedText;
    private TextView cycleText;
    /**
     * Holds the result of bindService, so unbindService is called only after a binding that
     * succeeded.
     */
    private boolean bound;
    private final UDSServiceConnection connection = new UDSServiceConnection(this);
    /**
     * Changes are delivered through handler; isAdded skips any change that arrives after the
     * fragment is detached, when the views may be gone.
     */
    private final ContentObserver stateObserver = new ContentObserver(handler) {
        @Override
        public void onChange(boolean selfChange) {
            if (isAdded()) {
                updateViews();
                refreshState();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onPrepareOptionsMenu and onOptionsItemSelected are never called.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        View view = inflater.inflate(R.layout.fragment_uds, container, false);
        switchBar = (SwitchBar) view.findViewById(R.id.uds_switch_bar);
        switchBar.setChecked(UdsUtils.isUdsEnabled(activity));
        switchBar.addSwitchBarListener(new SwitchBarListener(this));
        allowedCountText = (TextView) view.findViewById(R.id.uds_allowed_count);
        allowedAppsAdapter = new AppExceptionGridAdapter(activity);
        appsGrid = (GridView) view.findViewById(R.id.uds_apps_grid);
        appsGrid.setAdapter(allowedAppsAdapter);
        appsGrid.setOnItemClickListener(new AppItemClickListener(this));
        startButton = view.findViewById(R.id.uds_start_button);
        startButton.setOnClickListener(new FlightModeClickListener(this));
        compressionRow = view.findViewById(R.id.uds_compression_row);
        compressionRow.setOnClickListener(new DataCompressionClickListener(this));
        view.findViewById(R.id.uds_top_savings_row).setOnClickListener(new TopSavingClickListener(this));
        usedText = (TextView) view.findViewById(R.id.uds_used_text);
        savedText = (TextView) view.findViewById(R.id.uds_saved_text);
        cycleText = (TextView) view.findViewById(R.id.uds_cycle_text);
        // Registered here and unregistered in onDestroyView, so the observer lives exactly as long
        // as the views it updates.
        activity.getContentResolver().registerContentObserver(Settings.System.getUriFor("udsState"), false,
                stateObserver);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The setting may have changed while the screen was paused, so the screen is rebuilt from
        // the stored state on each resume.
        updateViews();
        refreshState();
        bindUdsService();
    }

    @Override
    public void onDestroyView() {
        activity.getContentResolver().unregisterContentObserver(stateObserver);
        // Unbinding a connection that was never bound throws IllegalArgumentException, hence the
        // check.
        if (bound) {
            activity.unbindService(connection);
            bound = false;
        }
        if (udsService != null) {
            // Once the listener is detached, the service no longer calls onDataSaved into a
            // fragment without views.
            udsService.setUsageListener(null);
            udsService = null;
        }
        super.onDestroyView();
    }

    private void bindUdsService() {
        if (!bound && UdsUtils.isUdsEnabled(activity)) {
            // Flags 0 lack BIND_AUTO_CREATE, so this only connects to a service that is already
            // running; setUdsState starts the service first.
            bound = activity.bindService(new Intent(activity, UDSService.class), connection, 0);
        }
    }

    boolean isBackAllowed() {
        return !switchingOn;
    }

    void setUdsState(boolean on) {
        UdsUtils.setUdsEnabled(activity, on);
        // The spcm switch is synced only when UdsUtils reports the mode as allowed.
        if (UdsUtils.isUdsAllowed(activity)) {
            UdsUtils.syncSpcmSwitch(activity);
        }
        if (on) {
            UdsUtils.enableStartSaving(activity);
            // The service is started before binding because the binding does not create it.
            activity.startService(new Intent(activity, UDSService.class));
            bindUdsService();
            Toast.makeText(activity, R.string.uds_mode_on, Toast.LENGTH_SHORT).show();
        } else {
            // Turning the mode off also ends edit mode, the state that the edit menu item toggles.
            UdsUtils.setUdsActive(false);
        }
        // Cleared in both branches, so back navigation and count updates resume.
        switchingOn = false;
    }

    /** Enables the allowed-app slots and the entries only while Ultra data saving is on. */
    void updateViews() {
        boolean on = UdsUtils.isUdsEnabled(activity);
        appsGrid.setEnabled(on);
        // Dimmed to 0.4 alpha as well as disabled, so the off state is visible.
        appsGrid.setAlpha(on ? 1f : 0.4f);
        compressionRow.setEnabled(on);
        compressionRow.setAlpha(on ? 1f : 0.4f);
        // The start button shows only while the mode is off.
        startButton.setVisibility(on ? View.GONE : View.VISIBLE);
        // Re-runs onPrepareOptionsMenu, because the edit item depends on the same state.
        activity.invalidateOptionsMenu();
    }

    void refreshState() {
        boolean on = UdsUtils.isUdsEnabled(activity);
        // setChecked is called only when the switch differs from the stored state.
        if (switchBar.isChecked() != on) {
            switchBar.setChecked(on);
        }
        // Apps uninstalled since the last refresh are dropped before the grid and count are
        // redrawn.
        allowedAppsAdapter.clearUninstalledApps();
        allowedAppsAdapter.notifyDataSetChanged();
        if (!switchingOn) {
            // When on, the count is the number of filled slots; when off, it is every launcher
            // app, as returned by getInitialCount.
            allowedCountText.setText(getString(R.string.allowed,
                    on ? allowedAppsAdapter.countAllowedApps() : getInitialCount()));
        }
        // Used data covers the current cycle, from its start to now; a negative total shows as 0.
        long start = DataUsageUtils.getCycleStart(activity).getTimeInMillis();
        long used = UdsUtils.getDataUsedWithUds(activity, start, System.currentTimeMillis());
        cycleText.setText(UdsUtils.getCycleDateRangeText(activity));
        usedText.setText(Formatter.formatFileSize(activity, Math.max(0, used)));
        savedText.setText(Formatter.formatFileSize(activity, UdsUtils.getDataSavedByCompression(activity)));
        // A refresh caused by a change from off to on binds here, because onResume may have run
        // while the mode was off.
        if (on) {
            bindUdsService();
        }
    }

    /** While Ultra data saving is off every app may use background data. */
    int getInitialCount() {
        return UdsUtils.getLauncherPackages(activity).size();
    }

    void animateAllowedCount(int from, int to, TextView view) {
        // Animates from the first value to the second over 500 ms; on each frame the listener
        // writes the current value into view.
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(500);
        animator.addUpdateListener(new AllowedCountUpdateListener(this, view));
        animator.start();
    }

    void onAllowedAppsCleared() {
        // Ends edit mode once the allowed apps are cleared.
        UdsUtils.setUdsActive(false);
    }

    @Override
    public void onDataSaved(final long bytes) {
        // The text is set on the UI thread whatever thread the service calls from, and isAdded
        // skips it if the fragment was detached in the meantime.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    savedText.setText(Formatter.formatFileSize(activity, bytes));
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 0 returns the picked package in the PackageName extra; a cancel or missing data
        // leaves the slot unchanged.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK && data != null) {
            allowedAppsAdapter.replaceAllowedApp(selectedPosition, data.getStringExtra("PackageName"));
            allowedCountText.setText(getString(R.string.allowed, allowedAppsAdapter.countAllowedApps()));
            // The edit item's visibility depends on the allowed count that just changed.
            activity.invalidateOptionsMenu();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem edit = menu.findItem(R.id.action_uds_edit);
        if (edit != null) {
            // Edit is offered only while the mode is on and at least one allowed app can be freed.
            edit.setVisible(UdsUtils.isUdsEnabled(activity) && allowedAppsAdapter.countAllowedApps() > 0);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_uds_edit) {
            // Edit mode: a tap on an allowed app frees its slot.
            UdsUtils.setUdsActive(!UdsUtils.isUdsActive());
            // The toggle means the same item both enters and leaves edit mode; the grid then
            // redraws in the new mode.
            allowedAppsAdapter.notifyDataSetChanged();
            return true;
        }
        if (item.getItemId() == R.id.action_uds_settings) {
            startActivity(new Intent(activity, UDSSettingsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

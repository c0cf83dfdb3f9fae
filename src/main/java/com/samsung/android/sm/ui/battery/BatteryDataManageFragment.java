/*
 * Shows a switch for the connectivity-saving mode and three duration rows, and keeps both in step
 * with secure settings. Toggling the switch writes sm_connectivity_disable, forces system power
 * saving on or restores it, starts or stops the network power saving service, and enables or dims
 * the rows. Picking a row stores its time id in sm_connectivity_time_id, sends a survey value in
 * minutes and finishes the activity. A ConnectivityObserver, registered in onResume and dropped in
 * onPause, updates the switch when the setting changes elsewhere.
 */
package com.samsung.android.sm.ui.battery;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.UserHandle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.sm.R;
import com.samsung.android.sm.base.SmartManagerUtils;
import com.samsung.android.sm.common.CommonUtils;
import com.samsung.android.sm.ui.widget.SwitchBar;

public class BatteryDataManageFragment extends Fragment implements View.OnClickListener, SwitchBar.SwitchBarListener {
    /**
     * Set in onAttach. Every settings read and write goes through it, so the fragment must be
     * attached before onCreateView runs.
     */
    Context context;
    /**
     * Created lazily in registerConnectivityObserver and set to null after unregistering, so each
     * resume builds a new observer.
     */
    private ContentObserver connectivityObserver;
    private final int optionCount;
    /**
     * Layout ids of the three duration rows. Position i matches timeLayouts[i] and
     * radioButtons[i], and onClick finds the tapped row by comparing the view's id against these.
     */
    private int[] itemIds;
    private RadioButton[] radioButtons;
    /**
     * Holds the values of low_power and low_power_trigger_level read just before power saving is
     * forced on. When switching off, savedTriggerLevel is reloaded from the _npsm copy.
     */
    private int savedLowPower;
    private int savedTriggerLevel;
    SwitchBar switchBar;
    private RelativeLayout[] timeLayouts;

    public BatteryDataManageFragment() {
        this.optionCount = 3;
        this.savedLowPower = 0;
        this.savedTriggerLevel = 0;
        this.timeLayouts = new RelativeLayout[3];
        this.radioButtons = new RadioButton[3];
        this.itemIds = new int[]{R.id.data_list_item1, R.id.data_list_item2, R.id.data_list_item3};
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    /**
     * This can run on every resume because onPause unregisters the observer and clears the field.
     * The true flag makes the observer also receive changes to descendant URIs.
     */
    public void registerConnectivityObserver() {
        if (this.connectivityObserver == null) {
            this.connectivityObserver = new ConnectivityObserver(this, new Handler());
        }
        this.context.getContentResolver().registerContentObserver(Settings.Secure.getUriFor("sm_connectivity_disable"), true, this.connectivityObserver);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        ActionBar actionBar = getActivity().getActionBar();
        actionBar.setTitle(R.string.battery_enhance_data_management);
        if (SmartManagerUtils.isSecSettingsInstalled(this.context)) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        View view = layoutInflater.inflate(R.layout.battery_data_manage_fragment, viewGroup, false);
        TextView textView = (TextView) view.findViewById(R.id.enhance_data_manage_summary_text);
        // The no-vibration summary is used unless the device both has a vibrator and supports
        // vibration intensity.
        if (!CommonUtils.hasVibrator(this.context) || !CommonUtils.supportsVibrationIntensity(this.context)) {
            textView.setText(getResources().getString(R.string.battery_enhance_data_management_summary_npsm_no_vibration));
        } else {
            textView.setText(getResources().getString(R.string.battery_enhance_data_management_summary_power_saving));
        }
        this.switchBar = (SwitchBar) view.findViewById(R.id.switch_bar);
        this.switchBar.setEnabled(true);
        // Any nonzero value counts as on, and a missing setting reads as 0 (off). The listener is
        // added after setChecked, so this initial state cannot reach onSwitchChanged.
        this.switchBar.setChecked(Settings.Secure.getInt(this.context.getContentResolver(), "sm_connectivity_disable", 0) != 0);
        this.switchBar.show();
        this.switchBar.addSwitchBarListener(this);
        initTimeOptions(view);
        return view;
    }

    private void initTimeOptions(View view) {
        String[] labels = {getResources().getString(R.string.battery_connectivity_time_minutes, new Object[]{Integer.valueOf(30)}), getResources().getString(R.string.battery_connectivity_time_hour), getResources().getString(R.string.battery_connectivity_time_two_hour)};
        for (int i = 0; i < 3; i++) {
            this.timeLayouts[i] = (RelativeLayout) view.findViewById(this.itemIds[i]);
            this.timeLayouts[i].setTag(Integer.valueOf(i + 2));
            ((TextView) this.timeLayouts[i].findViewById(R.id.category_name)).setText(labels[i]);
            this.timeLayouts[i].setOnClickListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        registerConnectivityObserver();
        // The setting is read again here because it may have changed while the fragment was paused
        // and no observer was registered.
        this.switchBar.setChecked(Settings.Secure.getInt(this.context.getContentResolver(), "sm_connectivity_disable", 0) != 0);
        setTimeOptionsEnabled(this.switchBar.isChecked());
        // Maps the stored time id to a row. The default id 2 gives row 0, and an unrecognised id
        // also falls back to row 0.
        int index = timeIdToIndex(Settings.Secure.getInt(this.context.getContentResolver(), "sm_connectivity_time_id", 2));
        ((RadioButton) this.timeLayouts[index].findViewById(R.id.category_icon)).setChecked(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the field lets the next onResume build a fresh observer and lets onDestroyView
        // skip a second unregister.
        if (this.connectivityObserver != null) {
            this.context.getContentResolver().unregisterContentObserver(this.connectivityObserver);
            this.connectivityObserver = null;
        }
    }

    /**
     * Converts a stored time id to a row index: 2 gives 0, 3 gives 1, 5 gives 2. Any other id logs
     * an error and gives 0.
     */
    private int timeIdToIndex(int timeId) {
        switch (timeId) {
            case 2:
                return 0;
            case 3:
                return 1;
            case 5:
                return 2;
            default:
                Log.e("NPSM", "Wrong value, set default value - index");
                return 0;
        }
    }

    /**
     * Reverses timeIdToIndex for rows 0–2, so row 2 gives id 5. Any other index logs an error and
     * returns 0, which timeIdToIndex then reads as row 0.
     */
    private int indexToTimeId(int index) {
        switch (index) {
            case 0:
                return 2;
            case 1:
                return 3;
            case 2:
                return 5;
            default:
                Log.e("NPSM", "Wrong value, set default value - db");
                return 0;
        }
    }

    /**
     * Gives the survey value in minutes for each row: row 0 is 30, row 1 is 60, row 2 is 120, and
     * any other index gives 0.
     */
    private long indexToMinutes(int index) {
        switch (index) {
            case 0:
                return 30;
            case 1:
                return 60;
            case 2:
                return 120;
            default:
                Log.e("NPSM", "Wrong value, set default value - log");
                return 0;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.connectivityObserver != null) {
            this.context.getContentResolver().unregisterContentObserver(this.connectivityObserver);
            this.connectivityObserver = null;
        }
        // Undoes the addSwitchBarListener and show calls made in onCreateView.
        this.switchBar.removeSwitchBarListener(this);
        this.switchBar.hide();
    }

    @Override
    public void onSwitchChanged(Switch switchView, boolean checked) {
        Log.d("NPSM", "onSwitchChanged : " + checked);
        // The bar stays disabled while the setting, power saving mode, service and rows are
        // changed, all synchronously, and is enabled again afterwards.
        this.switchBar.setEnabled(false);
        // Writing this setting notifies the registered ConnectivityObserver, which then sets the
        // switch to the same value.
        Settings.Secure.putInt(this.context.getContentResolver(), "sm_connectivity_disable", checked ? 1 : 0);
        applyPowerSavingMode(checked);
        applyNetworkPowerSaving(checked);
        setTimeOptionsEnabled(checked);
        this.switchBar.setEnabled(true);
    }

    private void applyNetworkPowerSaving(boolean enable) {
        Intent intent = new Intent();
        // Targets the service by explicit package and class name. Enabling starts it and sends the
        // NPSC survey log; disabling stops it.
        intent.setClassName("com.sec.NetworkPowerSaving", "com.sec.NetworkPowerSaving.NetworkPowerSavingService");
        if (enable) {
            this.context.startService(intent);
            Log.d("NPSM", "NPSM started");
            SmartManagerUtils.sendFeatureSurveyLog(this.context, "NPSC");
            return;
        }
        this.context.stopService(intent);
        Log.d("NPSM", "NPSM stoped");
    }

    void setTimeOptionsEnabled(boolean enabled) {
        for (int i = 0; i < 3; i++) {
            this.timeLayouts[i].setEnabled(enabled);
            this.timeLayouts[i].setAlpha(enabled ? 1.0f : 0.4f);
        }
    }

    // Turns power saving on while saving the previous trigger level, and restores it when turned off.
    private void applyPowerSavingMode(boolean enable) {
        // The global settings change only if some activity handles either power-saving action.
        // Otherwise the switch still writes sm_connectivity_disable and controls the service.
        if (canResolveAction("com.samsung.settings.POWER_SAVING_MODE") || canResolveAction("android.settings.POWER_SAVING_MODE")) {
            if (enable) {
                // The current values are read before being overwritten. savedTriggerLevel is
                // copied into low_power_trigger_level_npsm, so the off branch can restore it from
                // settings even in a new fragment instance whose fields start at 0.
                this.savedLowPower = Settings.Global.getInt(this.context.getContentResolver(), "low_power", 0);
                this.savedTriggerLevel = Settings.Global.getInt(this.context.getContentResolver(), "low_power_trigger_level", 0);
                Settings.Global.putInt(this.context.getContentResolver(), "low_power", 1);
                Settings.Global.putInt(this.context.getContentResolver(), "low_power_trigger_level", 0);
                Settings.Global.putInt(this.context.getContentResolver(), "low_power_npsm", 1);
                Settings.Global.putInt(this.context.getContentResolver(), "low_power_trigger_level_npsm", this.savedTriggerLevel);
                if (this.savedLowPower != 0) {
                    showDeactivatedToast();
                }
            } else {
                // Turning off copies the _npsm value back into low_power_trigger_level, so a saved
                // level of 15 becomes live again. low_power itself is set to 0.
                this.savedTriggerLevel = Settings.Global.getInt(this.context.getContentResolver(), "low_power_trigger_level_npsm", 0);
                Settings.Global.putInt(this.context.getContentResolver(), "low_power", 0);
                Settings.Global.putInt(this.context.getContentResolver(), "low_power_trigger_level", this.savedTriggerLevel);
                Settings.Global.putInt(this.context.getContentResolver(), "low_power_npsm", 0);
                Settings.Global.putInt(this.context.getContentResolver(), "low_power_trigger_level_npsm", 0);
                Intent intent = new Intent("com.samsung.settings.POWERSAVINGMODE_CHANGED");
                intent.addFlags(268435456);
                this.context.sendBroadcastAsUser(intent, UserHandle.CURRENT);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Each click refills radioButtons from the rows. Only the row whose id matches the clicked
        // view is checked, and its time id is stored.
        for (int i = 0; i < 3; i++) {
            this.radioButtons[i] = (RadioButton) this.timeLayouts[i].findViewById(R.id.category_icon);
            if (view.getId() == this.itemIds[i]) {
                this.radioButtons[i].setChecked(true);
                Settings.Secure.putInt(this.context.getContentResolver(), "sm_connectivity_time_id", indexToTimeId(i));
            } else {
                this.radioButtons[i].setChecked(false);
            }
        }
        // Reads the stored id back (default 2) and converts it to minutes for the survey through
        // the row index. For example, id 3 gives row 1, which gives 60.
        int savedId = Settings.Secure.getInt(this.context.getContentResolver(), "sm_connectivity_time_id", 2);
        Log.d("NPSM", "save id : " + savedId);
        SmartManagerUtils.sendFeatureSurveyValue(this.context, "NPSS", indexToMinutes(timeIdToIndex(savedId)));
        getActivity().finish();
    }

    private boolean canResolveAction(String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        if (intent.resolveActivity(this.context.getPackageManager()) != null) {
            return true;
        }
        Log.d("NPSM", "Can't resolve action : " + action);
        return false;
    }

    private void showDeactivatedToast() {
        Toast.makeText(this.context, getResources().getString(R.string.psm_deactivated_toast), 0).show();
    }
}

/*
 * Hosts AppLockingFragment in its container and shares an AppIconLoader with it, running from
 * onCreate to onDestroy. Each incoming intent replaces the stop-package list and cancels
 * notification 2354. On a new intent the fragment's loader is rerun. The menu hides selection and
 * deletion when "spcm_switch" is off. It also flips the "doNotShowAgainApplock_noti" preference
 * that the receiver checks, and opens a period dialog seeded from "spcm_locking_time".
 */
package com.samsung.android.sm.ui.applocking;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.samsung.android.sm.R;
import com.samsung.android.sm.base.SmApplication;
import com.samsung.android.sm.common.CommonUtils;

import java.util.ArrayList;

/**
 * Lists apps stopped by app locking and offers the period, selection, deletion and
 * notification-toggle menus. The list is AppLockingFragment's; the apps named in the
 * notification's "stop_packages" extra show first, as the latest put to sleep.
 */
public class AppLockingViewActivity extends Activity {
    static final String TAG = AppLockingViewActivity.class.getSimpleName();
    static final boolean DEBUG_MODE = SmApplication.isPropertyEnabled("user.developer");
    /**
     * Set in onCreate on a fresh start and by onAttachFragment when the system restores the
     * fragment, so it also points at the fragment after recreation.
     */
    Fragment fragment;
    Context context;
    private AppIconLoader iconLoader;
    private SharedPreferences prefs;
    /**
     * Local copy of the preference; it is re-read in each onPrepareOptionsMenu before the menu
     * item flips it.
     */
    private boolean doNotShowAgain = false;
    /**
     * Parsing the literal gives 72; the dialog replaces it with the stored setting each time it
     * opens.
     */
    int lockingPeriod = Integer.parseInt("72");
    /** Hours chosen in the period dialog, saved by LockingTimeConfirmListener. */
    int lockingDays;
    /** A package the list scrolls to once it is loaded. */
    String autoScrollPackage;
    /**
     * Stays empty when no intent carries "stop_packages"; each carrying intent replaces the whole
     * list.
     */
    public ArrayList<String> latestPowerSavingPackages = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_locking_release);
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("stop_packages")) {
            latestPowerSavingPackages = intent.getStringArrayListExtra("stop_packages");
        }
        context = this;
        iconLoader = new AppIconLoader(this);
        // Started here and stopped in onDestroy; getIconLoader hands out this instance.
        iconLoader.start();
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.applocking_smart_power_saving);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setElevation(0);

        // A restored activity already has its fragment back from the FragmentManager, so adding it
        // again would create a duplicate.
        if (savedInstanceState == null) {
            fragment = new AppLockingFragment();
            getFragmentManager().beginTransaction().add(R.id.app_locking_release_fragment_container, fragment).commit();
        }
        // Clears the notification that may have opened this screen; 2354 matches the ID the
        // service posts with.
        CommonUtils.cancelNotification(2354, context);
        prefs = context.getSharedPreferences("applocking", Context.MODE_PRIVATE);
    }

    @Override
    public void onAttachFragment(Fragment attachedFragment) {
        super.onAttachFragment(attachedFragment);
        fragment = attachedFragment;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent is not called, so getIntent still returns the first intent; only the list
        // field carries the new extras.
        if (intent != null && intent.hasExtra("stop_packages")) {
            latestPowerSavingPackages = intent.getStringArrayListExtra("stop_packages");
        }
        ((AppLockingFragment) fragment).loadingInProgress = false;
        ((AppLockingFragment) fragment).reloadLoader();
        // Also clears the notification when the running screen is brought forward again.
        CommonUtils.cancelNotification(2354, context);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_applocking_view, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The default "1" treats a missing setting as enabled, the same as the receiver's boot
        // check.
        boolean enabled = "1".equals(CommonUtils.getSettingString(context.getContentResolver(), "spcm_switch", "1"));
        MenuItem selectModeMenuItem = menu.findItem(R.id.menu_select_mode);
        MenuItem deleteMenuItem = menu.findItem(R.id.menu_applocking_delete_no_used);
        if (selectModeMenuItem != null) selectModeMenuItem.setVisible(enabled);
        if (deleteMenuItem != null) deleteMenuItem.setVisible(enabled);

        // Re-read on every preparation, so the title reflects a change made elsewhere, such as the
        // notification's "do not show again" button.
        doNotShowAgain = prefs.getBoolean("doNotShowAgainApplock_noti", false);
        MenuItem showNotiMenuItem = menu.findItem(R.id.menu_applocking_show_noti);
        if (showNotiMenuItem != null) {
            // The title offers the opposite of the current state: "show" while blocked, "block"
            // while shown.
            if (doNotShowAgain) {
                showNotiMenuItem.setTitle(R.string.show_notifications);
            } else {
                showNotiMenuItem.setTitle(R.string.block_notification);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.menu_applocking_period) {
            // A non-numeric setting makes parseInt throw NumberFormatException.
            lockingPeriod = Integer.parseInt(CommonUtils.getSettingString(context.getContentResolver(), "spcm_locking_time", "72"));
            Log.i(TAG, "PeriodValue=" + lockingPeriod);
            // Seeded with the current hours before any row is clicked.
            lockingDays = lockingPeriod;
            View periodView = View.inflate(context, R.layout.applocking_period_dialog, null);
            RadioButton threeDays = (RadioButton) periodView.findViewById(R.id.three_days_radio);
            RadioButton fiveDays = (RadioButton) periodView.findViewById(R.id.five_days_radio);
            RadioButton sevenDays = (RadioButton) periodView.findViewById(R.id.seven_days_radio);
            LockingDaysClickListener daysListener = new LockingDaysClickListener(this, threeDays, fiveDays, sevenDays);
            int selectedOption = View.NO_ID;
            // Maps hours to dialog rows: 72 (3 days), 120 (5 days), 168 (7 days); other values
            // leave no row checked.
            switch (lockingPeriod) {
                case 72:
                    selectedOption = R.id.three_days_option;
                break;
                case 120:
                    selectedOption = R.id.five_days_option;
                break;
                case 168:
                    selectedOption = R.id.seven_days_option;
                break;
            }
            periodView.findViewById(R.id.three_days_option).setOnClickListener(daysListener);
            periodView.findViewById(R.id.five_days_option).setOnClickListener(daysListener);
            periodView.findViewById(R.id.seven_days_option).setOnClickListener(daysListener);
            // Simulates a click on the row that matches the stored hours, so 120 selects
            // five_days_option. A value outside the three leaves every radio button unchecked.
            if (selectedOption != View.NO_ID) {
                daysListener.onClick(periodView.findViewById(selectedOption));
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View alertDialogTitleView = View.inflate(context, R.layout.applocking_dialog_title, null);
            TextView titleMain = (TextView) alertDialogTitleView.findViewById(R.id.applocking_dialog_title_main);
            titleMain.setText(R.string.applocking_view_period);
            TextView titleSub = (TextView) alertDialogTitleView.findViewById(R.id.applocking_dialog_title_sub);
            titleSub.setText(R.string.applocking_view_period_description);
            builder.setCustomTitle(alertDialogTitleView);
            builder.setView(periodView);
            // Each button and dismiss listener receives this activity.
            builder.setPositiveButton(context.getResources().getString(R.string.ok), new LockingTimeConfirmListener(this));
            builder.setNegativeButton(context.getResources().getString(R.string.cancel), new LockingTimeNegativeListener(this));
            builder.setOnDismissListener(new LockingTimeDismissListener(this));
            AlertDialog dialog = builder.create();
            dialog.show();
        } else if (item.getItemId() == R.id.menu_select_mode) {
            // The null check covers the time before the fragment is attached.
            if (fragment != null) ((AppLockingFragment) fragment).startSelection(2);
        } else if (item.getItemId() == R.id.menu_applocking_delete_no_used) {
            if (fragment != null) ((AppLockingFragment) fragment).startSelection(3);
        } else if(item.getItemId() == R.id.menu_applocking_show_noti) {
            // Flips and saves the key that AppLockingNotiReceiver checks; the title updates the
            // next time the menu is prepared.
            doNotShowAgain = !doNotShowAgain;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("doNotShowAgainApplock_noti", doNotShowAgain);
            editor.apply();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Stops the icon loader's thread before the activity is torn down.
        iconLoader.stop();
        super.onDestroy();
    }

    /**
     * The loader is started in onCreate and stopped in onDestroy, so it is only running between
     * those calls.
     */
    public AppIconLoader getIconLoader() {
        return iconLoader;
    }
}

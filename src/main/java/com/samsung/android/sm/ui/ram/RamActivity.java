/*
 * Hosts RamFragment and shows two menu items only while the auto-run tab is in front, the
 * "chn.autorun" property is on and nothing is stacked over RamFragment. Tab switches and back
 * stack changes call invalidateOptionsMenu, so onPrepareOptionsMenu recomputes visibility each
 * time. The auto-launch history replaces RamFragment on the back stack, and the home button pops
 * it before it would finish the activity.
 */
package com.samsung.android.sm.ui.ram;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.samsung.android.sm.R;
import com.samsung.android.sm.base.SmApplication;
import com.samsung.android.sm.base.SmDbManager;
import com.samsung.android.sm.common.CommonUtils;
import com.samsung.android.sm.ui.base.ThemedActivity;

/**
 * The RAM screen: hosts RamFragment. On the auto-run tab its menu opens the auto-launch history
 * and the app-locking time dialog.
 */
public class RamActivity extends ThemedActivity {
    private static final String FRAGMENT_TAG = "task_manager_fragment_tag";

    /**
     * Stored locking time in hours, reloaded from SmDbManager every time the dialog opens; the
     * dialog's listeners receive this activity.
     */
    int lockingTime;
    /**
     * True once an auto-launch record has arrived. It switches the history item to its "new" title
     * and tells onDestroy not to unregister the receiver again.
     */
    boolean autoLaunchRecorded;
    BroadcastReceiver autoLaunchReceiver;
    private boolean autoRunTabSelected;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setTitle(R.string.title_ram);
        if (CommonUtils.isPhoneLayout(this)) {
            CommonUtils.keepScreenOn(this);
        }
        setContentView(R.layout.ram_activity);
        ActionBar actionBar = getActionBar();
        actionBar.setTitle(R.string.title_ram);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        // The app-locking notification (id 2354) opens the screen on the apps it stopped: the
        // second tab, which RamFragment opens for the manage-apps tile.
        if ("true".equals(getIntent().getStringExtra("fromnotiservice"))) {
            getIntent().putExtra("tile_id", R.string.manage_application);
            CommonUtils.cancelNotification(2354, this);
        }
        // bundle is null only on a first creation. After a recreation the fragment manager
        // restores RamFragment under its tag, so adding it again would stack a second copy; the
        // usage report likewise goes out once per launch.
        if (bundle == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.ram_fragment_container, new RamFragment(), FRAGMENT_TAG).commit();
            CommonUtils.sendInfoAsync(getApplicationContext(), "SFUC", "RAM", getIntent(), getCallingPackage());
        }
        // Back from the auto-launch history: the RAM title and menu again.
        getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // An empty back stack means RamFragment is in front again.
                if (getFragmentManager().getBackStackEntryCount() == 0) {
                    getActionBar().setTitle(R.string.title_ram);
                }
                // Runs on every change, push or pop, so the menu items hide under the history and
                // come back when it is popped.
                invalidateOptionsMenu();
            }
        });
        // Registered on every onCreate, matched by the unregister in onDestroy.
        autoLaunchReceiver = new AutoLaunchReceiver2(this);
        registerReceiver(autoLaunchReceiver, new IntentFilter("com.samsung.android.sm.ACTION_AUTOLAUNCH_RECORDED"));
    }

    @Override
    protected void onDestroy() {
        // The receiver unregisters itself once it has seen a record.
        if (!autoLaunchRecorded) {
            unregisterReceiver(autoLaunchReceiver);
        }
        super.onDestroy();
    }

    /** Called by the tab host: the menu items belong to the auto-run tab. */
    void onAutoRunTabSelected(boolean selected) {
        autoRunTabSelected = selected;
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_ram, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Example: auto-run tab selected and the property on, but the history pushed, gives a back
        // stack count of 1, so both items are hidden.
        boolean shown = autoRunTabSelected && SmApplication.isPropertyEnabled("chn.autorun")
                && getFragmentManager().getBackStackEntryCount() == 0;
        menu.findItem(R.id.menu_auto_launch_history).setVisible(shown)
                .setTitle(autoLaunchRecorded ? R.string.applocking_ram_option_menu_auto_launch_new
                        : R.string.applocking_ram_option_menu_auto_launch);
        menu.findItem(R.id.menu_locking_time).setVisible(shown);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                // Home first pops the history if it is showing, and finishes the activity only
                // from RamFragment.
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                } else {
                    finish();
                }
                return true;
            case R.id.menu_auto_launch_history:
                // replace plus addToBackStack lets a pop bring RamFragment back and fire the back
                // stack listener above.
                getFragmentManager().beginTransaction()
                        .replace(R.id.ram_fragment_container, new AutoLaunchFragment())
                        .addToBackStack(null).commit();
                return true;
            case R.id.menu_locking_time:
                showLockingTimeDialog();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    /** Off, 3, 5 or 7 days, checked at the stored value (hours). */
    private void showLockingTimeDialog() {
        // Defaults to "168" when nothing is stored; a stored string that is not an integer makes
        // parseInt throw.
        lockingTime = Integer.parseInt(SmDbManager.getStringValue(getContentResolver(), "spcm_locking_time", "168"));
        // Maps hours to the list index: "120" gives 2 and the default "168" gives 3; any other
        // value, for example 0, checks index 0 (Off).
        int checked = lockingTime == 72 ? 1 : lockingTime == 120 ? 2 : lockingTime == 168 ? 3 : 0;
        new AlertDialog.Builder(this)
                .setTitle(R.string.applocking_ram_option_menu_locking_time)
                .setSingleChoiceItems(R.array.applocking_locking_time_entries, checked, new LockTimeClickListener(this))
                .setNegativeButton(R.string.cancel, new DialogDismissClickListener(this))
                .setOnCancelListener(new DialogDismissCancelListener(this))
                .show();
    }
}

/*
 * Hosts the battery screen. It sets the title and an up button on the action bar, keeps the screen
 * on in phone layout, and adds a BatteryFragment to the container on first creation. Selecting the
 * home item closes the activity, and any other item is passed to the superclass.
 */
package com.samsung.android.sm.ui.battery;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.MenuItem;

import com.samsung.android.sm.R;
import com.samsung.android.sm.common.CommonUtils;
import com.samsung.android.sm.ui.base.ThemedActivity;

public class BatteryActivity extends ThemedActivity {
    private static final String TAG = BatteryActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setTitle(R.string.title_battery);
        if (CommonUtils.isPhoneLayout(this)) {
            CommonUtils.keepScreenOn(this);
        }
        setContentView(R.layout.battery_activity);
        ActionBar actionBar = getActionBar();
        actionBar.setTitle(R.string.title_battery);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        // A non-null bundle means the activity is being recreated and the fragment manager
        // restores the existing fragment, so adding one here would create a second copy. For the
        // same reason the SFUC report is sent only on a fresh launch.
        if (bundle == null) {
            BatteryFragment fragment = new BatteryFragment();
            getFragmentManager().beginTransaction().add(R.id.battery_fragment_container, fragment).commit();
            CommonUtils.sendInfoAsync(getApplicationContext(), "SFUC", "Battery", getIntent(), getCallingPackage());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean result = true;
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(menuItem);
                break;
        }
        return result;
    }
}

/*
 * Hosts BatteryDataManageFragment, adding it only when there is no saved state, and closes itself
 * when the home item is picked. The keep-screen-on flag follows orientation: it is set on create
 * and in landscape for phone layouts, and cleared in any other orientation.
 */
package com.samsung.android.sm.ui.battery;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;

import com.samsung.android.sm.R;
import com.samsung.android.sm.common.CommonUtils;
import com.samsung.android.sm.ui.base.ThemedActivity;

public class BatteryDataManageActivity extends ThemedActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (CommonUtils.isPhoneLayout(this)) {
            CommonUtils.keepScreenOn(this);
        }
        setContentView(R.layout.battery_data_manage);
        if (bundle == null) {
            BatteryDataManageFragment fragment = new BatteryDataManageFragment();
            getFragmentManager().beginTransaction().add(R.id.battery_data_manage_fragment_container, fragment).commit();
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

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE. In landscape the flag is set again
        // only for phone layout, while portrait or undefined orientation always clears it, even on
        // phone layout.
        if (configuration.orientation == 2) {
            if (CommonUtils.isPhoneLayout(this)) {
                CommonUtils.keepScreenOn(this);
            }
        } else {
            CommonUtils.clearKeepScreenOn(this);
        }
    }
}

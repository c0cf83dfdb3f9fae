/*
 * Hosts BatteryFragment in battery_fragment_container under a configured action bar, and closes
 * itself when the home item is pressed.
 */
package com.samsung.android.sm.ui.battery;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

import com.samsung.android.sm.R;
import com.samsung.android.sm.common.CommonUtils;

public class BatteryOptimizeActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.battery_optimize_activity);

        // The fragment is added only on first creation. After recreation the fragment manager
        // restores the existing fragment, so adding it again would stack a duplicate.
        if (savedInstanceState == null)
        {
            BatteryFragment fragment = new BatteryFragment();
            getFragmentManager().beginTransaction().add(R.id.battery_fragment_container, fragment).commit();
        }

        CommonUtils.setupActionBar(1, this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean retValue;
        switch (item.getItemId())
        {
            case android.R.id.home:
                // Home simply finishes, returning to whatever screen started this activity.
                finish();
                retValue = true;
                break;

            default:
                retValue = super.onOptionsItemSelected(item);
                break;
        }

        return retValue;
    }
}

/*
 * Shows one switch for battery drain alerts. The switch and its On/Off label start from the stored
 * setting, and AlertSwitchListener then keeps the label and the setting in step. Tapping the
 * surrounding bar flips the switch through the same listener, and the home item closes the screen.
 */
package com.samsung.android.sm.ui.battery;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Switch;
import android.widget.TextView;

import com.samsung.android.sm.R;
import com.samsung.android.sm.common.CommonUtils;
import com.samsung.android.sm.ui.base.ThemedActivity;

public class BatteryUsageAlertsActivity extends ThemedActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.battery_usage_alerts);
        ActionBar actionBar = getActionBar();
        actionBar.setTitle(R.string.action_battery_usage_alert);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        boolean enabled = CommonUtils.isDrainNotificationEnabled(this);
        TextView textView = (TextView) findViewById(R.id.tv_battery_status_alert_on_off);
        Switch alertSwitch = (Switch) findViewById(R.id.switch_battery_status_alerts);
        setStatusText(textView, enabled);
        // setChecked runs before the listener is attached, so showing the stored value does not
        // write it back.
        alertSwitch.setChecked(enabled);
        alertSwitch.setOnCheckedChangeListener(new AlertSwitchListener(this, textView));
        findViewById(R.id.sub_app_bar_container).setOnClickListener(new SwitchToggleClickListener(this, alertSwitch));
    }

    /**
     * AlertSwitchListener calls this too, so the label is chosen the same way at start and on
     * every toggle.
     */
    final void setStatusText(TextView textView, boolean on) {
        if (on) {
            textView.setText(R.string.on);
        } else {
            textView.setText(R.string.off);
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

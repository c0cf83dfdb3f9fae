/*
 * Turns switch bar toggles into writes of the data compression setting through UdsUtils, and
 * confirms each change with a short toast. It reads context and resources from the activity it was
 * built with.
 */
package com.samsung.android.sm.ui.uds;

import android.widget.Switch;
import android.widget.Toast;

import com.samsung.android.sm.R;
import com.samsung.android.sm.ui.widget.SwitchBar;

/**
 * Listens to the switch bar of the data compression screen and turns data compression
 * on or off while UDS is enabled.
 */

class CompressionSwitchListener implements SwitchBar.SwitchBarListener {

    final DataCompressionActivity activity;

    CompressionSwitchListener(DataCompressionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSwitchChanged(Switch switchView, boolean isChecked) {

        // Does nothing when the stored setting already equals the new switch state, so repeated
        // events with the same state cause no write and no toast.
        if (UdsUtils.isDataCompressionEnabled(activity.context) != isChecked) {
            // While UDS is off, the toggle changes nothing: the stored setting keeps its value
            // even though the switch has moved.
            if (UdsUtils.isUdsEnabled(activity.context)) {
                UdsUtils.setDataCompressionEnabled(activity.context, isChecked);
                if (isChecked) {
                    Toast.makeText(activity.context,
                            activity.resources.getString(R.string.enable_compression),
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity.context,
                            activity.resources.getString(R.string.disable_compression),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}

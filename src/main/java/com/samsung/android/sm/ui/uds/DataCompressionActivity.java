/*
 * Hosts the data compression settings: a switch bar that shows the stored compression flag and is
 * usable only while Ultra data saving is on, above a DataCompressionFragment that holds the
 * levels.
 */
package com.samsung.android.sm.ui.uds;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import com.samsung.android.sm.R;
import com.samsung.android.sm.ui.base.ThemedActivity;
import com.samsung.android.sm.ui.widget.SwitchBar;

/**
 * Data compression: its switch (usable while Ultra data saving is on) and the compression levels.
 */
public class DataCompressionActivity extends ThemedActivity {
    Context context;
    Resources resources;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        resources = getResources();
        setContentView(R.layout.activity_data_compression);
        SwitchBar switchBar = (SwitchBar) findViewById(R.id.compression_switch_bar);
        switchBar.setChecked(UdsUtils.isDataCompressionEnabled(this));
        // The enabled state is read once at creation, so a change to Ultra data saving while this
        // screen is open is not shown here.
        switchBar.setEnabled(UdsUtils.isUdsEnabled(this));
        switchBar.addSwitchBarListener(new CompressionSwitchListener(this));
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.compression_fragment_container, new DataCompressionFragment()).commit();
        }
    }
}

/*
 * Opens the data-compression screen when its view is clicked.
 */
package com.samsung.android.sm.ui.uds;

import android.content.Intent;
import android.view.View;

class DataCompressionClickListener implements View.OnClickListener {
    final UDSFragment fragment;

    DataCompressionClickListener(UDSFragment uDSFragment) {
        fragment = uDSFragment;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(fragment.activity, DataCompressionActivity.class);
        fragment.startActivity(i);
    }

}

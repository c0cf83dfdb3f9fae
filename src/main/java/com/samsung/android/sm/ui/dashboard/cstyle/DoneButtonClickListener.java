/*
 * Handles a tap on the done button by logging it and passing the tapped view to the adapter data
 * source's handleDoneClick2.
 */
package com.samsung.android.sm.ui.dashboard.cstyle;

import android.util.secutil.Log;
import android.view.View;

class DoneButtonClickListener implements View.OnClickListener {
    final CStyleAdapter adapter;

    DoneButtonClickListener(CStyleAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Log.secD(CStyleAdapter.TAG, "doneBtn, handleDoneClick()");
        this.adapter.dataSource.handleDoneClick2(v);
    }
}

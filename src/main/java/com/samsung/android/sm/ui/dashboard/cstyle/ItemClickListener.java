/*
 * Routes a row click by the row's type. Manual fix rows run their action only while their score is
 * positive, and recommended rows open their detail. The done button is passed to the score
 * manager, and header and optimized rows are ignored.
 */
package com.samsung.android.sm.ui.dashboard.cstyle;

import android.util.secutil.Log;
import android.view.View;

import com.sec.android.touchwiz.widget.TwAdapterView;

import java.util.Map;

class ItemClickListener implements TwAdapterView.OnItemClickListener {
    final CStyleAdapter adapter;

    ItemClickListener(CStyleAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(TwAdapterView<?> parent, View view, int position, long id) {
        Log.secI(CStyleAdapter.TAG, "onItemClick, position = " + position);
        Map<String, Object> item = (Map<String, Object>) adapter.items.get(position);
        if (item == null || view == null) {
            return;
        } else {
            int type = (int) item.get("type");

            // Type ranges follow the adapter: 4–11 are manual rows, 101–104 are recommended rows
            // and 300 is the done button.
            if (type > 0 && type <= 11) {

                // manual fixed item
                int score = (int) item.get("score");
                if (score > 0) {
                    adapter.handleAction(position);
                }
            } else if (type > 100
                    && type <= 104) {
                adapter.openDetail(position);

            } else if (type == 300) {
                Log.secD(CStyleAdapter.TAG, "doneBtn, handleDoneClick()");
                adapter.dataSource.handleDoneClick2(view);
            }
        }
    }
}

/*
 * Stand-in for the vendor UI library's TwAdapterView (com.sec.android.touchwiz.widget), which no
 * registry serves. The callers use it only as the type of a list view and for its item-click
 * listener; TwListView, a framework ListView, implements it.
 */
package com.sec.android.touchwiz.widget;

import android.view.View;
import android.widget.Adapter;

public interface TwAdapterView<T extends Adapter> {

    interface OnItemClickListener {
        void onItemClick(TwAdapterView<?> parent, View view, int position, long id);
    }
}

/*
 * Stand-in for the vendor UI library's TwListView (com.sec.android.touchwiz.widget), which no
 * registry serves: the framework ListView, with item clicks delivered to a
 * TwAdapterView.OnItemClickListener.
 */
package com.sec.android.touchwiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class TwListView extends ListView implements TwAdapterView<ListAdapter> {

    public TwListView(Context context) {
        super(context);
    }

    public TwListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(final TwAdapterView.OnItemClickListener listener) {
        setOnItemClickListener(listener == null ? null : new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(TwListView.this, view, position, id);
            }
        });
    }
}

/*
 * One row factory per view type 0, 1 and 2; MultiTypeAdapter.getView calls whichever matches the
 * position's type.
 */
package com.samsung.android.sm.ui.widget;

import android.view.View;
import android.view.ViewGroup;

public interface MultiViewProvider {
    View createType0View(int position, View convertView, ViewGroup parent);
    View createType1View(int position, View convertView, ViewGroup parent);
    View createType2View(int position, View convertView, ViewGroup parent);
}

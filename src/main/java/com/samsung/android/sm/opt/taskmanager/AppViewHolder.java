/*
 * Holds the views of one app row and the AppItem shown in it; AppItem.getViewHolder returns the
 * holder only while appInfo still points back at that item.
 */
package com.samsung.android.sm.opt.taskmanager;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AppViewHolder {
    public RelativeLayout container;
    public RelativeLayout extraLayout;
    public ImageView iconView;
    public TextView titleView;
    public TextView statusView;
    public Button killButton;
    public TextView sizeView;
    public ImageView checkView;
    public ImageView arrowView;
    public AppItem appInfo;

    public void hideButton() {
        // Rows without a kill button are left unchanged.
        if (killButton != null) {
            killButton.setVisibility(View.GONE);
        }
    }
}

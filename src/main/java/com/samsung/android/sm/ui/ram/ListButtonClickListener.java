/*
 * Handles the button on a running-app row. The view's tag must be an AppViewHolder; the row's app
 * is cleared through the fragment and then its button is hidden. A holder without appInfo is only
 * logged.
 */
package com.samsung.android.sm.ui.ram;

import android.util.secutil.Log;
import android.view.View;

import com.samsung.android.sm.opt.taskmanager.AppViewHolder;

class ListButtonClickListener implements View.OnClickListener{
    final RamFragment fragment;

    ListButtonClickListener(RamFragment ramFragment){
        this.fragment = ramFragment;
    }

    @Override
    public void onClick(View view) {
        AppViewHolder holder = (AppViewHolder)view.getTag();
        if (holder.appInfo != null) {
            fragment.onPackageCleared(holder.appInfo);
            holder.hideButton();
        } else {
            Log.secV("RamFragment", "mOnListButtonItemClickListener() : holder.pkgInfo is NULL.");
        }
    }
}

/*
 * Dispatches the RAM fragment's UI messages by what code. Each message first cancels queued copies
 * of the same code, so repeated sends collapse into one pending message. Nothing runs once the
 * activity is null or finishing. Code 4097 forms a self-rescheduling refresh loop, and 4098 steps
 * the list-clearing animation, retrying itself until a row is laid out.
 */
package com.samsung.android.sm.ui.ram;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.secutil.Log;
import android.view.View;

import com.samsung.android.sm.base.SmApplication;
import com.samsung.android.sm.common.CommonUtils;

class RamFragmentHandler implements Handler.Callback {

    final RamFragment fragment;

    RamFragmentHandler(RamFragment ramFragment) {
        this.fragment = ramFragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        fragment.uiHandler.removeMessages(msg.what);
        if (fragment.getActivity() == null
                || fragment.getActivity().isFinishing()) {
            Log.secE("RamFragment", "mHandler. Activity is null or finishing.");
            // Dropping every callback and message here also ends the 4097 refresh loop and any
            // pending 4098 retry.
            fragment.uiHandler.removeCallbacksAndMessages(null);
            return false;
        }
        switch (msg.what) {
            case 4097:
                fragment.refreshRamInfo();
                // Re-posting after the removeMessages above keeps exactly one refresh pending, so
                // the RAM info updates every 3000 ms until the activity finishes.
                fragment.uiHandler.sendEmptyMessageDelayed(
                        4097, 3000);
                break;

            case 4098:
                fragment.state = RamFragment.CleanState.LIST_DELETION;
                // With chn.ram.normal_system on, only the normal list's size decides whether
                // anything is left to animate; otherwise the adapter's full count does.
                int listCount = SmApplication
                        .isPropertyEnabled("chn.ram.normal_system") ? fragment.appListAdapter
                        .getNormalAppList().size() : fragment.appListAdapter
                        .getCount();
                if (listCount <= 0) {
                    fragment.hideHeaderAndFadeClean();
                    fragment.onPackageListChanged(null, false);
                } else {
                    // The first child after the header rows is the top visible item. If it is not
                    // laid out yet, 4098 is sent again to retry.
                    View currentItem = fragment.appsListView.getChildAt(fragment.appsListView
                            .getHeaderViewsCount());
                    if (currentItem != null) {
                        fragment.animateItemsOut(fragment.appsListView, currentItem);
                    } else {
                        fragment.sendUiMessage(4098);
                    }
                }
                break;

            case 4099:
                fragment.hideCheckMark();
                break;

            case 4101:
                fragment.startCleaning();
                break;

            case 4102:
                fragment.updateRamGraph(false);
                break;
            case 4103:
                CommonUtils.lockCurrentOrientation((Activity) fragment.context);
                break;
            case 4104:
                CommonUtils.unlockOrientation((Activity) fragment.context);
                break;

            case 4105:
                fragment.showRunningApps();
                fragment.showDetailViews();
                break;
            default:
                break;
        }
        return false;
    }
}

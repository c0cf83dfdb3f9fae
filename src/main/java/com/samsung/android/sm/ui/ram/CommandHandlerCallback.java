/*
 * Runs each command message for the RAM screen on the legacy handler. It first checks that the
 * activity is still alive and reloads the package list for the current mode. It then dispatches on
 * the message code to show uninstall results, restart loader 1030, pass force-stop lists to the
 * fragment, refresh one row's RAM/CPU detail, or finish cleaning. Throughout, it reads the
 * fragment's state, adapter and controllers directly.
 */
package com.samsung.android.sm.ui.ram;

import android.os.Handler;
import android.os.Message;
import android.util.secutil.Log;
import android.widget.Toast;

import com.samsung.android.sm.R;
import com.samsung.android.sm.base.SmartManagerUtils;
import com.samsung.android.sm.opt.taskmanager.AppItem;
import com.samsung.android.sm.opt.taskmanager.AppViewHolder;
import com.samsung.android.sm.opt.taskmanager.LabeledName;
import com.samsung.android.sm.ui.dialog.UninstallFailureHelper;

import java.util.List;

/**
 * Handles command messages that update the RAM/CPU and app list UI.
 */
class CommandHandlerCallback implements Handler.Callback {
    final RamFragment fragment;

    CommandHandlerCallback(RamFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Drops any queued copies of the same code first, so a burst of identical messages
        // collapses into this one run.
        fragment.legacyHandler.removeMessages(msg.what);

        if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
            Log.secE("RamFragment", "mCommandHandler. Activity is null or finishing.");
            // With no live activity, every pending message is dropped as well, so none of them
            // reach a detached fragment.
            fragment.legacyHandler.removeCallbacksAndMessages(null);
            return false;
        }

        // Reload package list
        if (fragment.isAutoRunMode) {
            fragment.autoRunController.refreshList();
        } else if (fragment.isLegacyMode) {
            fragment.controller.notifyAdapterChanged();
        }

        switch (msg.what) {
            // Here msg.obj must be a LabeledName: its title goes into the toast and its name into
            // deletePowerConsumingPackage. The adapter is notified whatever the mode.
            case 1:
                String message = String.format(
                        fragment.context.getString(R.string.app_uninstalled_noti_msg),
                        ((LabeledName) msg.obj).getTitle());
                Toast.makeText(fragment.context, message, Toast.LENGTH_SHORT).show();
                Log.secV("RamFragment", " uninstall success");
                SmartManagerUtils.deletePowerConsumingPackage(fragment.context,
                        ((LabeledName) msg.obj).getName());
                fragment.controller.notifyAdapterChanged();
                fragment.loaderManager.restartLoader(1030, null, fragment);
                break;
            case 2:
                fragment.loaderManager.restartLoader(1030, null, fragment);
                break;
            case 8193:
                @SuppressWarnings("unchecked")
                List<AppItem> froceStopPkgList = (List<AppItem>) msg.obj;
                // A null list still reaches the fragment. The second argument is false only while
                // the state is CLEAN and true in every other state.
                if (froceStopPkgList != null) {
                    fragment.onPackageListChanged(froceStopPkgList, false);
                } else if (fragment.state == RamFragment.CleanState.CLEAN) {
                    fragment.onPackageListChanged(null, false);
                } else {
                    fragment.onPackageListChanged(null, true);
                }
                break;
            case 8194:
                AppItem app = (AppItem) msg.obj;
                AppViewHolder vh = app.getViewHolder();
                if (vh != null) {
                    fragment.appListAdapter.updateDetailText(vh);
                } else {
                    Log.secE("RamFragment", "UPDATE_RAM_CPU_INFO:-"
                            + app.getLabel() + " : holder is invalid!!");
                }
                break;
            case 8195:
                // Outside the CLEAN state this message does nothing.
                if (fragment.state == RamFragment.CleanState.CLEAN) {
                    fragment.finishCleaning();
                    fragment.uiHandler.sendEmptyMessage(4098);
                }
                break;
            case 12289:
                // Hands the adapter's own current lists back to setAppLists before redrawing.
                fragment.appListAdapter.setAppLists(fragment.appListAdapter.getAppList(),
                        fragment.appListAdapter.getActiveAppList());
                fragment.appListAdapter.notifyDataSetChanged();
                break;
            default:
                // Every other code is passed on as an uninstall failure code, with msg.obj again a
                // LabeledName whose title is shown.
                UninstallFailureHelper.onUninstallFailed(msg.what,
                        ((LabeledName) msg.obj).getTitle(),
                        fragment.getActivity());
                break;
        }
        // Returning false lets the Handler's own handleMessage run after this callback, as
        // Handler.Callback defines.
        return false;
    }
}

/*
 * Handles the switch on an auto-run row. It writes the new autoRun flag to the app-freezer
 * provider, broadcasts a policy or cancel intent, then moves the app between the adapter's
 * allowedList and nonTargetList. With the chn.ram.normal_system property on, it also shifts the
 * matching AppItem between optManager's normal and hidden lists. It ends by refreshing the views
 * and reporting new counts.
 */
package com.samsung.android.sm.ui.ram;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.samsung.android.sm.R;
import com.samsung.android.sm.base.IntentFactory;
import com.samsung.android.sm.base.SmApplication;
import com.samsung.android.sm.base.SmContract;
import com.samsung.android.sm.opt.taskmanager.AppItem;

import java.util.ArrayList;

class AppToggleListener implements CompoundButton.OnCheckedChangeListener {

    final AutoRunAdapter adapter;

    AppToggleListener(AutoRunAdapter autoRunAdapter) {
        this.adapter = autoRunAdapter;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // The button's tag must hold the row's ApplicationInfo. The settings write runs before the
        // list changes, so loadAutoRunOffPackages already sees the new flag.
        ApplicationInfo myPkgInfo = (ApplicationInfo) button.getTag();
        updateAutoRunSetting(myPkgInfo, isChecked);
        AppItem i = adapter.getOptItem(myPkgInfo.packageName);
        if (isChecked) {
            if (SmApplication.isPropertyEnabled("chn.ram.normal_system")) {
                if (adapter.optManager.getNormalAppList().contains(i)) {
                    adapter.optManager.getNormalAppList().remove(i);
                    // If the normal section is expanded, the item removed from the normal list is
                    // added to the hidden list. Otherwise it is only dropped.
                    if (adapter.optManager.isNormalExpanded()) adapter.optManager.getHiddenAppList().add(i);
                }
                Toast.makeText(adapter.context, adapter.context.getString(R.string.add_protect_list_toast_text), Toast.LENGTH_SHORT).show();
                adapter.optManager.refreshSections();
            }
            adapter.allowedList.addApp(myPkgInfo);
            adapter.nonTargetList.removeApp(myPkgInfo);
        } else {
            if (SmApplication.isPropertyEnabled("chn.ram.normal_system")) {
                // getAppList may be null before the lists load. The normal-list check stops the
                // same item being added twice.
                if (adapter.optManager.getAppList() != null && adapter.optManager.getAppList().contains(i) && !adapter.optManager.getNormalAppList().contains(i)) {
                    if (adapter.optManager.isNormalExpanded()) adapter.optManager.getHiddenAppList().remove(i);
                    adapter.optManager.getNormalAppList().add(i);
                    adapter.optManager.refreshSections();
                }
            }
            adapter.allowedList.removeApp(myPkgInfo);
            adapter.nonTargetList.addApp(myPkgInfo);
        }
        adapter.optManager.notifyDataSetChanged();
        adapter.onLockingTimeChanged();
        // The allowedList size goes in as the opt-out count and the displayList size as the opt-in
        // count, which AppCountListener formats into the auto-run tab title.
        adapter.listener.onCountsChanged(adapter.allowedList.size(), adapter.displayList.size());
    }

    private void updateAutoRunSetting(ApplicationInfo myPkgInfo, boolean isChecked) {
        ContentValues v = new ContentValues();
        v.put("autoRun", (isChecked) ? 1 : 0);
        // Only rows with isAppOptTarget=1 for this package are updated. If none match, nothing is
        // written, but the broadcast below is still sent.
        adapter.context.getContentResolver().update(SmContract.AppFreezer.CONTENT_URI, v, "isAppOptTarget=? AND package_name=?", new String[]{"1", myPkgInfo.packageName});
        adapter.loadAutoRunOffPackages();
        ArrayList<String> packageList = new ArrayList<String>();
        packageList.add(myPkgInfo.packageName);
        // Checking sends the cancel intent and unchecking sends the policy intent, each for a
        // one-package list.
        Intent i = (isChecked) ? new IntentFactory().getAutoRunCancelIntent(packageList) : new IntentFactory().getAutoRunPolicyIntent(packageList);
        adapter.context.sendBroadcast(i);
    }
}

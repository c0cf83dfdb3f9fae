/*
 * Runs entirely in doInBackground. It force-stops every app in the given list that is marked as an
 * opt target, broadcasts the stopped package names once, then runs a memory collection. The
 * callback is told when the task ends unless it was cancelled. The list arrives as the first
 * execute argument and the activity manager is set in onPreExecute, and doInBackground depends on
 * both.
 */
package com.samsung.android.sm.opt.scan.ram;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;
import android.util.secutil.Log;

import com.samsung.android.sm.base.IntentFactory;
import com.samsung.android.sm.opt.taskmanager.AppItem;
import com.samsung.android.sm.opt.taskmanager.MemoryGc;

import java.util.ArrayList;
import java.util.List;

public class RamCleanTask extends AsyncTask<Object, Void, Void> {
    private Context context;
    private ActivityManager activityManager;

    private RamCleanCallback callback;

    public RamCleanTask(Context context, RamCleanCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    protected void notifyResult(Void v) {
        // Reached only from onPostExecute in this task, and a cancel suppresses the callback.
        if (!isCancelled()) {
            callback.onCleanFinished();
        }
    }

    @Override
    protected void onPreExecute() {
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Object... params) {
        Log.secD("SLOG", "CleanRunningAppLoader, doInBackground");
        // Unchecked cast of the first argument. A null list skips both the stopping and the
        // collection, but onPostExecute still runs and reports.
        List<AppItem> runningAppList = (ArrayList) params[0];
        if (runningAppList == null) {
            return null;
        }

        Log.secD("SLOG", "startSimpleRamClean, runningAppList.size(): " + runningAppList.size());

        ArrayList<String> autorunBlockedPkgList = new ArrayList<String>();

        for (AppItem appItem : runningAppList) {
            String pkgName = appItem.getPackageName();

            if (appItem.isOptTarget()) {
                Log.secV("SLOG", "autorunBlockedPkg! " + pkgName);
                autorunBlockedPkgList.add(pkgName);
                activityManager.forceStopPackage(pkgName);
            }
        }

        // The broadcast is sent only when at least one package was stopped.
        if (autorunBlockedPkgList.size() > 0) {
            context.sendBroadcast(new IntentFactory().getAutoRunPolicyIntent(autorunBlockedPkgList));
        }

        MemoryGc.collect(context);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        notifyResult(aVoid);
    }

    public void cancelClean() {
        cancel(true);
    }

    public interface RamCleanCallback {
        void onCleanFinished();
    }
}

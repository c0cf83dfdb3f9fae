/*
 * Loads the running-app list off the UI thread and hands it to a Listener. onPreExecute prepares
 * RunningAppTracker. doInBackground asks the tracker for running apps with recent tasks refreshed,
 * then marks each item frozen or opt target from two AppFreezer queries. onPostExecute passes the
 * list on unless the task was cancelled. The list lives in a static field that all loader
 * instances share.
 */
package com.samsung.android.sm.opt.taskmanager;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.samsung.android.sm.base.SmContract;

import java.util.ArrayList;
import java.util.List;

public class AppListLoader extends AsyncTask<Void, Void, Void> {

    static private List<AppItem> appList;
    private Context context;
    private RunningAppTracker tracker;
    private Listener listener;

    public AppListLoader(Context context) {
        this.context = context;
    }

    @Override
    protected void onCancelled() {
        if (appList != null) {
            appList.clear();
        }
        super.onCancelled();
    }

    public void setListener(Listener l) {
        this.listener = l;
    }

    protected void deliverResult(Void result) {
        if (!isCancelled()) {
            // setListener must be called before the task finishes, because a null listener throws
            // here.
            listener.onAppsLoaded(appList);
        }
    }

    @Override
    protected void onPreExecute() {
        // init runs here on the UI thread; the tracker keeps the first context it gets and ignores
        // later ones.
        tracker = RunningAppTracker.getInstance().init(context);
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        appList = tracker.loadRunningApps(true);
        // A null cursor leaves a list empty, so then no item gets that flag.
        ArrayList<String> frozenList = queryFrozenPackages();
        ArrayList<String> isAppOptTargetList = queryOptTargetPackages();

        for (AppItem app : appList) {
            // contains scans each list once per app, so the cost grows with the number of apps
            // times the number of flagged packages.
            app.setFrozen(frozenList.contains(app.getPackageName()));
            app.setOptTarget(isAppOptTargetList.contains(app.getPackageName()));
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        deliverResult(result);
    }

    public void cancelLoad() {
        this.cancel(true);
    }

    private ArrayList<String> queryFrozenPackages() {
        ArrayList<String> result = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(SmContract.AppFreezer.CONTENT_URI,
                new String[]{"package_name"}, "isSMFreezed=1", null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                result.add(cursor.getString(cursor.getColumnIndex("package_name")));
            }
            cursor.close();
        }
        return result;
    }

    private ArrayList<String> queryOptTargetPackages() {
        ArrayList<String> result = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(SmContract.AppFreezer.CONTENT_URI,
                new String[]{"package_name"},
                "autoRun=? AND isAppOptTarget=?",
                new String[]{"0", "1"}, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                result.add(cursor.getString(cursor.getColumnIndex("package_name")));
            }
            cursor.close();
        }
        return result;
    }

    public static interface Listener {
        public void onAppsLoaded(List<AppItem> appList);
    }
}

/*
 * Runs as an AsyncTask. onPreExecute fetches ActivityManager on the calling thread. doInBackground
 * lists the running app processes, then logs each name and pid before signalling that process.
 * onPostExecute calls deliverResult, which is empty. The process list is a static field and stays
 * set after the run.
 */
package com.samsung.android.sm.opt.taskmanager;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.AsyncTask;
import android.util.secutil.Log;

import java.util.List;

/**
 * Sends SIGUSR1 to each process the system reports as running.
 */
public class ProcessKiller extends AsyncTask<Void, Void, Void> {

    private static List<RunningAppProcessInfo> runningProcesses;
    private static final String TAG = ProcessKiller.class.getSimpleName();
    private Context context;
    private ActivityManager activityManager;

    public ProcessKiller(Context context) {
        this.context = context;
    }

    @Override
    protected void onCancelled() {
        // Cancelling empties the static list, but a run in progress may already have signalled
        // some processes.
        if (runningProcesses != null) {
            runningProcesses.clear();
        }
        super.onCancelled();
    }

    protected void deliverResult(Void result) {
    }

    @Override
    protected void onPreExecute() {
        activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        runningProcesses = activityManager.getRunningAppProcesses();
        if (runningProcesses != null)
            for (RunningAppProcessInfo process : runningProcesses) {
                Log.secD(TAG, "process name / id : "
                        + process.processName + " / " + process.pid);
                // Processes are signalled in list order; sendSignal returns nothing, so no
                // delivery is confirmed.
                android.os.Process.sendSignal(process.pid, android.os.Process.SIGNAL_USR1);
            }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        deliverResult(result);
    }

    public void cancelKill() {
        this.cancel(true);
    }
}

/*
 * Runs one of two background jobs behind a non-cancelable progress dialog, then calls the callback
 * on the main thread. The constructor decides which worker is set, and action decides which one is
 * used. Action 3 calls uninstallSelected on the AppFileDetailFragment and any other value calls
 * reloadItems on the UserFileDetailAdapter, so each action must be paired with the matching
 * constructor. doInBackground and onPostExecute only forward to runTask and finishTask.
 */
package com.samsung.android.sm.ui.storage;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.samsung.android.sm.R;

public class UninstallTask extends AsyncTask {
    private int action;
    private UserFileDetailAdapter cacheDeleter;
    private TaskCallback callback;
    private Context context;
    private ProgressDialog progressDialog;
    private AppFileDetailFragment uninstaller;

    public interface TaskCallback {
        void onFinished();
    }

    @Override
    protected Object doInBackground(Object[] objArr) {
        return runTask();
    }

    @Override
    protected void onPostExecute(Object obj) {
        finishTask((Void) obj);
    }

    public UninstallTask(Context context, UserFileDetailAdapter cacheDeleter, int action) {
        this.context = context;
        this.action = action;
        this.cacheDeleter = cacheDeleter;
    }

    public UninstallTask(Context context, AppFileDetailFragment uninstaller, int action) {
        this.context = context;
        this.action = action;
        this.uninstaller = uninstaller;
    }

    public void setCallback(TaskCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (this.action == 3) {
            // The dialog message follows the same action split as runTask.
            showProgress(this.context, this.context.getResources().getString(R.string.uninstalling));
        } else {
            showProgress(this.context, this.context.getResources().getString(R.string.deleting));
        }
    }

    protected void finishTask(Void result) {
        super.onPostExecute(result);
        // A cancelled task neither dismisses the dialog nor runs the callback; otherwise
        // setCallback must have been called first.
        if (!isCancelled()) {
            // With action 3 the dialog is not dismissed here and stays up after the callback.
            if (this.action != 3) {
                dismissProgress();
            }
            this.callback.onFinished();
        }
    }

    protected Void runTask(Void... params) {
        if (this.action == 3) {
            this.uninstaller.uninstallSelected();
        } else {
            this.cacheDeleter.reloadItems();
        }
        return null;
    }

    private void showProgress(Context context, CharSequence message) {
        this.progressDialog = new ProgressDialog(context);
        this.progressDialog.setMessage(message);
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
    }

    public void dismissProgress() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            try {
                this.progressDialog.dismiss();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }
}

/*
 * Applies the local app-sleep policy off the UI thread while a non-cancelable progress dialog is
 * showing. doInBackground calls the manager's local-policy method and resets the launch count,
 * padding the work to at least 2000 ms. showResult closes the progress dialog and shows a
 * completion toast; TimeoutCallback calls it, while onPostExecute only calls super.
 */
package com.samsung.android.sm.ui.battery.appsleepinchina;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.secutil.Log;
import android.widget.Toast;

import com.samsung.android.sm.R;

public class LoadingTask extends AsyncTask<Void, Void, Void> {
    private static final String TAG = LoadingTask.class.getSimpleName();
    /**
     * Must be an activity context, because it backs the progress dialog; the background work uses
     * its application context instead.
     */
    private Context context;
    private ProgressDialog progressDialog;

    public LoadingTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        showProgress(context, context.getResources().getString(R.string.processing));
    }

    @Override
    protected void onPostExecute(Void forzen) {
        super.onPostExecute(forzen);
    }

    @Override
    protected Void doInBackground(Void... frozen) {
        long start = System.currentTimeMillis();

        AppSleepInChinaManager manager = new AppSleepInChinaManager();
        manager.adjustLocalSpecificPolicy2(context.getApplicationContext());
        manager.saveDialogCount(context.getApplicationContext(), 0);

        // take at least 2s.
        long end = System.currentTimeMillis();
        // Example: if the work took 300 ms, the thread sleeps 1700 ms more; an interrupt ends the
        // wait early and is only logged.
        if (end - start < 2000) {
            try {
                Thread.sleep(2000 - (end - start));
            } catch (InterruptedException e) {
                Log.secE(TAG, "Exception", e);
            }
        }

        return null;
    }

    private void showProgress(Context context, CharSequence message) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Dismisses the progress dialog only if it is still showing. An IllegalArgumentException from
     * dismiss is printed, and the toast is shown either way.
     */
    public void showResult() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        Toast.makeText(context, R.string.appsleep_in_china_on_dialog_complete, Toast.LENGTH_LONG).show();
    }
}

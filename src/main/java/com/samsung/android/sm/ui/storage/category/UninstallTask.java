/*
 * Wraps an uninstall or delete step with a non-cancelable progress dialog and a completion
 * callback. Mode 4 shows the uninstalling message and calls uninstallSelected on the background
 * thread; any other mode shows the deleting message and does no background work. finishTask then
 * invokes the callback given to setCallback.
 */
package com.samsung.android.sm.ui.storage.category;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.samsung.android.sm.R;

public class UninstallTask extends AsyncTask
{
    public static interface UninstallCallback
    {

        public abstract void onUninstallComplete();
    }


    private UninstallCallback callback;
    private Context context;
    private int mode;
    private ProgressDialog progressDialog;
    private AppFileDetailFragment2 uninstaller;

    public UninstallTask(Context context1, AppFileDetailFragment2 appfiledetailfragment2, int i)
    {
        context = context1;
        mode = i;
        uninstaller = appfiledetailfragment2;
    }

    @Override
    protected Object doInBackground(Object aobj[])
    {
        return runUninstall(null);
    }

    @Override
    protected void onPostExecute(Object obj)
    {
        finishTask((Void)obj);
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        if(mode == 4)
        {
            showProgress(context, context.getResources().getString(R.string.uninstalling));
            return;
        } else
        {
            showProgress(context, context.getResources().getString(R.string.deleting));
            return;
        }
    }

    public void dismissProgress()
    {
        if(progressDialog != null && progressDialog.isShowing())
        {
            // dismiss is wrapped because it throws IllegalArgumentException once the dialog's
            // window has gone away.
            try
            {
                progressDialog.dismiss();
            }
            catch(IllegalArgumentException illegalargumentexception)
            {
                illegalargumentexception.printStackTrace();
            }
        }
    }

    protected void finishTask(Void void1)
    {
        super.onPostExecute(void1);
        // A cancelled task skips both the dismissal and the callback; otherwise the callback must
        // be non-null, so setCallback has to run before the task finishes.
        if(!isCancelled())
        {
            // In mode 4 the dialog stays showing after this method and can be closed through the
            // public dismissProgress; other modes dismiss it before the callback runs.
            if(mode != 4)
                dismissProgress();
            callback.onUninstallComplete();
        }
    }

    protected Void runUninstall(Void avoid[])
    {
        if(mode == 4)
            uninstaller.uninstallSelected();
        return null;
    }

    public void setCallback(UninstallCallback uninstallcallback)
    {
        callback = uninstallcallback;
    }

    private void showProgress(Context context1, CharSequence charsequence)
    {
        progressDialog = new ProgressDialog(context1);
        progressDialog.setMessage(charsequence);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
}

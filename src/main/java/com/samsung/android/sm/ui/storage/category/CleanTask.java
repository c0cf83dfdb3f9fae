/*
 * Runs a storage cleanup step off the UI thread behind a non-cancelable progress dialog, then
 * reports back through CleanCallback. The constructor chosen sets the work: the
 * LargeFilesDetailAdapter form reloads that adapter's category, and the ApkFileAdapter form with
 * flag true deletes the selected files. onPreExecute shows the dialog, runClean does the work in
 * the background, and finishTask dismisses the dialog and calls the callback.
 */
package com.samsung.android.sm.ui.storage.category;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.samsung.android.sm.R;

public class CleanTask extends AsyncTask
{
    public static interface CleanCallback
    {

        public abstract void onCleanComplete();
    }


    private CleanCallback callback;
    private Context context;
    private ApkFileAdapter fileCleaner;
    private boolean isFileManage;
    private LargeFilesDetailAdapter mAdapter;
    private ProgressDialog progressDialog;

    public CleanTask(Context context1, LargeFilesDetailAdapter largefilesdetailadapter)
    {
        isFileManage = false;
        context = context1;
        mAdapter = largefilesdetailadapter;
    }

    public CleanTask(Context context1, ApkFileAdapter apkfileadapter, boolean flag)
    {
        isFileManage = false;
        context = context1;
        fileCleaner = apkfileadapter;
        isFileManage = flag;
    }

    @Override
    protected Object doInBackground(Object aobj[])
    {
        return runClean(null);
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
        showProgress(context, context.getResources().getString(R.string.deleting));
    }

    public void dismissProgress()
    {
        if(progressDialog != null && progressDialog.isShowing())
        {
            // dismiss can throw IllegalArgumentException when the dialog's window is no longer
            // attached, so the exception is caught and printed instead of ending the app.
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
        isFileManage = false;
        // A cancelled task leaves the dialog and callback untouched; otherwise setCallback must
        // already have been called, because the callback is invoked directly.
        if(!isCancelled())
        {
            dismissProgress();
            callback.onCleanComplete();
        }
    }

    protected Void runClean(Void avoid[])
    {
        if(isFileManage)
            fileCleaner.deleteSelectedFiles();
        else
            mAdapter.reloadCategory();
        return null;
    }

    public void setCallback(CleanCallback cleancallback)
    {
        callback = cleancallback;
    }

    private void showProgress(Context context1, CharSequence charsequence)
    {
        progressDialog = new ProgressDialog(context1);
        progressDialog.setMessage(charsequence);
        // The dialog is not cancelable, so the user cannot close it while the deletion is still
        // running.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

}

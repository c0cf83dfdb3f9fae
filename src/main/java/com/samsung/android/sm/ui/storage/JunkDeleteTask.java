/*
 * Deletes the selected files in a map of id to JunkFile on a background thread behind a
 * non-cancelable progress dialog. It then removes the matching rows from the media images table
 * and broadcasts a media scan request. onPreExecute shows the dialog, doInBackground deletes, and
 * onPostExecute runs the callback and dismisses the dialog. setCallback must be called before
 * execute, because onPostExecute calls the callback without a null check, and the context must be
 * an Activity, since dismissProgress casts it.
 */
package com.samsung.android.sm.ui.storage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import com.samsung.android.sm.R;
import com.samsung.android.sm.common.CommonUtils;
import com.samsung.android.sm.opt.storage.JunkFile;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class JunkDeleteTask extends AsyncTask<Void, Void, Void> {
    private Context context;
    private DeleteCallback callback;
    ArrayList<Long> deletedIds = new ArrayList();
    private HashMap<Long, JunkFile> junkItems = new HashMap();
    private ProgressDialog progressDialog;

    public interface DeleteCallback {
        void onDeleted();
    }

    public JunkDeleteTask(Context context, HashMap<Long, JunkFile> junkFiles) {
        this.context = context;
        // The entries are copied into the task's own map, so later changes to the caller's map
        // don't change what gets deleted.
        this.junkItems.putAll(junkFiles);
    }

    public void setCallback(DeleteCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        showProgress(this.context, this.context.getResources().getString(R.string.deleting));
    }

    @Override
    protected Void doInBackground(Void... params) {
        deleteJunkFiles();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // On cancel onCancelled runs instead, which dismisses the progress dialog without the callback.
        if (!isCancelled()) {
            this.callback.onDeleted();
            dismissProgress();
        }
    }

    @Override
    protected void onCancelled(Void result) {
        super.onCancelled(result);
        dismissProgress();
    }

    private void showProgress(Context context, CharSequence message) {
        this.progressDialog = new ProgressDialog(context);
        this.progressDialog.setMessage(message);
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
    }

    private void dismissProgress() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            if (!((Activity) this.context).isDestroyed()) {
                this.progressDialog.dismiss();
            }
        }
    }

    private void deleteJunkFiles() {
        this.deletedIds.clear();
        int count = 0;
        for (Long id : this.junkItems.keySet()) {
            JunkFile item = (JunkFile) this.junkItems.get(id);
            // Null entries, unselected items and items without a path are skipped, but they still
            // count toward the batch.
            if (!(item == null || !item.isSelected() || item.getPath() == null)) {
                File f = new File(item.getPath());
                // A file that is already gone counts as deleted, so its media row is removed too.
                if (f.delete() || !f.exists()) {
                    this.deletedIds.add(id);
                    // Cancellation is checked only after a successful delete. Breaking out still
                    // runs the final deleteRows below, so the rows of files already removed are
                    // cleaned up.
                    if (isCancelled()) {
                        break;
                    }
                }
            }
            // Every visited key counts, whether deleted or not: with 120 keys, rows are flushed
            // after keys 50 and 100, and the last 20 at the end.
            count++;
            // Remove the media rows in batches of 50
            if (count == 50) {
                deleteRows(this.deletedIds, CommonUtils.MEDIA_IMAGES_URI, "_id");
                this.deletedIds.clear();
                count = 0;
            }
        }
        deleteRows(this.deletedIds, CommonUtils.MEDIA_IMAGES_URI, "_id");
        sendMediaScan();
    }

    private void deleteRows(ArrayList<Long> ids, Uri uri, String field) {
        int size = ids.size();
        // An empty id list returns early, which also keeps the trailing-comma trim below from
        // running on an empty builder.
        if (size != 0) {
            StringBuilder queryConstraint = new StringBuilder(field);
            queryConstraint.append(" IN (");
            StringBuilder sb = new StringBuilder();
            sb.setLength(0);
            for (int i = 0; i < size; i++) {
                sb.append(ids.get(i));
                sb.append(",");
            }
            // Drops the last comma; ids 7 and 12 give the clause _id IN (7,12).
            sb.setLength(sb.length() - 1);
            sb.append(")");
            String where = queryConstraint.append(sb.toString()).toString();
            if (this.context != null) {
                this.context.getContentResolver().delete(uri, where, null);
                this.context.getContentResolver().notifyChange(uri, null);
            }
        }
    }

    public void sendMediaScan() {
        Uri uri = Uri.parse("file://" + Environment.getExternalStorageDirectory().toString());
        Intent intent = new Intent("com.samsung.MEDIA_SCAN");
        if (this.context != null) {
            this.context.sendBroadcast(new Intent(intent.setData(uri)));
        }
    }
}

/*
 * Scanner callbacks for the storage dialog activity. When a scan finishes, the progress dialog
 * closes and, unless the activity's scanListener has been cleared, an alert is built showing junk
 * size and used storage. A junk size above the activity's lowSpaceThreshold wires up the delete
 * button; otherwise the dialog offers only a storage button. When cleaning finishes, the cleaned
 * size is passed to the activity's notifyLowSpace.
 */
package com.samsung.android.sm.ui.storage;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.secutil.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.sm.R;
import com.samsung.android.sm.common.CommonUtils;
import com.samsung.android.sm.opt.storage.JunkScanner;

class StorageDialogScanListener implements JunkScanner.CleanListener
{
    final StorageDialogActivity activity;

    StorageDialogScanListener(StorageDialogActivity p_activity)
    {
        this.activity = p_activity;
    }

    public void onScanComplete(long p_junkSize, boolean p_success)
    {
        // If dismissing throws IllegalArgumentException, the activity ends with RESULT_CANCELED
        // (0) and no result dialog is built.
        try
        {
            if (this.activity.progressDialog.isShowing())
            {
                this.activity.progressDialog.dismiss();
            }
        }
        catch (IllegalArgumentException e1)
        {
            Log.secW("StorageDialogActivity", "IllegalArgumentException", e1);
            this.activity.setResult(0);
            this.activity.finish();
            return;
        }
        // DialogCancelListener sets scanListener to null on cancel; in that case nothing further
        // is shown.
        if (this.activity.scanListener != null)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity.context);
            View view = LayoutInflater.from(this.activity.context).inflate(R.layout.dialog_storage_remoteview, null);
            builder.setView(view);
            TextView cacheData = (TextView) view.findViewById(R.id.tv_cache_data);
            TextView userData = (TextView) view.findViewById(R.id.tv_user_data);
            Button deleteCache = (Button) view.findViewById(R.id.btn_right);
            Button openStorage = (Button) view.findViewById(R.id.btn_left);
            // When isShowButtonBackground is true, both buttons get the greyed_out background
            // colour.
            if (CommonUtils.isShowButtonBackground(this.activity.context))
            {
                deleteCache.setBackgroundColor(this.activity.getResources().getColor(R.color.greyed_out));
                openStorage.setBackgroundColor(this.activity.getResources().getColor(R.color.greyed_out));
            }
            LinearLayout cacheLayout = (LinearLayout) view.findViewById(R.id.cache_data);
            LinearLayout storageLayout = (LinearLayout) view.findViewById(R.id.system_and_used);
            Log.secI("StorageDialogActivity", "junk size :" + p_junkSize);
            // The comparison is strict, so junk exactly equal to the threshold gets the
            // storage-only layout; e.g. with a 100 MB threshold, 150 MB of junk keeps the delete
            // button.
            if (p_junkSize > this.activity.lowSpaceThreshold)
            {
                deleteCache.setOnClickListener(new DeleteClickListener(this));
            }
            else
            {
                // INVISIBLE (4) keeps the delete button's space; the open button moves to the
                // parent's top (rule 10, ALIGN_PARENT_TOP) and is relabelled, the cache row is
                // hidden and the used-storage row is shown.
                deleteCache.setVisibility(4);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) openStorage.getLayoutParams();
                params.addRule(10);
                openStorage.setLayoutParams(params);
                openStorage.setText(this.activity.context.getString(R.string.storage));
                cacheLayout.setVisibility(8);
                storageLayout.setVisibility(0);
            }
            openStorage.setOnClickListener(new OpenStorageClickListener(this));
            cacheData.setText(CommonUtils.formatSizeWithTemplate(this.activity.context, p_junkSize, R.string.unnecessary_data_size));
            // Used bytes are read when the dialog is built, not when the scan ran.
            long userSize = CommonUtils.getUsedStorageBytes(this.activity.context);
            userData.setText(CommonUtils.formatSizeWithTemplate(this.activity.context, userSize, R.string.normal_file_with_size));
            // The label is made by inserting the unnecessary_data string into the
            // delete_unnecessary_data format.
            deleteCache.setText(String.format(this.activity.context.getString(R.string.delete_unnecessary_data), this.activity.context.getString(R.string.unnecessary_data)));
            // Cancelling the dialog, for example with Back, goes to DialogCancelListener2, which
            // finishes the activity with RESULT_CANCELED.
            this.activity.dialog = builder.setTitle(this.activity.context.getString(R.string.storage_full)).setOnCancelListener(new DialogCancelListener2(this)).setCancelable(true).create();
            try
            {
                // The context is cast to Activity, so it must be one; no dialog is shown once the
                // activity is finishing, and a failed show ends it with RESULT_CANCELED.
                if (!((Activity) this.activity.context).isFinishing())
                {
                    this.activity.dialog.show();
                }
            }
            catch (IllegalArgumentException e)
            {
                Log.secW("StorageDialogActivity", "IllegalArgumentException", e);
                this.activity.setResult(0);
                this.activity.finish();
            }
        }
    }

    public void onCleanComplete(long p_junkSize)
    {
        this.activity.notifyLowSpace(p_junkSize);
    }
}

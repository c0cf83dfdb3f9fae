/*
 * Runnable that reports a finished clean: it shows a long toast with the cleaned size formatted
 * into cache_clean_result, logs the size and finishes the activity.
 */
package com.samsung.android.sm.ui.storage;

import android.util.secutil.Log;
import android.widget.Toast;

import com.samsung.android.sm.R;
import com.samsung.android.sm.common.CommonUtils;

class LowSpaceNotifier implements Runnable
{
    final StorageDialogActivity activity;
    final long cleanedSize;

    LowSpaceNotifier(StorageDialogActivity p_activity, long p_size)
    {
        this.activity = p_activity;
        this.cleanedSize = p_size;
    }

    public void run()
    {
        String clearedSummary = CommonUtils.formatSizeWithTemplate(this.activity.context, this.cleanedSize, R.string.cache_clean_result);
        Toast.makeText(this.activity.context, clearedSummary, 1).show();
        Log.secV("StorageDialogActivity", "Cleaned junk size " + this.cleanedSize);
        // -1 is RESULT_OK, so the caller learns that cleaning ran; the cancel paths elsewhere use
        // 0.
        this.activity.setResult(-1);
        this.activity.finish();
    }
}

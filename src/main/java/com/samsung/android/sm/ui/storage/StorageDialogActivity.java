/*
 * Runs a junk scan behind a fullscreen, untitled, cancellable spinner dialog. The scan reports to
 * a StorageDialogScanListener built with this activity, and notifyLowSpace hands a size to a
 * LowSpaceNotifier posted on the main thread. The low_space_threshold extra, 0 when absent, is
 * read before the dialog appears.
 */
package com.samsung.android.sm.ui.storage;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.secutil.Log;
import android.view.Window;
import android.view.WindowManager;

import com.samsung.android.sm.R;
import com.samsung.android.sm.common.CommonUtils;
import com.samsung.android.sm.opt.storage.JunkScanner;
import com.samsung.android.sm.ui.base.DialogActivity;

public class StorageDialogActivity extends DialogActivity {

    Dialog dialog;
    Context context;
    ProgressDialog progressDialog;
    JunkScanner scanner;
    long lowSpaceThreshold;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before any content is added to the window, so it comes
        // right after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        context = this;

        lowSpaceThreshold = this.getIntent().getLongExtra("low_space_threshold", 0);
        Log.secI("StorageDialogActivity", "threshold :" + lowSpaceThreshold);

        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(context.getString(R.string.scanning_data));
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogCancelListener(this));
        // If the dialog cannot be shown, the activity returns RESULT_CANCELED, finishes and never
        // creates the scanner.
        try {
            progressDialog.show();
        } catch (IllegalArgumentException e) {
            Log.secW("StorageDialogActivity", "IllegalArgumentException", e);
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        scanner = new JunkScanner(context);
        // scanListener is set by a field initializer, which runs at construction, so it already
        // exists here although it is declared further down.
        scanner.startScan(scanListener, 4096);
        // The usage report is sent only on first creation, not again after recreation.
        if (savedInstanceState == null) {
            CommonUtils.sendInfoAsync(getApplicationContext(), "SFUC", "StorageDialog", getIntent(),
                    getCallingPackage());
        }
    }

    JunkScanner.CleanListener scanListener = new StorageDialogScanListener(this);

    final void notifyLowSpace(final long size) {

        // Posting to the main looper lets scan callbacks call this from any thread while the
        // notifier itself runs on the UI thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new LowSpaceNotifier(this, size));

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // scanner is null if onCreate returned early, so there is nothing to unbind in that case.
        if (scanner != null) {
            scanner.unbindCmService();
        }
        super.onDestroy();
    }
}

/*
 * Long-pressing a row opens a dialog showing the APK's path; its confirm button opens a file
 * browser at that file's folder through MyFilesLaunchListener, and its cancel button closes the
 * dialog.
 */
package com.samsung.android.sm.ui.storage.category;

import android.app.AlertDialog;
import android.view.View;

import com.samsung.android.sm.R;
import com.samsung.android.sm.opt.storage.scan.AppEntry;

class FilePathLongClickListener2 implements View.OnLongClickListener {
    final ApkFileAdapter adapter;
    final AppEntry item;

    FilePathLongClickListener2(ApkFileAdapter adapter, AppEntry item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public boolean onLongClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.adapter.context);
        builder.setTitle(R.string.file_path_title);
        builder.setMessage(this.item.getPath());
        builder.setPositiveButton(R.string.file_check_confirm, new MyFilesLaunchListener(this));
        builder.setNegativeButton(R.string.file_check_cancel, new CancelClickListener2(this));
        builder.create().show();
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}

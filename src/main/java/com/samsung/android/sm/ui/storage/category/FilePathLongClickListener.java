/*
 * On a long press, shows a dialog with the file's full path. Its positive button opens the
 * containing folder through OpenInMyFilesListener, and its negative button cancels through
 * CancelDialogListener.
 */
package com.samsung.android.sm.ui.storage.category;

import android.app.AlertDialog;
import android.view.View;

import com.samsung.android.sm.R;
import com.samsung.android.sm.opt.storage.scan.LargeFileEntry;

class FilePathLongClickListener implements View.OnLongClickListener {

    final LargeFilesDetailAdapter adapter;

    final LargeFileEntry item;

    FilePathLongClickListener(LargeFilesDetailAdapter adapter, LargeFileEntry item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public boolean onLongClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
        builder.setTitle(R.string.file_path_title);
        // The message is the raw path from the entry, shown unformatted.
        builder.setMessage(item.getPath());

        builder.setPositiveButton(R.string.file_check_confirm, new OpenInMyFilesListener(this));
        builder.setNegativeButton(R.string.file_check_cancel, new CancelDialogListener(this));

        builder.create().show();
        // Returning true consumes the long press, so the row's normal click listener does not fire
        // as well.
        return true;
    }
}

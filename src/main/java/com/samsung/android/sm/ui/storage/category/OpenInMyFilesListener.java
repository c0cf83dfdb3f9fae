/*
 * Handles the path dialog's positive button by launching a file manager that opens on the folder
 * holding the long-pressed file.
 */
package com.samsung.android.sm.ui.storage.category;

import android.content.DialogInterface;
import android.content.Intent;

class OpenInMyFilesListener implements DialogInterface.OnClickListener {

    final FilePathLongClickListener parent;

    OpenInMyFilesListener(FilePathLongClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int position) {
        // Drops the file name from the path, e.g. /sdcard/a.pdf becomes /sdcard.
        String parentPath = parent.adapter.parentDirectory(parent.item.getPath());
        Intent intent = new Intent();
        intent.setAction("samsung.myfiles.intent.action.LAUNCH_MY_FILES");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("samsung.myfiles.intent.extra.START_PATH", parentPath);
        // NEW_TASK lets the start work from the adapter's context even when that context is not an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        parent.adapter.context.startActivity(intent);
    }
}

/*
 * Starts an external file browser activity at the parent folder of the chosen APK, passing that
 * folder as the start-path extra.
 */
package com.samsung.android.sm.ui.storage.category;

import android.content.DialogInterface;
import android.content.Intent;

class MyFilesLaunchListener implements DialogInterface.OnClickListener {
    final FilePathLongClickListener2 parent;

    MyFilesLaunchListener(FilePathLongClickListener2 parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String parentPath = this.parent.adapter.getParentPath(this.parent.item.getPath());
        Intent intent = new Intent();
        intent.setAction("samsung.myfiles.intent.action.LAUNCH_MY_FILES");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("samsung.myfiles.intent.extra.START_PATH", parentPath);
        // 268435456 is FLAG_ACTIVITY_NEW_TASK, needed because the adapter's context may not be an
        // Activity.
        intent.setFlags(268435456);
        this.parent.adapter.context.startActivity(intent);
    }
}

/*
 * Click handler for one APK row. If the entry's package is installed, it opens the system delete
 * screen for the package name. Otherwise it opens the APK file at the entry's path with the
 * package-archive MIME type. After either launch it calls three adapter setters, passing true, the
 * row position and the package name.
 */
package com.samsung.android.sm.ui.storage.category;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.samsung.android.sm.opt.storage.scan.AppEntry;

import java.io.File;

class ItemClickListener implements View.OnClickListener {
    final ApkFileAdapter adapter;
    final AppEntry entry;
    final int position;

    ItemClickListener(ApkFileAdapter adapter, AppEntry entry, int position) {
        this.adapter = adapter;
        this.entry = entry;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        Uri uri;
        Intent intent;
        if(this.entry.isInstalled()) {
            uri = Uri.parse("package:" + this.entry.getPackageName());
            intent = new Intent("android.intent.action.DELETE", uri);
            this.adapter.context.startActivity(intent);
        } else {
            // Uri.fromFile builds a file URI from the stored path, and the type tells the system
            // to offer a handler for Android package archives.
            uri = Uri.fromFile(new File(this.entry.getPath()));
            intent = new Intent("android.intent.action.VIEW");
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            this.adapter.context.startActivity(intent);
        }

        // startActivity returns at once, so these adapter calls run while the launched screen is
        // still opening, not after it closes.
        this.adapter.setAllSelected(true);
        this.adapter.setSortOrder(this.position);
        this.adapter.setFilterText(this.entry.getPackageName());
    }
}

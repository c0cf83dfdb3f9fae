/*
 * Opens a tapped file in another app. Images, video and audio are opened by a wildcard MIME type,
 * documents by their own normalized MIME type, and any other category by using the path as a
 * package name to launch. The adapter's resumed flag gates taps, and it is cleared when a launch
 * starts outside lock task mode. Failures restore the flag and show a reused toast. Audio launches
 * also record the row position for updatePlayTime.
 */
package com.samsung.android.sm.ui.storage.category;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.secutil.Log;
import android.view.View;
import android.widget.Toast;

import com.samsung.android.sm.R;
import com.samsung.android.sm.opt.storage.scan.LargeFileEntry;

import java.io.File;

class FilePlayClickListener implements View.OnClickListener {

    final LargeFilesDetailAdapter adapter;

    final LargeFileEntry item;

    final int position;

    FilePlayClickListener(LargeFilesDetailAdapter adapter, LargeFileEntry item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View arg0) {
        Intent intent;

        // Taps do nothing while the adapter is not marked resumed, so a tap after a launch is
        // ignored until the flag is set true again.
        if (adapter.isResumed()) {
            intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            ActivityManager am = (ActivityManager) adapter.context.getSystemService(Context.ACTIVITY_SERVICE);
            // In lock task mode the launch gets NEW_TASK and the flag stays set, so later taps
            // still work. Otherwise the flag is cleared before launching.
            if (am.isInLockTaskMode()) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                adapter.setResumed(false);
            }

            if (adapter.category == 0) {
                intent.setDataAndType(Uri.fromFile(new File(item.getPath())), "image/*");
            } else if (adapter.category == 1) {
                intent.setDataAndType(Uri.fromFile(new File(item.getPath())), "video/*");
            } else if (adapter.category == 2) {
                intent.setDataAndType(Uri.fromFile(new File(item.getPath())), "audio/*");
            } else if (adapter.category == 3) {
                intent.setDataAndType(Uri.fromFile(new File(item.getPath())),
                        Intent.normalizeMimeType(item.getMimeType()));
            } else {
                // For categories above 3, the entry's path is treated as a package name and turned
                // into a launcher intent.
                intent = adapter.context.getPackageManager().getLaunchIntentForPackage(item.getPath());
                if (intent == null) {
                    Log.secE("SmartManager/LargeFilesDetailAdapter", "intent is null");
                    // Re-enables taps, because no activity is started on this path.
                    adapter.setResumed(true);
                    return;
                }
                intent.addCategory("android.intent.category.LAUNCHER");
            }

            try {
                adapter.context.startActivity(intent);
                // Only audio records a pending playback and the tapped position. updatePlayTime
                // later reads that position to find the file's last start time.
                if (adapter.category == 2) {
                    adapter.setPlaybackPending(true);
                    adapter.lastPlayedPosition = position;
                }
            } catch (ActivityNotFoundException anfe) {
                adapter.setResumed(true);
                // The toast is built once and reused on later failures, instead of a new one being
                // made each time.
                if (adapter.toast == null) {
                    adapter.toast = Toast.makeText(adapter.context, R.string.unable_to_find_application,
                            Toast.LENGTH_LONG);
                }
                adapter.toast.show();
                Log.secD("SmartManager/LargeFilesDetailAdapter",
                        "No activity found to play audio/video");
                anfe.printStackTrace();
            }
        }
    }
}

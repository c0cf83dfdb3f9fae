/*
 * Opens the file behind a tapped row in another app. It builds a VIEW intent whose content URI and
 * MIME type depend on the adapter's fileType, and grants read permission on that URI. The
 * adapter's playEnabled flag makes taps do nothing while a launch is under way. If no app can
 * handle the intent, taps are re-armed and a toast shared through the adapter is shown. For audio,
 * a successful launch records the row so the fragment can refresh its last-played time on resume.
 */
package com.samsung.android.sm.ui.storage;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.secutil.Log;
import android.view.View;
import android.widget.Toast;

import com.samsung.android.sm.R;
import com.samsung.android.sm.opt.storage.MediaFileItem;
import com.samsung.android.sm.opt.storage.media.MediaUtils;

class OpenFileClickListener implements View.OnClickListener {
    final UserFileDetailAdapter adapter;
    final MediaFileItem item;
    final int position;

    OpenFileClickListener(UserFileDetailAdapter adapter, MediaFileItem item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored until the fragment's onResume or a failed launch sets playEnabled back
        // to true.
        if (adapter.getPlayEnabled()) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            ActivityManager activityManager = (ActivityManager) adapter.context.getSystemService(
                    Context.ACTIVITY_SERVICE);
            // In lock task mode the viewer starts in a new task and taps stay enabled. Otherwise
            // taps are disabled until the fragment resumes.
            if (activityManager.isInLockTaskMode()) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                adapter.setPlayEnabled(false);
            }
            Uri uri = null;
            String path = item.getPath();
            // Video and audio use wildcard MIME types. Documents use the item's own MIME type,
            // normalized. Any other type treats the path as a package name and asks for that app's
            // launch intent.
            if (adapter.fileType == 1) {
                uri = MediaUtils.getMediaUri(adapter.context, "video/*", path);
                intent.setDataAndType(uri, "video/*");
            } else if (adapter.fileType == 2) {
                uri = MediaUtils.getMediaUri(adapter.context, "audio/*", path);
                intent.setDataAndType(uri, "audio/*");
            } else if (adapter.fileType == 4) {
                uri = MediaUtils.getMediaUri(adapter.context, Intent.normalizeMimeType(
                        item.getMimeType()), path);
                intent.setDataAndType(uri, Intent.normalizeMimeType(item.getMimeType()));
            } else {
                intent = adapter.context.getPackageManager().getLaunchIntentForPackage(
                        item.getPath());
                // If the package has no launch intent, taps are re-armed and nothing is started.
                if (intent == null) {
                    Log.secE("SmartManager/UserFileDetailAdapter", "intent is null");
                    adapter.setPlayEnabled(true);
                    return;
                }
            }

            try {
                // In the package branch uri is still null, so the stream extra carries null.
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                adapter.context.startActivity(intent);
                // Lets the fragment's onResume call updatePlayTime for this exact row.
                if (adapter.fileType == 2) {
                    adapter.setRefreshPlayTime(true);
                    adapter.playingPosition = position;
                }
            } catch (ActivityNotFoundException e) {
                // The toast is built on the first failure and reused on later ones.
                adapter.setPlayEnabled(true);
                if (adapter.toast == null) {
                    adapter.toast = Toast.makeText(adapter.context,
                            R.string.unable_to_find_application, Toast.LENGTH_LONG);
                }
                adapter.toast.show();
                Log.secD("SmartManager/UserFileDetailAdapter", "No activity found to play audio/video");
                e.printStackTrace();
            }
        }
    }
}

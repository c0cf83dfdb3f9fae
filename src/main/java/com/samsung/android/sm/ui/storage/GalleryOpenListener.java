/*
 * Handles clicks on a grid cell's full-image button by building a media content URI from the image
 * id and starting a viewing activity for it. It acts only while the adapter reports selection
 * mode, and outside lock task mode it turns that mode off before launching.
 */
package com.samsung.android.sm.ui.storage;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.secutil.Log;
import android.view.View;

import com.samsung.android.sm.common.CommonUtils;

class GalleryOpenListener implements View.OnClickListener {
    final ImageGridAdapter adapter;
    final Long id;

    GalleryOpenListener(ImageGridAdapter adapter, Long id) {
        this.adapter = adapter;
        this.id = id;
    }

    @Override
    public void onClick(View view) {
        if (this.adapter.isSelectionMode()) {
            // The id is appended as a path segment, so id 42 gives the images URI followed by /42.
            Uri uri = CommonUtils.MEDIA_IMAGES_URI.buildUpon().appendPath("" + this.id).build();
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            intent.putExtra("smartmanager", true);
            intent.setDataAndType(uri, "image/*");

            // Check if system is in lock task mode (kiosk mode)
            if (this.adapter.context != null) {
                ActivityManager am = (ActivityManager) this.adapter.context
                        .getSystemService("activity");
                // In lock task mode the activity starts in a new task and selection mode stays on.
                if (am.isInLockTaskMode()) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } else {
                    this.adapter.setSelectionMode(false);
                }
            }

            try {
                if (this.adapter.context != null) {
                    this.adapter.context.startActivity(intent);
                }
            } catch (ActivityNotFoundException e) {
                // A missing viewer is only logged, and the click has no other effect.
                Log.secE("DCMImageAdapter", "Gallery activity not found ");
            }
        }
    }
}

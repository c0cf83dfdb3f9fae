package com.samsung.android.sm.ui.uds.uploadcompression;

import android.app.ActivityOptions;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

/**
 A click listener for a preview. Starts {@link FullScreenPreviewActivity} with the preview Uri,
 the selected position, the total count and the original Uri.
 */

class PreviewClickListener implements View.OnClickListener {

    final CompressedUploadFragment fragment;

    /**
     * @param fragment Simple {@link CompressedUploadFragment} instance reference.
     */
    PreviewClickListener(CompressedUploadFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Starts the {@link FullScreenPreviewActivity} with a scene transition.
     * @param v The selected view.
     */
    @Override
    public void onClick(View v) {
        // only when a preview is selected
        if (fragment.selectedUri != null) {
            Intent fullScreenIntent = new Intent(fragment.context, FullScreenPreviewActivity.class);
            Bundle b = new Bundle();
            b.putString("preview_uri",fragment.selectedUri.toString());
            // selectedIndex is zero-based, so for example index 0 is sent as 1 out of total_no.
            b.putInt("selected_no",fragment.selectedIndex + 1);  // Index + 1 is for the user to identify [1..n]
            b.putInt("total_no", fragment.itemCount);
            // originalUris must hold an entry at selectedIndex, or get() throws.
            b.putString("original_uri", ((Uri) fragment.originalUris.get(fragment.selectedIndex)).toString());
            fullScreenIntent.putExtras(b);
            // The shared element name must match the transition name set in the full screen
            // activity for the zoom animation to line up.
            ActivityOptions transitionActivityOptions = ActivityOptions.makeSceneTransitionAnimation(
                    fragment.getActivity(), v, "fullScreenZoom");
            fragment.startActivity(fullScreenIntent, transitionActivityOptions.toBundle());
        }
    }

}

/*
 * Clickable span that opens activity.termsUrl with ACTION_VIEW. When the field is null, it is
 * filled from modeSdk.getVersion() and kept for later clicks. Nothing opens while it stays null.
 */
package com.samsung.android.sm.ui.uds;

import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

class FirstLinkSpan extends ClickableSpan {

    final UDSEulaActivity activity;

    FirstLinkSpan(UDSEulaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {

        if (activity.termsUrl == null) {
            activity.termsUrl = activity.modeSdk.getVersion();
        }

        if (activity.termsUrl != null) {
            Intent linkIntent =
                    new Intent(Intent.ACTION_VIEW, Uri.parse(activity.termsUrl));

            activity.startActivity(linkIntent);
        }
    }
}

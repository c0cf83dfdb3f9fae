/*
 * Clickable span that opens activity.privacyUrl with ACTION_VIEW. When the field is null, it is
 * filled from modeSdk.getPackageName() and kept for later clicks. Nothing opens while it stays
 * null.
 */
package com.samsung.android.sm.ui.uds;

import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

class SecondLinkSpan extends ClickableSpan {

    final UDSEulaActivity activity;

    SecondLinkSpan(UDSEulaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {

        if (activity.privacyUrl == null) {
            activity.privacyUrl = activity.modeSdk.getPackageName();
        }

        if (activity.privacyUrl != null) {
            Intent linkIntent =
                    new Intent(Intent.ACTION_VIEW, Uri.parse(activity.privacyUrl));

            activity.startActivity(linkIntent);
        }
    }
}

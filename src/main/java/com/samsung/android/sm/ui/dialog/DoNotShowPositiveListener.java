/*
 * Reports the positive button to the dialog's callback with the current checkbox state. It then
 * dismisses the dialog whether or not a callback is set.
 */
package com.samsung.android.sm.ui.dialog;

import android.content.DialogInterface;
import android.util.secutil.Log;

class DoNotShowPositiveListener implements DialogInterface.OnClickListener{

    final DoNotShowAgainDialog fragment;

    DoNotShowPositiveListener(DoNotShowAgainDialog frag) {
        fragment = frag;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        if (fragment.callback != null) {
            fragment.callback.onPositiveClicked(fragment.doNotShowChecked);
            Log.secI("DoNowShowAgainDialog", "WLAN CM SDK popup pos clicked");
        }
        // Dismiss runs even when no callback is set, so this button always closes the dialog.
        fragment.dismiss();
    }
}

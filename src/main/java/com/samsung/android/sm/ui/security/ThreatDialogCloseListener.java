/*
 * Makes the close button act the same as cancelling: it hides the inner dialog, returns
 * RESULT_CANCELED to the caller and finishes the activity. The button index is ignored.
 */
package com.samsung.android.sm.ui.security;

import android.app.Activity;
import android.content.DialogInterface;

class ThreatDialogCloseListener implements DialogInterface.OnClickListener {

    final ThreatDialog dialog;

    ThreatDialogCloseListener(final ThreatDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dlg, int whichButton) {
        this.dialog.dialog.hide();
        this.dialog.setResult(Activity.RESULT_CANCELED);
        this.dialog.finish();
    }
}

/*
 * Handles the uninstall button of the threat dialog. It hides the dialog and asks the provider at
 * DeviceSecurityUris.serviceUri to delete package/<packageName>. If the provider reports zero or
 * fewer rows deleted, it logs a warning. Either way it finishes the activity without setting a
 * result.
 */
package com.samsung.android.sm.ui.security;

import android.content.DialogInterface;
import android.net.Uri;

import com.samsung.android.sm.common.devicesecurity.DeviceSecurityUris;
import com.samsung.android.sm.common.devicesecurity.InternalSeatbeltLog;

class ThreatDialogUninstallListener implements DialogInterface.OnClickListener {

    final ThreatDialog dialog;

    ThreatDialogUninstallListener(final ThreatDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dlg, int whichButton) {
        this.dialog.dialog.hide();
        int deteled = this.dialog.getContentResolver()
                .delete(Uri.withAppendedPath(DeviceSecurityUris.serviceUri,
                        "package/" + this.dialog.packageName), null,
                        null);
        if (deteled <= 0) {
            InternalSeatbeltLog.logWarning("ThreatDialog: fail to uninstall");
        }
        this.dialog.finish();
    }
}

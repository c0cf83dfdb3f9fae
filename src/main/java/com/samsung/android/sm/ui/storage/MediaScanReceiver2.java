/*
 * Reacts to the media scanner finishing for NormalFileDetailFragment. It reloads the current file
 * type, removes items that no longer exist, and closes a delete dialog that could now show a stale
 * selection.
 */
package com.samsung.android.sm.ui.storage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.secutil.Log;

class MediaScanReceiver2 extends BroadcastReceiver {

    private final NormalFileDetailFragment fragment;

    MediaScanReceiver2(NormalFileDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        Log.secV("TAG-SMART: SmartManager/NormalFileDetailFragment", "onReceive of mMediaStoreReceiver. Action is : " + action);

        if (action.equals(Intent.ACTION_MEDIA_SCANNER_FINISHED)) {
            // While deleted is set, one scan-finished event is consumed and the flag is cleared,
            // with no reload.
            if (fragment.deleted) {
                fragment.deleted = false;
                return;
            }

            // Only file types 1, 2 and 4 restart a loader; any other type goes straight to the
            // missing-item check.
            if (fragment.fileType == 1) {
                fragment.startLoader(1);
            } else if (fragment.fileType == 2) {
                fragment.startLoader(2);
            } else if (fragment.fileType == 4) {
                fragment.startLoader(4);
            }

            fragment.missingRemoved = fragment.adapter.removeMissingItems();
            if (fragment.missingRemoved) {
                // An open delete dialog is always dismissed. If some selection remains,
                // deleteDialogPending records that the dialog is to come back.
                if (fragment.isDeleteDialogShowing()) {
                    fragment.selectedCount = fragment.adapter.getSelectedCount();
                    if (fragment.selectedCount == 0) {
                        fragment.dismissDeleteDialog();
                    } else {
                        fragment.dismissDeleteDialog();
                        fragment.deleteDialogPending = true;
                    }
                }
                fragment.missingRemoved = false;
            }
        }
    }
}

/*
 * Click handler for the dialog's open-storage button: it starts the activity for the
 * ACTION_STORAGE intent, then finishes the dialog activity.
 */
package com.samsung.android.sm.ui.storage;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

class OpenStorageClickListener implements View.OnClickListener
{
    final StorageDialogScanListener listener;

    OpenStorageClickListener(StorageDialogScanListener p_listener)
    {
        this.listener = p_listener;
    }

    public void onClick(View view)
    {
        Intent storageIntent = new Intent("com.samsung.android.sm.ACTION_STORAGE");
        // finish runs only after startActivity succeeds; if no activity handles the action, the
        // stack trace is printed and the dialog activity stays open.
        try
        {
            this.listener.activity.startActivity(storageIntent);
            this.listener.activity.finish();
        }
        catch (ActivityNotFoundException e)
        {
            e.printStackTrace();
        }
    }
}

/*
 * Message handler for the storage fragment. Each message first goes through the default Handler
 * dispatch, then its what code chooses an action: locking or unlocking orientation, a
 * delete-failed toast, a sub donut transition, step-by-step removal of junk list items, or hiding
 * the clean panel. Once the host activity is gone or finishing, the message is dropped and every
 * pending message and callback on the fragment's handler is removed.
 */
package com.samsung.android.sm.ui.storage;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.secutil.Log;
import android.view.View;
import android.widget.Toast;

import com.samsung.android.sm.R;
import com.samsung.android.sm.common.CommonUtils;
import com.samsung.android.sm.opt.storage.JunkScanner;

class StorageMessageHandler extends Handler
{
    final StorageFragment owner;

    StorageMessageHandler(StorageFragment p_Fragment)
    {
        this.owner = p_Fragment;
    }

    @Override
    public void dispatchMessage(Message msg)
    {
        // Checked on every dispatch, because delayed messages can arrive after the activity has
        // begun finishing.
        if (this.owner.getActivity() == null || this.owner.getActivity().isFinishing())
        {
            Log.secE(StorageFragment.TAG, "mHandler. Activity is null or finishing.");
            this.owner.handler.removeCallbacksAndMessages(null);
        }
        else
        {
            super.dispatchMessage(msg);
            switch (msg.what)
            {
                case 4099:
                    // The fragment's context is cast to Activity, so it must be one.
                    CommonUtils.lockCurrentOrientation((Activity) this.owner.context);
                    break;
                case 4100:
                    CommonUtils.unlockOrientation((Activity) this.owner.context);
                    break;
                case 4101:
                    Toast.makeText(this.owner.context, R.string.cache_delete_failed, 0).show();
                    break;
                case 4102:
                    this.owner.subDonutGraph.animateTransition(false, 0L);
                    break;
                // Removes one list item per message: the first visible child is animated out, or,
                // with no child, the first adapter item is removed directly; either way the next
                // messageWhat message follows until the list is empty, and then a pending clean
                // request hides the progress.
                case 4097:
                    if (this.owner.junkListAdapter == null)
                    {
                        // cleanRequested is reset before hiding, so a repeated 4097 does not hide
                        // the progress again.
                        if (this.owner.cleanRequested)
                        {
                            this.owner.cleanRequested = false;
                            this.owner.hideCleanProgress();
                        }
                    }
                    else if (this.owner.junkListAdapter.getCount() > 0)
                    {
                        // The last item is held while the scanner is CLEANING;
                        // ScanResultCallback.onCleanComplete sends the next message once cleaning
                        // finishes.
                        if (!(this.owner.junkListAdapter.getCount() == 1 && this.owner.junkScanner.getState() == JunkScanner.CleanState.CLEANING))
                        {
                            View itemView = this.owner.junkListView.getChildAt(0);
                            if (itemView != null)
                            {
                                this.owner.animateListItemsOut(this.owner.junkListView, itemView);
                            }
                            else
                            {
                                // With no child view there is nothing to animate, so the item is
                                // removed at once and the next step is queued.
                                this.owner.junkListAdapter.removeItem(0);
                                this.owner.junkListAdapter.notifyDataSetChanged();
                                this.owner.sendHandlerMessage(this.owner.messageWhat);
                            }
                        }
                    }
                    else if (this.owner.cleanRequested)
                    {
                        this.owner.cleanRequested = false;
                        this.owner.hideCleanProgress();
                    }
                    break;
                case 4098:
                    this.owner.hideCleanPanel();
                    break;
            }
        }
    }
}

/*
 * Handles the storage-size client's requests one at a time. A request either queries the connected
 * binder for file-system stats or, when not yet bound, binds to the default container service. The
 * latent message queries a binder passed in its obj. Unbind drops pending requests before
 * releasing the connection.
 */
package com.samsung.android.sm.opt.storage;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.samsung.android.sm.base.sysinfo.AppStopHelper;

class StorageSizeHandler extends Handler {

    static final int MSG_REQUEST_STORAGE_DATA = 1;
    static final int MSG_REQUEST_STORAGE_DATA_LATENT = 2;
    static final int MSG_UNBIND = 3;

    final StorageSizeClient owner;

    StorageSizeHandler(StorageSizeClient owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case MSG_REQUEST_STORAGE_DATA: {
                if (owner.bound) {
                    // A still-queued release posted after this request is cancelled, so the
                    // connection stays open.
                    removeMessages(MSG_UNBIND);
                    // Asks the binder that the connection received.
                    long[] sizes = AppStopHelper.getFileSystemStats(owner.service);
                    if (sizes != null) {
                        // sizes[0] is passed as total and sizes[1] as free; a null result notifies
                        // no one.
                        owner.listener.onSizes(sizes[0], sizes[1]);
                    }
                } else {
                    Intent intent = new Intent().setComponent(StorageSizeClient.defaultContainer);
                    // This branch reports no sizes itself.
                    owner.context.bindService(intent, owner.connection, Context.BIND_AUTO_CREATE);
                }
                break;
            }

            case MSG_REQUEST_STORAGE_DATA_LATENT: {
                long[] sizes = AppStopHelper.getFileSystemStats((IBinder)message.obj);
                if (sizes != null) {
                    owner.listener.onSizes(sizes[0], sizes[1]);
                }
                break;
            }

            case MSG_UNBIND:
                if (owner.bound) {
                    // Pending size requests are dropped so none of them queries a service that is
                    // no longer bound.
                    removeMessages(MSG_REQUEST_STORAGE_DATA);
                    owner.context.unbindService(owner.connection);
                    owner.bound = false;
                }
                break;
        }
    }
}

/*
 * Records on the owning StorageSizeClient that the service is bound and keeps its binder, then
 * posts a message with what 2 carrying that binder to the owner's handler, so the connected
 * service is dealt with on that handler's thread; disconnecting only clears the bound flag.
 */
package com.samsung.android.sm.opt.storage;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;

class CmServiceConnection implements ServiceConnection {
    final StorageSizeClient owner;

    CmServiceConnection(final StorageSizeClient owner) {
        this.owner = owner;
    }

    @Override
    public void onServiceConnected(final ComponentName name, final IBinder service) {
        owner.bound = true;
        owner.service = service;

        final Message msg = new Message();
        msg.what = 2;
        msg.obj = service;
        owner.handler.sendMessage(msg);
    }

    @Override
    public void onServiceDisconnected(final ComponentName name) {
        owner.bound = false;
    }
}
